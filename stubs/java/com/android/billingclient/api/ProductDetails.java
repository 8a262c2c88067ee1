// Stand-in for com.android.billingclient.api.ProductDetails (Google Play Billing, not usable here).
// The unpaid stand-in never answers any product details, so no instance is ever made.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
