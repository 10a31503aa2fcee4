package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The SDK server's answer to binding a third-party uid to an account.
 */
public class ResponseBindThirdPartyUidData extends ResponseAccountData {

    public ResponseBindThirdPartyUidData(JSONObject data) {
        super(data);
    }
}
