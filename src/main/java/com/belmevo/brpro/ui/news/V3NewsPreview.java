/*
 * Previews one news item before opening it in a browser tab. onCreate reads the link, title,
 * description, image and date from the starting intent, derives the source and date texts, fills
 * the views and keeps the content hidden behind a loading layout. The content appears through
 * showContent after a timer, which uses a remotely configured delay only when TrialStatus reports
 * locked, or when the inline banner ad loads or fails. Repeated showContent calls leave the same
 * state. onResume loads, resumes or hides that banner, and onDestroy tears it down.
 */
package com.belmevo.brpro.ui.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.CustomTabsHelper;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

public class V3NewsPreview extends GenericCompatActivity {

    private static final String CLASS_NAME = "NewsPreviewActivity";

    private ImageView mNewsPreviewImage;

    private Button mNewsPreviewReadButton;

    private RelativeLayout mContentLoadingLayout,
            mLayoutLoading;

    private FrameLayout mAdContainerView;

    private TextView mNewsPreviewTitle,
            mNewsPreviewSource,
            mNewsPreviewDate,
            mNewsPreviewDescription;

    /**
     * The banner is created lazily in loadNativeAd and reused across resumes. onDestroy clears its
     * listener, destroys it and sets it back to null.
     */
    private AdView mAdView;

    private String mUrl;
    private String mTitle,
            mDescription,
            mDateString,
            mSource,
            mImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_news_preview);

        //  Show the app open ad while the splash screen is being shown
        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen) {
            AppOpenAdManager.getInstance().showSplashScreen(this);
        }

        populateContent();

        //  Request other ads
        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);

        //  Analytics
        AnalyticsTracker.getInstance().logActivityNavigation(CLASS_NAME, Boolean.TRUE);

    }

    private void populateContent() {

        //  Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.news_title);
        mToolbar.setTitle(getString(R.string.news_title));

        mNewsPreviewImage = findViewById(R.id.newsPreviewImage);
        mNewsPreviewReadButton = findViewById(R.id.newsPreviewReadButton);
        mNewsPreviewTitle = findViewById(R.id.newsPreviewTitle);
        mNewsPreviewSource = findViewById(R.id.newsPreviewSource);
        mNewsPreviewDate = findViewById(R.id.newsPreviewDate);
        mNewsPreviewDescription = findViewById(R.id.newsPreviewDescription);
        mContentLoadingLayout = findViewById(R.id.newsPreviewContentLoadingLayout);
        mLayoutLoading = findViewById(R.id.newsPreviewLoading);
        // The content and the read button stay hidden until showContent runs from the delay timer
        // or from the ad listener.
        showLoading();

        //  Get parameters from the intent
        Intent intent = getIntent();
        // Extras missing from the intent come back as null. The url and title are checked below,
        // while a null description shows as empty text and a null image url skips the image load.
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("urlTitle");
        mDescription = intent.getStringExtra("urlDesc");
        mImageUrl = intent.getStringExtra("imageUrl");

        try {
            Uri uri = Uri.parse(mUrl);
            if (uri != null) {
                mSource = uri.getHost();
                if (mSource != null && !mSource.isEmpty()) {
                    mSource = mSource.replace("www.", "");
                    mSource = mSource.toUpperCase();
                }
            }
        } catch (Exception ex) {
            mSource = "";
        }

        //  Get date
        mDateString = intent.getStringExtra("urlDate");
        if (mDateString != null && !mDateString.isEmpty()) {
            try {
                // A string that does not match this pattern throws a ParseException, which is
                // caught below and blanks the date.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.ENGLISH);
                Date date = sdf.parse(mDateString);
                if (date != null) {
                    DateFormat timeDf = new SimpleDateFormat("HH:mm");
                    Calendar dateCal = Calendar.getInstance();
                    Calendar todayCal = Calendar.getInstance();
                    dateCal.setTime(date);
                    todayCal.setTime(new Date());
                    // Comparing the year and the day of the year puts the date on the device's
                    // current calendar day in the default time zone. A match shows the today
                    // string, a comma and the time, such as 18:30.
                    boolean today = dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && dateCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR);
                    boolean yesterday = dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && dateCal.get(Calendar.DAY_OF_YEAR) + 1 == todayCal.get(Calendar.DAY_OF_YEAR);
                    if (today) {
                        mDateString = getResources().getString(R.string.today) + ", " + timeDf.format(date);
                    } else {
                        // Other dates show the day and the abbreviated month plus the time, so day
                        // 5 of March at 18:30 becomes "05 Mar, 18:30" in English. Any dots the
                        // locale adds to the month abbreviation are stripped.
                        mDateString = android.text.format.DateFormat.format("dd MMM", date) + ", " + timeDf.format(date);
                        mDateString = mDateString.replace(".", "");
                    }
                } else {
                    mDateString = "";
                }
            } catch (Exception ex) {
                mDateString = "";
            }
        }

        // The " - " prefix separates the date from the source shown in the neighbouring view. A
        // null or empty date gets no separator.
        if (mDateString != null && !mDateString.isEmpty()) {
            mDateString = " - " + mDateString;
        }

        // Check Url
        if (mUrl == null || mUrl.isEmpty() || mTitle == null || mTitle.isEmpty()) {
            // finish only schedules the close, so the rest of this method still runs with the
            // values already read.
            finish();
        }

        //  Set contents in the layout
        mNewsPreviewSource.setText(mSource);
        mNewsPreviewDate.setText(mDateString);
        mNewsPreviewTitle.setText(mTitle);
        mNewsPreviewDescription.setText(mDescription);

        //  Load image
        if (mNewsPreviewImage != null && mImageUrl != null && !mImageUrl.isEmpty()) {
            // The image is requested only while ImageOptionsUtils reports the context alive. A
            // placeholder shows until Glide delivers, and the listener fades the image in the
            // first time its url is shown.
            if (ImageOptionsUtils.isContextAlive(this)) {
                Glide.with(this).load(mImageUrl)
                        .apply(ImageOptionsUtils.getPlaceholderOptions(R.drawable.v3_news_preview_empty_classic))
                        .listener(new FadeInRequestListener(mImageUrl)).into(mNewsPreviewImage);
            }
        }

        //  Set up button clicks
        if (mNewsPreviewReadButton != null) {
            mNewsPreviewReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().logNewsOpened(Boolean.TRUE,getUrl(V3NewsPreview.this));
                    if (CustomTabsHelper.openCustomTabFromString(V3NewsPreview.this, getUrl(V3NewsPreview.this))) {
                        // Records for MainActivity that the news opened in a Chrome tab. If
                        // opening fails, the flag keeps its value and this screen still closes.
                        MainActivity.openedNewsInChromeInLastInteraction = true;
                    }
                    finish();
                }
            });
        }


        //  The content is only delayed when ads are loaded
        int delay = 0;
        // The cast applies before the multiplication, so a configured 3 gives a delay of 3000 ms.
        // When TrialStatus is not locked, the content shows after 0 ms.
        int adsDelay = (int) RemoteConfigUtils.getNewsPreviewDelaySeconds() * 1000;
        if (TrialStatus.isLocked()) {
            delay = adsDelay;
        }
        final int finalDelay = delay;

        // A Handler built without a Looper binds to the current thread's Looper, here the main
        // thread's, so the runOnUiThread inside runs its Runnable directly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        onLoadFinished(V3NewsPreview.this);
                    }
                });
            }
        }, finalDelay);

    }

    /**
     * These static accessors let the anonymous listeners reach this instance's url and showContent
     * through an explicit reference.
     */
    static String getUrl(V3NewsPreview newsPreview) {
        return newsPreview.mUrl;
    }

    static void onLoadFinished(V3NewsPreview newsPreview) {
        newsPreview.showContent();
    }

    /**
     * The banner is requested only when TrialStatus is locked and the network is available.
     * Otherwise its container is set to GONE so it takes no space.
     */
    private void loadAds() {
        if (TrialStatus.isLocked()) {
            if (AppUtils.isNetworkAvailable(this)) {
                loadNativeAd();
            } else {
                this.hideNativeAd();
            }
        } else {
            this.hideNativeAd();
        }
    }

    private void hideNativeAd() {
        FrameLayout newsPreviewNativeAd = this.findViewById(R.id.newsPreviewNativeAd);
        if (newsPreviewNativeAd != null) {
            newsPreviewNativeAd.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (mContentLoadingLayout != null) {
            mContentLoadingLayout.setVisibility(View.INVISIBLE);
        }

        if (mNewsPreviewReadButton != null) {
            mNewsPreviewReadButton.setVisibility(View.INVISIBLE);
        }

        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showLoading. The loading layout goes GONE so it no longer takes space, and repeated
     * calls leave the same state.
     */
    private void showContent() {
        if (mContentLoadingLayout != null) {
            mContentLoadingLayout.setVisibility(View.VISIBLE);
        }

        if (mNewsPreviewReadButton != null) {
            mNewsPreviewReadButton.setVisibility(View.VISIBLE);
        }

        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // AdsManager is told about the back press before the default handling closes the screen.
        AdsManager.getInstance().notifyBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and goes through onBackPressed. Returning true skips
            // the default key handling.
            case KeyEvent.KEYCODE_BACK: {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen. The result stays false for every item.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);

        // A banner that already exists is resumed while TrialStatus is still locked. Otherwise
        // loadAds runs, which creates and loads the banner or hides its container. On the first
        // resume mAdView is null, so loadAds runs then.
        if (mAdView != null && TrialStatus.isLocked()) {
            mAdView.resume();
        } else {
            loadAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Only loadNativeAd sets mAdContainerView, so this cleanup is skipped when no banner was
        // ever requested. The listener is cleared before destroy so that later ad callbacks no
        // longer reach this activity.
        if (mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            if (mAdView != null) {
                mAdView.setAdListener(null);
                mAdView.destroy();
                mAdView = null;
            }
            mAdContainerView = null;
        }
        super.onDestroy();
    }

    private void loadNativeAd() {
        mAdContainerView = findViewById(R.id.newsPreviewNativeAd);
        if (mAdContainerView != null) {
            if (mAdView == null) {
                mAdView = new AdView(this);
                mAdView.setAdUnitId(RemoteConfigUtils.getNewsPreviewInlineBannerId());
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                mAdView.setAdListener(adListener);
            }
            mAdContainerView.setVisibility(View.VISIBLE);
            // Clearing the container first detaches the reused AdView from an earlier add, since a
            // view that already has a parent cannot be added again.
            mAdContainerView.removeAllViews();
            mAdContainerView.addView(mAdView);

            //  Show the ad
            AdRequest adRequest = AdsManager.buildAdRequest();
            mAdView.loadAd(adRequest);
        }
    }

    // Shows the content once the ad has loaded or failed to load
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);

            // runOnUiThread keeps showContent on the main thread whatever thread the callback
            // arrives on.
            runOnUiThread(new Runnable() {
                public void run() {
                    onLoadFinished(V3NewsPreview.this);
                }
            });
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            runOnUiThread(new Runnable() {
                public void run() {
                    onLoadFinished(V3NewsPreview.this);
                }
            });
        }
    };

    /**
     * A Glide listener that fades an image in the first time its url is shown in this process.
     * Later loads of the same url appear at once.
     */
    public static class FadeInRequestListener implements RequestListener<Drawable> {

        // URLs of the images already faded in, so each one only fades in once
        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        private final String imageUrl;

        public FadeInRequestListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            // Returning false lets Glide carry on with its default failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide set the drawable on the view as usual; the fade only
            // animates that view's alpha.
            return fadeInImage(resource, model, target, dataSource, isFirstResource);
        }

        public boolean fadeInImage(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
            boolean fadeIn = false;
            if (resource != null) {
                // Only loads into an ImageView target can fade. Other targets and a null resource
                // pass through with no animation.
                if (target instanceof com.bumptech.glide.request.target.ImageViewTarget<?>) {
                    com.bumptech.glide.request.target.ImageViewTarget<?> imageViewTarget =
                            (com.bumptech.glide.request.target.ImageViewTarget<?>) target;
                    ImageView imageView = (ImageView) imageViewTarget.getView();
                    if (!displayedImages.contains(imageUrl)) {
                        // Alpha drops to 0 and then animates to 1 over 1500 ms. The url is
                        // recorded so that the next load of it skips the fade.
                        imageView.setAlpha(0f);
                        imageView.animate().alpha(1f).setDuration(1500).start();
                        displayedImages.add(imageUrl);
                    }
                }
            }
            return fadeIn;
        }
    }

}
