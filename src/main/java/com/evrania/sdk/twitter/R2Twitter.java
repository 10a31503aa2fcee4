package com.evrania.sdk.twitter;

/**
 * The Twitter module as the SDK's other parts reach it.
 */
public class R2Twitter {

    private static final R2Twitter INSTANCE = new R2Twitter();

    public static R2Twitter getInstance() {
        return INSTANCE;
    }

    public void logout() {
        R2TwitterHelper.logout();
    }
}
