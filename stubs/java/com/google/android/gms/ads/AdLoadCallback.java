// Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK, not on Maven
// here): the result of loading a full-screen ad (interstitial, app open).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
