/*
 * Runs the web top-up page for one order: start builds the launch intent and Robolectric then
 * creates the activity from it. The tests check that the page loads WEB_URL, that a finished load
 * hands the order to the page as a JavaScript call, and that the page's close bridge ends the
 * payment with success while back ends it with cancel.
 */
package com.evrania.sdk.tpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.entity.R2OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

public class R2WebActivityTest extends SdkTestCase {

    private final Recorder<String> result = new Recorder<>();

    private R2WebActivity openPage() {
        R2WebActivity.start(app, new R2OrderInfo("gem_5", "s2", "u2", "r2", "Mage", "30", "mt", "cno-2"), result);
        return Robolectric.buildActivity(R2WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePageGetsTheOrderAndItsCloseEndsThePayment() throws Exception {
        R2WebActivity web = openPage();
        ShadowWebView page = shadowOf(web.mWebView);
        assertEquals(R2WebActivity.WEB_URL, page.getLastLoadedUrl());

        // Calling the client by hand stands for the page finishing its load, which is when the
        // order script is evaluated.
        web.wvClient.onPageFinished(web.mWebView, R2WebActivity.WEB_URL);
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:getSDKUserInfo({"));
        // Everything between the first ( and the final ) is the order JSON, so
        // javascript:getSDKUserInfo({...}) yields {...}.
        JSONObject order = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals("r2", order.getString("roleId"));
        assertEquals("Mage", order.getString("roleName"));

        Object bridge = page.getJavascriptInterface("rtsdkobj");
        Method close = bridge.getClass().getMethod("handleSDKViewClose");
        close.setAccessible(true);
        close.invoke(bridge);
        assertTrue(web.isFinishing());
        assertEquals("success", result.awaitOne());
        // The success data is expected to be the same order that was injected, compared after
        // reparsing both as JSON.
        assertEquals(order.toString(), new JSONObject(result.data).toString());
    }

    @Test
    public void leavingByBackCancelsThePayment() throws Exception {
        R2WebActivity web = openPage();
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals("cancel", result.awaitOne());
    }
}
