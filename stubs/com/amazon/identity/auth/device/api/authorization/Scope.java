// Stand-in for Login with Amazon (not rebuilt here): a permission an authorization asks for.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
}
