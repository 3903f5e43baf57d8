// Stand-in for Login with Amazon (not rebuilt here): the profile scopes an app can ask for.
package com.amazon.identity.auth.device.api.authorization;

public final class ProfileScope implements Scope {

    private static final ProfileScope PROFILE = new ProfileScope("profile");
    private static final ProfileScope POSTAL_CODE = new ProfileScope("postal_code");

    private final String name;

    private ProfileScope(String name) {
        this.name = name;
    }

    public static Scope profile() {
        return PROFILE;
    }

    public static Scope postalCode() {
        return POSTAL_CODE;
    }

    @Override
    public String toString() {
        return name;
    }
}
