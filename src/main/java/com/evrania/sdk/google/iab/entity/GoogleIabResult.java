package com.evrania.sdk.google.iab.entity;

import org.json.JSONObject;

/**
 * A purchase that the SDK server verified: the order it answered with.
 */
public class GoogleIabResult {

    private final JSONObject order;

    public GoogleIabResult(JSONObject order) {
        this.order = order == null ? new JSONObject() : order;
    }

    @Override
    public String toString() {
        return order.toString();
    }
}
