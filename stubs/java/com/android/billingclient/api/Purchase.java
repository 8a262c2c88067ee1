// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing, not usable here): one
// owned product. The public constructor is for tests only (see BillingClient.ownedForTests); the
// unpaid stand-in itself never creates a Purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    volatile boolean acknowledged;

    /** TEST ONLY: a purchase of productId with the given token and PurchaseState, not yet acknowledged. */
    public Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
