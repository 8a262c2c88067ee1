package com.belmevo.brpro.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import analytics.TrialStatus;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-open ad, shown when the app comes to the foreground (BrProApplication.onStart).
 * It applies only while TrialStatus.isLocked(), RemoteConfigUtils.isOpenAppAdActivated() is on, an
 * app-open id is set, the app was opened at least getAppOpenMinAppStartCount() times and the last
 * app-open ad is at least getAppOpenMinMinutes() old.
 * On the first start with no ad at hand, the screen waits behind a splash cover while one is
 * requested (at most getAppOpenSplashscreenTimeout() seconds when that is above 0): a loaded ad is
 * shown, a failed load just lifts the cover. Activities created meanwhile cover themselves too
 * (mIsShowingSplashScreen, showSplashScreen). On later starts a missing ad is only requested for
 * the next time. The listener passed to showAppOpenAd is called once that request is over (ad
 * dismissed, or nothing shown), so the app goes on.
 */
public class AppOpenAdManager {

    private static final String TAG = "BrProAds";

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    private static AppOpenAdManager instance;

    /** True while the splash cover waits for the first start's app-open ad. */
    public boolean mIsShowingSplashScreen = false;
    /** True while an app-open ad is on screen. */
    public boolean mIsShowingAppOpenAd = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<WeakReference<View>> mSplashViews = new ArrayList<>();
    private AppOpenAd mAppOpenAd;
    private boolean mIsLoadingAd = false;
    private long mLastShownMillis = 0;

    public static synchronized AppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdManager();
        }
        return instance;
    }

    public void showAppOpenAd(final Activity activity, Boolean firstStart, final OnShowAdCompleteListener listener) {
        if (activity == null || mIsShowingAppOpenAd || mIsShowingSplashScreen || !isAppOpenAdAllowed()) {
            complete(listener);
            return;
        }
        if (mAppOpenAd != null) {
            show(activity, listener);
            return;
        }
        if (mIsLoadingAd || !Boolean.TRUE.equals(firstStart)) {
            loadAd(null, null);
            complete(listener);
            return;
        }
        mIsShowingSplashScreen = true;
        showSplashScreen(activity);
        loadAd(activity, listener);
    }

    /** Covers the activity with a plain screen in the theme's background colour and a spinner. */
    public void showSplashScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        FrameLayout cover = new FrameLayout(activity);
        cover.setClickable(true);
        TypedValue background = new TypedValue();
        boolean hasColor = activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)
                && background.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && background.type <= TypedValue.TYPE_LAST_COLOR_INT;
        cover.setBackgroundColor(hasColor ? background.data : Color.BLACK);
        cover.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSplashViews.add(new WeakReference<View>(cover));
    }

    /** Lifts the splash cover from every screen, so the screens can be seen. */
    public void hideSplashScreen() {
        mIsShowingSplashScreen = false;
        for (WeakReference<View> reference : mSplashViews) {
            View cover = reference.get();
            if (cover != null && cover.getParent() instanceof ViewGroup) {
                ((ViewGroup) cover.getParent()).removeView(cover);
            }
        }
        mSplashViews.clear();
    }

    private boolean isAppOpenAdAllowed() {
        if (!TrialStatus.isLocked() || !RemoteConfigUtils.isOpenAppAdActivated()
                || AppUtils.isBlank(RemoteConfigUtils.getAppOpenId())) {
            return false;
        }
        if (TrialStatus.getAppOpenedCount() < RemoteConfigUtils.getAppOpenMinAppStartCount()) {
            return false;
        }
        long pauseMillis = RemoteConfigUtils.getAppOpenMinMinutes() * 60_000L;
        return mLastShownMillis == 0 || System.currentTimeMillis() - mLastShownMillis >= pauseMillis;
    }

    /**
     * Requests an ad. With a waiting activity (first start, splash up), the outcome or the timeout,
     * whichever comes first, lifts the splash and shows the ad or completes the listener.
     */
    private void loadAd(final Activity waitingActivity, final OnShowAdCompleteListener listener) {
        if (mIsLoadingAd || BrProApplication.sAppContext == null) {
            return;
        }
        mIsLoadingAd = true;
        final boolean[] waitOver = {waitingActivity == null};
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!waitOver[0]) {
                    waitOver[0] = true;
                    hideSplashScreen();
                    complete(listener);
                }
            }
        };
        int timeoutSeconds = RemoteConfigUtils.getAppOpenSplashscreenTimeout();
        if (!waitOver[0] && timeoutSeconds > 0) {
            mHandler.postDelayed(timeout, timeoutSeconds * 1000L);
        }
        AppOpenAd.load(BrProApplication.sAppContext, RemoteConfigUtils.getAppOpenId(), AdsManager.buildAdRequest(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        mIsLoadingAd = false;
                        mAppOpenAd = appOpenAd;
                        if (!waitOver[0]) {
                            waitOver[0] = true;
                            mHandler.removeCallbacks(timeout);
                            hideSplashScreen();
                            if (waitingActivity.isFinishing() || !TrialStatus.isLocked()) {
                                complete(listener);
                            } else {
                                show(waitingActivity, listener);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mIsLoadingAd = false;
                        Log.d(TAG, "App-open ad not loaded: " + loadAdError.getCode() + " (" + loadAdError.getMessage() + ")");
                        if (!waitOver[0]) {
                            waitOver[0] = true;
                            mHandler.removeCallbacks(timeout);
                            hideSplashScreen();
                            complete(listener);
                        }
                    }
                });
    }

    private void show(Activity activity, final OnShowAdCompleteListener listener) {
        AppOpenAd ad = mAppOpenAd;
        mAppOpenAd = null;
        mIsShowingAppOpenAd = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mIsShowingAppOpenAd = false;
                mLastShownMillis = System.currentTimeMillis();
                complete(listener);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mIsShowingAppOpenAd = false;
                complete(listener);
            }
        });
        ad.show(activity);
    }

    private static void complete(OnShowAdCompleteListener listener) {
        if (listener != null) {
            listener.onShowAdComplete();
        }
    }
}
