package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The SDK server's answer to unbinding a third-party uid from an account.
 */
public class ResponseUnbindThirdPartyUidData extends ResponseAccountData {

    public ResponseUnbindThirdPartyUidData(JSONObject data) {
        super(data);
    }
}
