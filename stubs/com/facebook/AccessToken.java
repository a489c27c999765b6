/*
 * Stand-in for the Facebook SDK (its sign-in, Graph and share services can't be had here): only the
 * members the project calls. Sign-in happens at once with a token and user id made here.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken current = null;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
