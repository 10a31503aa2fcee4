/*
 * Keeps the signed-in account as one JSON string in the SDK's preferences. The JSON constructor
 * reads the server's keys, toString writes the same six keys back, and the two static methods move
 * that string in and out under one preference key. Reading nothing, or unparseable text, gives an
 * account whose fields are all "", so callers never get null. The setters change only the object;
 * saveCurrentAccountInfo must be called for a change to be stored.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in account: its r2 uid, its type ("111" member, "2" Facebook, "6" Twitter, "8"
 * Google, "5" guest) and the ids bound to it. It is stored as the same JSON that the SDK server
 * answers with.
 */
public class CurrentAccountInfo {

    private static final String PREFS_KEY = "current_account_info";

    /**
     * Every field starts as "", so the no-argument account has empty strings rather than nulls.
     */
    private String r2Uid = "";
    private String type = "";
    private String memberAccountUid = "";
    private String fbUid = "";
    private String twitterUid = "";
    private String googleAccountUid = "";

    public CurrentAccountInfo() {
    }

    public CurrentAccountInfo(JSONObject json) {
        // optString gives "" for a missing key, so a partial answer still builds an account.
        r2Uid = json.optString("r2uid");
        type = json.optString("type");
        memberAccountUid = json.optString("member_uid");
        fbUid = json.optString("fb_uid");
        twitterUid = json.optString("tw_uid");
        googleAccountUid = json.optString("gg_uid");
    }

    /** The stored account, or an empty one when none is stored. */
    public static CurrentAccountInfo getCurrentAccountInfo(Context context) {
        String json = SharedPreferenceUtil.getPreferences(context).getString(PREFS_KEY, null);
        if (json == null) {
            return new CurrentAccountInfo();
        }
        try {
            return new CurrentAccountInfo(new JSONObject(json));
        } catch (JSONException e) {
            return new CurrentAccountInfo();
        }
    }

    public static void saveCurrentAccountInfo(Context context, CurrentAccountInfo info) {
        // Replaces the whole stored account, using apply.
        SharedPreferenceUtil.getPreferences(context).edit().putString(PREFS_KEY, info.toString()).apply();
    }

    public String getR2Uid() {
        return r2Uid;
    }

    public String getType() {
        return type;
    }

    public String getMemberAccountUid() {
        return memberAccountUid;
    }

    public void setMemberAccountUid(String memberAccountUid) {
        this.memberAccountUid = memberAccountUid;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public String getTwitterUid() {
        return twitterUid;
    }

    public void setTwitterUid(String twitterUid) {
        this.twitterUid = twitterUid;
    }

    public String getGoogleAccountUid() {
        return googleAccountUid;
    }

    public void setGoogleAccountUid(String googleAccountUid) {
        this.googleAccountUid = googleAccountUid;
    }

    @Override
    public String toString() {
        // These keys match the ones the JSON constructor reads, so toString followed by that
        // constructor gives back all six fields.
        Map<String, String> json = new LinkedHashMap<String, String>();
        json.put("r2uid", r2Uid);
        json.put("type", type);
        json.put("member_uid", memberAccountUid);
        json.put("fb_uid", fbUid);
        json.put("tw_uid", twitterUid);
        json.put("gg_uid", googleAccountUid);
        return new JSONObject(json).toString();
    }
}
