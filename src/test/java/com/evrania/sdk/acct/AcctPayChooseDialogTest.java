/*
 * Runs the payment chooser dialog for one fixed order and checks where each choice sends it. The
 * pay helper opens the dialog, optionally picks the web option, then presses pay. The web choice
 * is checked by the activity it starts. The Google Play choice goes through PlayBilling, whose
 * static store field decides between failing with BILLING_UNAVAILABLE and handing back a purchase
 * token, and the verified order is expected to come back in the recorder.
 */
package com.evrania.sdk.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.google.iab.billing.PlayBilling;
import com.evrania.sdk.tpp.R2WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class AcctPayChooseDialogTest extends SdkTestCase {

    private final R2OrderInfo order = new R2OrderInfo("gem_100", "s1", "u1", "r1", "Hero", "12", "mt", "cno-1");
    private final Recorder<String> result = new Recorder<>();

    @After
    public void closeStore() {
        // The store is static, so without this reset a selling store set by one test would carry
        // into the next and hide the unavailable-billing case.
        PlayBilling.store = null;
    }

    /**
     * Passing false presses pay without clicking third_img, which leaves Google Play as the chosen
     * way to pay.
     */
    private AcctPayChooseDialog pay(boolean web) {
        AcctPayChooseDialog dialog = new AcctPayChooseDialog(activity, order, result);
        dialog.open();
        if (web) {
            dialog.findViewById(ResourceIdUtil.getId(app, "third_img")).performClick();
        }
        dialog.findViewById(ResourceIdUtil.getId(app, "rt_pay_bt")).performClick();
        return dialog;
    }

    @Test
    public void theWebChoiceOpensTheTopUpPageWithTheOrder() {
        AcctPayChooseDialog dialog = pay(true);

        assertFalse(((CheckBox) dialog.findViewById(ResourceIdUtil.getId(app, "gp_choose_img"))).isChecked());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(R2WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cno-1", ((R2OrderInfo) started.getSerializableExtra("orderInfo")).getGamecno());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googlePlayWithoutBillingFailsWithItsCode() throws Exception {
        pay(false);
        assertEquals("error " + PlayBilling.BILLING_UNAVAILABLE, result.awaitOne());
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServer() throws Exception {
        // Any product is sold, with a token built from its id, for example purchase-of-gem_100; a
        // null token would have meant a cancel instead.
        PlayBilling.store = productId -> "purchase-of-" + productId;
        pay(false);

        assertEquals("success", result.awaitOne());
        JSONObject verified = new JSONObject(result.data);
        assertEquals("gem_100", verified.getString("product_id"));
        assertEquals("cno-1", verified.getString("gamecno"));
        assertEquals("r1", verified.getString("role_id"));
    }
}
