// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Google Play Billing, not usable here).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
