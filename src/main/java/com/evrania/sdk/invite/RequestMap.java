package com.evrania.sdk.invite;

import com.evrania.sdk.entity.RequestParamsMap;

/**
 * The parameters of a RequestData, encoded as RequestParamsMap encodes them.
 */
public class RequestMap extends RequestParamsMap {

    public String toData() {
        return getURLEncodeRepresentation();
    }
}
