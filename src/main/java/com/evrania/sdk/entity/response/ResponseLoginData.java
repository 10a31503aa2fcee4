package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The SDK server's answer to a login with a third-party uid, or a switch to one.
 */
public class ResponseLoginData extends ResponseAccountData {

    public ResponseLoginData(JSONObject data) {
        super(data);
    }
}
