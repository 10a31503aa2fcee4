/*
 * Builds the common signed POST parameter set for the in-app billing network requests.
 * buildRequestParams collects device, game, platform, app and locale fields, up to three optional
 * attribution values and a timestamp in seconds, and subclasses can override it to add their own
 * fields. getParams calls buildSign, which rebuilds the map, hashes the joined values with a salt
 * into a "sign" entry and keeps the map, then returns it URL-encoded. getRepresentation reads the
 * map kept by the most recent getParams call and is null before the first one.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.google.iab.utils.MessageDigestHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.ArrayList;

public abstract class  BaseRequest extends NetworkRequestData{

	private final static String _GAMEID = "gameid";
	private final static String _DEVICEID = "deviceid";
	private final static String _PLATFORM = "platform";
	private final static String _ADREF = "adref";
	private final static String _OS = "os";
	private final static String _OSVERSION = "osversion";
	private final static String _SDKVERSION = "sdkversion";
	private final static String _APPVERSION = "appversion";
	private final static String _BRAND = "brand";
	private final static String _LANG = "lang";
	private final static String _TIMESTAMP = "timestamp";
	private final static String _AF_UNIQUE_DEVICE_ID = "af_uid";
	private final static String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
	private final static String _AF_AD_SOURCE_INFO_ = "af_ad_source";

	public Context ctx;
	/**
	 * Holds the map built and signed by the last buildSign call; it is replaced, not updated, on
	 * every getParams.
	 */
	private RequestParamsMap requestParamsMap;
	
	public BaseRequest(Context ctx) {
		this.ctx = ctx;
		requestParamsMap = null;
	}
	

	/**
	 * Builds a new map on every call, so the timestamp and optional values reflect the moment of
	 * signing.
	 */
	protected RequestParamsMap buildRequestParams(){
		RequestParamsMap requestParamsMap = new RequestParamsMap();
		
		requestParamsMap.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
		requestParamsMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
		requestParamsMap.put("tzid", DeviceUtil.getTimeZoneID());
		requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(ctx));
		requestParamsMap.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
		requestParamsMap.put(_ADREF, R2IABUtil.getAdref(ctx));
		
		requestParamsMap.put(_OS, R2IABUtil.getOs());
		requestParamsMap.put(_OSVERSION, R2IABUtil.getOsversion());
		requestParamsMap.put(_SDKVERSION, "v9.2.0");
		requestParamsMap.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
		requestParamsMap.put(_BRAND, R2IABUtil.getBrand());
		requestParamsMap.put(_LANG, R2IABUtil.getLang());

		// Each optional value is added only when non-null and non-empty, so a missing value drops
		// its key entirely instead of sending an empty string, and it is then also absent from the
		// signature input.
		String af_uid = R2AF.getInstance().getAppsFlyerUID(ctx);
		if (af_uid != null && !"".equalsIgnoreCase(af_uid)) {
			requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, af_uid);
		}

		String af_ad_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(ctx);
		if (af_ad_source_info != null && !"".equalsIgnoreCase(af_ad_source_info)) {
			requestParamsMap.put(_AF_AD_SOURCE_INFO_, af_ad_source_info);
		}

		String aj_uid = R2AJ.getInstance().getAdid();
		if (aj_uid != null && !"".equalsIgnoreCase(aj_uid)) {
			requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, aj_uid);
		}

		
		// Integer division turns milliseconds into whole seconds; for example, 12345678 ms becomes
		// "12345".
		requestParamsMap.put(_TIMESTAMP, "" + System.currentTimeMillis()/1000);
		
		return requestParamsMap;
	}
	
	private void buildSign(){
		requestParamsMap = buildRequestParams();
		StringBuffer buffer = new StringBuffer();
		ArrayList<String> keys = new ArrayList<String>(requestParamsMap.keySet());
		// Only values enter the signature, with no separators and in whatever order the map's
		// keySet yields them. Changing the key order or the field set changes the hash.
		for (String key : keys) {
			buffer.append(requestParamsMap.get(key));
		}
		String sign = buffer.toString() + "YOUR_SIGN_SALT";
		sign = MessageDigestHelper.MD5_DIGEST_HEX(sign).toLowerCase();
		// "sign" is added after hashing, so it is never part of its own input.
		requestParamsMap.put("sign", sign);
		
	}
	
	
	
	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getParams() {
		buildSign();
		return requestParamsMap.getURLEncodeRepresentation();
	}
	
	@Override
	public String getRepresentation() {
		return requestParamsMap.toString();
	}
	
	@Override
	public Context getCtx() {
		return ctx;
	}


	@Override
	public int getRequestTimes() {
		return 1;
	}
	
	
}
