/*
 * Reads the host app's manifest meta-data by key. Each getter passes its constant to getValue,
 * which loads the application info with its meta-data on every call and turns whatever value it
 * finds into a string.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the settings a game gives as meta-data in its manifest; a missing one reads as "".
 */
public class MetadataHelper {

    /**
     * These are the android:name values the game's manifest must use for its meta-data entries.
     */
    public static final String GAME_ID = "com.evrania.sdk.GAME_ID";
    public static final String CHANNEL_ID = "com.evrania.sdk.CHANNEL_ID";
    public static final String OP_PLATFORM = "com.evrania.sdk.OP_PLATFORM";
    public static final String TWITTER_KEY = "com.evrania.sdk.TWITTER_KEY";
    public static final String TWITTER_SECRET = "com.evrania.sdk.TWITTER_SECRET";
    public static final String SERVER_URL = "com.evrania.sdk.SERVER_URL";

    public static String getGameId(Context context) {
        return getValue(context, GAME_ID);
    }

    public static String getChannelId(Context context) {
        return getValue(context, CHANNEL_ID);
    }

    public static String getOpPlatform(Context context) {
        return getValue(context, OP_PLATFORM);
    }

    public static String getTwitterKey(Context context) {
        return getValue(context, TWITTER_KEY);
    }

    public static String getTwitterSecret(Context context) {
        return getValue(context, TWITTER_SECRET);
    }

    /** The SDK server's base URL, without a trailing slash. */
    public static String getServerUrl(Context context) {
        // The value is returned as stored; nothing here strips a trailing slash, so the manifest
        // value must be written without one.
        return getValue(context, SERVER_URL);
    }

    private static String getValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data at all.
            Bundle metaData = info.metaData;
            // A numeric value such as a game id arrives as an Integer.
            Object value = metaData == null ? null : metaData.get(name);
            // toString turns an Integer 1001 into "1001" and a boolean true into "true".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
