// Stand-in for Login with Amazon (not rebuilt here): the error reported when sign-in or a token request fails.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
