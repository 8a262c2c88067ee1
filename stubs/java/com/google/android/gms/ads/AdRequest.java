// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not on Maven here).
// Written from the app's callers: an empty request built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    /** The code every load of this stand-in fails with: the ad network never fills here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
