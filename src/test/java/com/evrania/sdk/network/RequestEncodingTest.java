/*
 * Checks that request bodies for SDK endpoints carry the caller's parameters plus defaults such as
 * gameid, and that their sign can be recomputed from the other values.
 */
package com.evrania.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.invite.RequestData;

import org.junit.Test;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class RequestEncodingTest extends SdkTestCase {

    @Test
    public void signIsTheMd5OfTheValuesSortedByNameAndTheSalt() throws Exception {
        String body = new ServerRequest(app, "/login").put("zeta", "last").put("alpha", "a&b c").getParams();
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // sign is taken out because it is not part of its own input, and the TreeMap keeps the
        // rest sorted by name, so the values join as a&b c, then 77, then last.
        String sign = params.remove("sign");
        assertEquals("a&b c", params.get("alpha"));
        assertEquals("77", params.get("gameid"));

        String values = String.join("", params.values()) + "YOUR_SIGN_SALT";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(values.getBytes(StandardCharsets.UTF_8));
        // %032x left-pads with zeros, so a digest whose first byte is below 0x10 still gives 32
        // hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void requestDataEncodesItsFieldsSortedByName() {
        String data = new RequestData(app) {
            @Override
            public String getRequestUrl() {
                return "";
            }
        }.getRequestParams();

        // %7B%22 is the URL encoding of {", so device goes out as JSON starting with device_id,
        // and empty fields are still sent.
        assertTrue(data, data.startsWith("adref=&channel=&device=%7B%22device_id%22"));
        assertTrue(data, data.contains("&gameid=77&os=android&platform=&sdk_version=v9.2.0&time="));
    }
}
