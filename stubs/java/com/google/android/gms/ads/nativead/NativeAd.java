// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not on Maven
// here). No instance ever exists here (no ad network fills); it holds the texts the app's native
// template shows and destroy().
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
