/*
 * Collects the device, app and attribution values that a payment request carries. Each method
 * forwards to DeviceUtil, MetadataHelper or SharedPreferenceUtil at call time, and only the OS
 * name is a constant. The methods that take a Context read values tied to the app; the others need
 * none.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

/**
 * The common values of a payment request, each from the helper that gives it.
 */
public class R2IABUtil {

    public static String getDeviceid(Context ctx) {
        return DeviceUtil.getDeviceId(ctx);
    }

    public static String getPlatform(Context ctx) {
        return MetadataHelper.getOpPlatform(ctx);
    }

    /**
     * Read from SharedPreferenceUtil on every call, so it reflects whatever referral value is
     * stored at that moment.
     */
    public static String getAdref(Context ctx) {
        return SharedPreferenceUtil.getAdRef(ctx);
    }

    public static String getOs() {
        // A fixed string, not read from the device, so every call returns the same value.
        return "android";
    }

    public static String getOsversion() {
        return DeviceUtil.getOsVersion();
    }

    public static String getAppversion(Context ctx) {
        return DeviceUtil.getAppVersionName(ctx);
    }

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getLang() {
        return DeviceUtil.getLang();
    }
}
