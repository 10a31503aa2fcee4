/*
 * Stand-in for the SDK's Adjust attribution module, an ad service not rebuilt here: no
 * attribution service runs, so there is no Adjust id.
 */
package com.evrania.sdk.aj;

public class R2AJ {

    private static final R2AJ INSTANCE = new R2AJ();

    public static R2AJ getInstance() {
        return INSTANCE;
    }

    public String getAdid() {
        return null;
    }
}
