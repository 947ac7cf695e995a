// Stand-in for the Facebook SDK's AccessToken: no one is ever signed in to Facebook.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
