package com.evrania.sdk.entity.response;

import com.evrania.sdk.entity.CurrentAccountInfo;

import org.json.JSONObject;

/**
 * The account that the SDK server answers with after a login, bind, switch or unbind.
 */
public class ResponseAccountData {

    private final CurrentAccountInfo accountInfo;

    public ResponseAccountData(JSONObject data) {
        accountInfo = new CurrentAccountInfo(data == null ? new JSONObject() : data);
    }

    public CurrentAccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public String toString() {
        return accountInfo.toString();
    }
}
