/*
 * Stand-in for Twitter Kit, which no package registry here serves: only the members the SDK calls.
 */
package com.twitter.sdk.android.core;

/**
 * An OAuth 1.0a access token and its secret; such tokens do not expire.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
