// Stand-in for Login with Amazon (not rebuilt here): describes a sign-in the user cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {

    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AuthCancellation: " + description;
    }
}
