/*
 * Wraps one private SharedPreferences file. Each accessor opens it by name and builds its key by
 * appending the account id to a per-provider prefix, so the same id under two providers never
 * collides. Reads give "" when nothing is stored, and only the Twitter name can be written here.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: the name cached for each third-party account id, per provider, and
 * the ad referrer.
 */
public class SharedPreferenceUtil {

    private static final String PREFS_NAME = "r2_sdk_prefs";
    private static final String FACEBOOK_NAME = "facebook_name_";
    private static final String GOOGLE_NAME = "google_name_";
    private static final String TWITTER_NAME = "twitter_name_";
    private static final String AD_REF = "adref";

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getFacebookIdNameMapping(Context context, String id) {
        // For example, id "123" is read under the key "facebook_name_123".
        return getPreferences(context).getString(FACEBOOK_NAME + id, "");
    }

    public static String getGoogleAccountIdNameMapping(Context context, String id) {
        return getPreferences(context).getString(GOOGLE_NAME + id, "");
    }

    public static String getTwitterAccountIdNameMapping(Context context, String id) {
        return getPreferences(context).getString(TWITTER_NAME + id, "");
    }

    public static void putTwitterAccountIdNameMapping(Context context, String id, String name) {
        // apply writes to disk in the background, but a read right after sees the new value.
        getPreferences(context).edit().putString(TWITTER_NAME + id, name).apply();
    }

    public static String getAdRef(Context context) {
        return getPreferences(context).getString(AD_REF, "");
    }
}
