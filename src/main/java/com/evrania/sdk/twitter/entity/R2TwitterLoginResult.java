/*
 * Immutable record of the Twitter account a login signed in to: user id, token and screen name,
 * all fixed at construction.
 */
package com.evrania.sdk.twitter.entity;

/**
 * The Twitter account that a login signed in to.
 */
public class R2TwitterLoginResult {

    private final String userId;
    private final String token;
    private final String userName;

    public R2TwitterLoginResult(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // Prints only the id and the name, so logging this object never writes the token.
        return "R2TwitterLoginResult{userId=" + userId + ", userName=" + userName + "}";
    }
}
