package com.evrania.sdk.network;

import android.content.Context;

/**
 * One request to a server, as NetworkSender sends it.
 */
public abstract class NetworkRequestData {

    public abstract String getUrl();

    public abstract String getMethod();

    /** The encoded body. */
    public abstract String getParams();

    /** The parameters as text, for the log. */
    public abstract String getRepresentation();

    public abstract Context getCtx();

    /** How many times the request is tried before it fails. */
    public abstract int getRequestTimes();
}
