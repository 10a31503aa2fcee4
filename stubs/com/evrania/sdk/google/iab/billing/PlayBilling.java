/*
 * Stand-in for Google Play billing, a billing service not rebuilt here. No store answers, so
 * every purchase fails with BILLING_UNAVAILABLE; only a test hands in a store that sells.
 */
package com.evrania.sdk.google.iab.billing;

import android.app.Activity;

public class PlayBilling {

    /** The billing response code for "billing is unavailable on this device". */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface Store {
        /** The purchase token of a bought product, or null when the buyer cancels. */
        String buy(String productId);
    }

    public interface PurchaseListener {
        void onPurchased(String purchaseToken);

        void onCancelled();

        void onFailed(int code, String message);
    }

    /** None here; set by tests alone. */
    public static Store store;

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        if (store == null) {
            listener.onFailed(BILLING_UNAVAILABLE, "Google Play billing is unavailable on this device");
            return;
        }
        String purchaseToken = store.buy(productId);
        if (purchaseToken == null) {
            listener.onCancelled();
        } else {
            listener.onPurchased(purchaseToken);
        }
    }
}
