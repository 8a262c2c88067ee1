package com.belmevo.brpro.ads.nativeads;

/**
 * The look of a NativeAdTemplateView. The builder offers no options because no caller sets one:
 * the template keeps the look of its layout (ads_native_template).
 */
public class NativeAdStyles {

    private NativeAdStyles() {
    }

    public static class NativeAdStylesBuilder {
        public NativeAdStyles build() {
            return new NativeAdStyles();
        }
    }
}
