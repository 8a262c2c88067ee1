// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not on Maven here):
// the error a failed load reports (getCode, getMessage).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error of every load here: no ad network fills in this build. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }
}
