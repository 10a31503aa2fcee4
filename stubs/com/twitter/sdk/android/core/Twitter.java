/*
 * Stand-in for Twitter Kit, which no package registry here serves: only the members the SDK calls.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the configuration given at initialisation; TwitterCore can be had only after it.
 */
public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static synchronized TwitterConfig getConfig() {
        return config;
    }

    /** The consumer key given at initialisation. */
    public static synchronized String getConsumerKey() {
        return config.authConfig.getConsumerKey();
    }
}
