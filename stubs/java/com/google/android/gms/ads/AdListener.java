// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not on Maven here):
// the callbacks the app overrides (onAdLoaded, onAdFailedToLoad); both do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
