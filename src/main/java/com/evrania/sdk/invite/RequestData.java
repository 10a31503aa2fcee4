/*
 * Base for invite requests. buildRequestParams fills a RequestMap with OS, game, channel, device
 * information, platform, SDK version, ad reference and a timestamp in seconds. getRequestParams
 * serializes a freshly built map through toData on every call. Subclasses supply the URL and may
 * override buildRequestParams to add fields. The method defaults to POST.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

/**
 * 请求构造基类
 */
public abstract class RequestData {

    private static final String _GAME_ID_ = "gameid";
    private static final String _CHANNEL_ID_ = "channel";
    private static final String _DEVICE_INFO_ = "device";
    private static final String _OP_PLATFORM_ = "platform";
    private static final String _OS_ = "os";
    private static final String _TIMESTAMP_ = "time";
    private static final String _SDK_VERSION_ = "sdk_version";
    private static final String _ADREF = "adref";

    protected Context mContext;

    public RequestData(Context context) {
        mContext = context;
    }

    protected RequestMap buildRequestParams() {
        RequestMap requestMap = new RequestMap();
        requestMap.put(_OS_, "android");
        requestMap.put(_GAME_ID_, MetadataHelper.getGameId(mContext));
        requestMap.put(_CHANNEL_ID_, MetadataHelper.getChannelId(mContext));
        // The whole device description travels as serialized JSON text inside this single
        // parameter, not as separate fields.
        requestMap.put(_DEVICE_INFO_, DeviceUtil.getDeviceInfo(mContext).buildJson().toString());
        requestMap.put(_OP_PLATFORM_, MetadataHelper.getOpPlatform(mContext));
        requestMap.put(_SDK_VERSION_, "v9.2.0");
        requestMap.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));
        // The key here is "time", not "timestamp". The value is whole seconds; for example,
        // 12345678 ms becomes "12345".
        requestMap.put(_TIMESTAMP_, "" + System.currentTimeMillis()/1000);
        return requestMap;
    }

    public abstract String getRequestUrl();

    public String getRequestMethod() {
        return "POST";
    }

    public String getRequestParams() {
        // A new map is built for each call, so every request carries the current time.
        RequestMap requestMap = buildRequestParams();
        return requestMap.toData();
    }
}
