// Stand-in for Login with Amazon (not rebuilt here): an authorization request for a set of scopes.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AuthorizeRequest {

    private final RequestContext requestContext;
    private final List<Scope> scopes;

    private AuthorizeRequest(RequestContext requestContext, List<Scope> scopes) {
        this.requestContext = requestContext;
        this.scopes = Collections.unmodifiableList(new ArrayList<Scope>(scopes));
    }

    RequestContext getRequestContext() {
        return requestContext;
    }

    List<Scope> getScopes() {
        return scopes;
    }

    public static class Builder {

        private final RequestContext requestContext;
        private final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(RequestContext requestContext) {
            if (requestContext == null) {
                throw new IllegalArgumentException("requestContext must not be null");
            }
            this.requestContext = requestContext;
        }

        public Builder addScopes(Scope... newScopes) {
            scopes.addAll(Arrays.asList(newScopes));
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(requestContext, scopes);
        }
    }
}
