/*
 * Stand-in for the Facebook SDK's AccessToken, a sign-in service that can't be had here. No
 * account exists, so there is never a current token.
 */
package com.facebook;

public class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
