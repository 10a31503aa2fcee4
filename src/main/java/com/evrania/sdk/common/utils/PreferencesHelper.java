package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Attribution values stored beside the SDK's other preferences.
 */
public class PreferencesHelper {

    private static final String AF_AD_SOURCE_INFO = "af_ad_source_info";

    /** The stored AppsFlyer ad source, or null when none is stored. */
    public static String getAppsFlyerAdSourceInfo(Context context) {
        return SharedPreferenceUtil.getPreferences(context).getString(AF_AD_SOURCE_INFO, null);
    }
}
