// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not on Maven here):
// the sizes the app asks for (MEDIUM_RECTANGLE, SMART_BANNER, an anchored adaptive banner).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** Width and height in dp; -1 width means the full width, -2 height a height chosen by the view. */
    private final int width;
    private final int height;

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, with the usual banner height for that width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = width < 468 ? 50 : (width < 728 ? 60 : 90);
        return new AdSize(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
