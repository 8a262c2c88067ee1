package com.belmevo.brpro.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmevo.brpro.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows a native ad (headline, body, call to action) from layout ads_native_template. The ad view
 * stays hidden until setNativeAd gives it an ad.
 */
public class NativeAdTemplateView extends FrameLayout {

    private NativeAdView nativeAdView;
    private TextView headlineView;
    private TextView bodyView;
    private Button callToActionView;

    public NativeAdTemplateView(Context context) {
        this(context, null);
    }

    public NativeAdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ads_native_template, this, true);
        nativeAdView = findViewById(R.id.ads_native_ad_view);
        headlineView = findViewById(R.id.ads_native_headline);
        bodyView = findViewById(R.id.ads_native_body);
        callToActionView = findViewById(R.id.ads_native_call_to_action);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setVisibility(View.GONE);
    }

    /** NativeAdStyles has no option yet, so there is nothing to apply. */
    public void setStyles(NativeAdStyles styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            nativeAdView.setVisibility(View.GONE);
            return;
        }
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }
}
