package com.evrania.sdk.network;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.google.iab.entity.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the SDK server: an endpoint and its own fields, sent with BaseRequest's signed
 * common parameters. The server answers {"code": 200, "data": {…}} or {"code": …, "msg": …}.
 */
public class ServerRequest extends BaseRequest {

    public interface Callback {
        void onSuccess(JSONObject data);

        void onError(int code, String msg);
    }

    /** The code given to callers when the server cannot be reached or its answer cannot be read. */
    public static final int NETWORK_ERROR = -1;

    private final String endpoint;
    private final RequestParamsMap fields = new RequestParamsMap();

    public ServerRequest(Context ctx, String endpoint) {
        super(ctx);
        this.endpoint = endpoint;
    }

    public ServerRequest put(String name, String value) {
        fields.put(name, value);
        return this;
    }

    @Override
    public String getUrl() {
        return MetadataHelper.getServerUrl(ctx) + endpoint;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        params.putAll(fields);
        return params;
    }

    public void send(final Callback callback) {
        NetworkSender.send(this, new NetworkSender.Listener() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    int code = answer.optInt("code", NETWORK_ERROR);
                    if (code == 200) {
                        callback.onSuccess(answer.optJSONObject("data"));
                    } else {
                        callback.onError(code, answer.optString("msg"));
                    }
                } catch (JSONException e) {
                    callback.onError(NETWORK_ERROR, "unreadable answer: " + body);
                }
            }

            @Override
            public void onFailure(String reason) {
                callback.onError(NETWORK_ERROR, reason);
            }
        });
    }
}
