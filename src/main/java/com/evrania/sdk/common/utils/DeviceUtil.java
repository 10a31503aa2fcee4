/*
 * Gathers device and host-app facts and guards against double clicks. getDeviceId and
 * getAppVersionName turn a missing value into "", and DeviceInfo collects six facts into an
 * ordered map that buildJson turns into a JSON object. canDoing keeps a single static timestamp,
 * so one accepted click anywhere in the app blocks every caller for the interval.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Facts about the device and the host app, and the guard against double clicks.
 */
public class DeviceUtil {

    /** A second click within this many milliseconds of the last accepted one is ignored. */
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    /** False for a click that comes too soon after the last accepted one. */
    public static synchronized boolean canDoing() {
        long now = System.currentTimeMillis();
        // For example, with the last accepted click at 1000 ms, a call at 1400 gives 400 < 500 and
        // is refused without moving lastClickTime, so a call at 1500 passes.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static String getTimeZoneDisplayName() {
        // false asks for the standard-time name even while daylight saving is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLang() {
        // Locale.toString joins language and country with an underscore, as in "en_US".
        return Locale.getDefault().toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the package of that name is installed. */
    public static boolean isAnZhuang(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    public static class DeviceInfo {

        /**
         * Keeps the fields in the order they are put.
         */
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        DeviceInfo(Context context) {
            fields.put("device_id", getDeviceId(context));
            fields.put("brand", getBrand());
            fields.put("model", Build.MODEL);
            fields.put("os_version", getOsVersion());
            fields.put("app_version", getAppVersionName(context));
            fields.put("lang", getLang());
        }

        public JSONObject buildJson() {
            // A new JSONObject is built on each call.
            return new JSONObject(fields);
        }
    }
}
