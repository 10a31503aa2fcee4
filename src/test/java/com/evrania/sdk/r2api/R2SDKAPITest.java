/*
 * Unbinds a Twitter binding (type 6) from an account stored on the test server through the public
 * API, and checks the outcome string and that a successful answer shows an empty Twitter uid.
 */
package com.evrania.sdk.r2api;

import static org.junit.Assert.assertEquals;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

import org.junit.Test;

public class R2SDKAPITest extends SdkTestCase {

    private String unbind(String r2uid) throws Exception {
        Recorder<ResponseUnbindThirdPartyUidData> result = new Recorder<>();
        R2SDKAPI.getInstance().unbindThirdPartyUid(app, r2uid, "6", result);
        String outcome = result.awaitOne();
        if (result.data != null) {
            assertEquals("", result.data.getAccountInfo().getTwitterUid());
        }
        return outcome;
    }

    @Test
    public void unbindClearsTheBindingOnTheServerSoASecondIsRefused() throws Exception {
        String r2uid = storeServerAccount("6", "71").getR2Uid();
        assertEquals("success", unbind(r2uid));
        // The first unbind removed tw_uid on the server, so the second finds no binding and
        // SdkServer answers code 400.
        assertEquals("error 400", unbind(r2uid));
    }

    @Test
    public void anUnreachableServerIsAnError() throws Exception {
        String r2uid = storeServerAccount("6", "72").getR2Uid();
        server.stop();
        // With the server stopped no answer arrives, and the outcome is expected to be error -1.
        assertEquals("error -1", unbind(r2uid));
    }
}
