// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing, not usable here
// without Google Play). It answers as for a user who bought nothing: the connection succeeds, no
// purchase is owned, no product details come back, and a purchase flow ends with
// ITEM_UNAVAILABLE (the PurchasesUpdatedListener gets that code and a null list). Every callback
// is posted to the main looper.
//
// TEST ONLY: ownedForTests is the single switch that makes it "paid". Main code never sets it. A
// test puts Purchase objects in it (new Purchase(productId, token, Purchase.PurchaseState.PURCHASED))
// and queryPurchasesAsync then answers them; acknowledgePurchase marks the one with that token
// acknowledged. The test should empty it again when done.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    /** TEST ONLY: the purchases the user owns; empty by default (nothing bought). */
    public static List<Purchase> ownedForTests = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract boolean isReady();

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new UnpaidBillingClient(listener);
        }
    }

    private static final class UnpaidBillingClient extends BillingClient {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private volatile boolean ready;

        UnpaidBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            ready = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
                }
            });
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
            final List<Purchase> owned = new ArrayList<>(ownedForTests);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
                }
            });
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<ProductDetails>());
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            final BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No product can be bought here.");
            if (purchasesUpdatedListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        purchasesUpdatedListener.onPurchasesUpdated(result, null);
                    }
                });
            }
            return result;
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            for (Purchase purchase : new ArrayList<>(ownedForTests)) {
                if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                }
            });
        }
    }
}
