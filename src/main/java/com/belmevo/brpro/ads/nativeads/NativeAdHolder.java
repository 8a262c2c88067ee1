package com.belmevo.brpro.ads.nativeads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * One native-ad slot of the news list: empty until its ad loads.
 */
public class NativeAdHolder {

    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Every slot answers 0: nothing gives a slot its own index, so
     * NewsListAdapter.refreshAdItem(getIndex()) rebinds all ad rows, and each row binds its own
     * holder's ad.
     */
    public int getIndex() {
        return 0;
    }
}
