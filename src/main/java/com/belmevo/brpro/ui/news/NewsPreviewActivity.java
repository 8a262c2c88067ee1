/*
 * Shows a preview of a news item built from intent extras (link, title, description, image and a
 * date string), with a button that opens the link in a custom tab and closes the screen. Views
 * start in a loading state and switch to content either after a delay from remote config or as
 * soon as the inline banner ad finishes loading or fails, whichever comes first; users who are not
 * locked by TrialStatus get no delay and no banner. The banner AdView is created on demand, kept
 * across resumes and torn down in onDestroy. Image fade-in is handled by FadeInImageListener,
 * which remembers across all instances which image URLs have already faded in once.
 */
package com.belmevo.brpro.ui.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.CustomTabsHelper;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NewsPreviewActivity extends GenericCompatActivity {

    private static final String CLASS_NAME = "NewsPreviewActivity";

    private ImageView newsPreviewImage;
    private Button newsPreviewReadButton;
    private TextView newsPreviewTitle;
    private TextView newsPreviewSource;
    private TextView newsPreviewDate;
    private TextView newsPreviewDescription;
    private RelativeLayout contentLoadingLayout;
    private RelativeLayout layoutLoading;


    private String source;
    private String dateString;
    private String url;
    private String title;
    private String description;
    private String imageUrl;

    /**
     * Created lazily by loadNativeAd and reused on later resumes; onDestroy clears both this and
     * the container.
     */
    private AdView mAdView;
    private FrameLayout mAdContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_preview);

        // Keeps the app-open splash on top of this screen when it is still being shown.
        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen) {
            AppOpenAdManager.getInstance().showSplashScreen(this);
        }

        setupViews();

        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);

        AnalyticsTracker.getInstance().logActivityNavigation(CLASS_NAME, true);
    }

    /**
     * Detaches the listener before destroy so a late ad callback cannot call showContent on a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * The banner is loaded only for locked users with a network connection; in every other case
     * its container is hidden.
     */
    private void loadAd() {
        if (TrialStatus.isLocked()) {
            if (AppUtils.isNetworkAvailable(this)) {
                loadNativeAd();
            }
            else {
                hideNativeAd();
            }
        }
        else {
            hideNativeAd();
        }
    }

    private void hideNativeAd() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.newsPreviewNativeAd);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content and read button with INVISIBLE rather than GONE, so the layout keeps its
     * size while the spinner shows.
     */
    private void showLoadingState() {
        if (contentLoadingLayout != null) {
            contentLoadingLayout.setVisibility(View.INVISIBLE);
        }
        if (newsPreviewReadButton != null) {
            newsPreviewReadButton.setVisibility(View.INVISIBLE);
        }
        if (layoutLoading != null) {
            layoutLoading.setVisibility(View.VISIBLE);
        }
    }

    private void showContent() {
        if (contentLoadingLayout != null) {
            contentLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (newsPreviewReadButton != null) {
            newsPreviewReadButton.setVisibility(View.VISIBLE);
        }
        if (layoutLoading != null) {
            layoutLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from onCreate. It reads the extras, formats the source and date labels, fills the
     * views, starts the image load and schedules showContent.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.fragment_news_title);

            Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
            if (backArrow != null) {
                DrawableCompat.setTint(backArrow, ThemeManager.resolveColor(this, R.attr.toolbarTextIconsColor));
                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }
        }

        toolbar.setTitle(getString(R.string.fragment_news_title));

        newsPreviewImage = (ImageView) findViewById(R.id.newsPreviewImage);
        newsPreviewReadButton = (Button) findViewById(R.id.newsPreviewReadButton);
        newsPreviewTitle = (TextView) findViewById(R.id.newsPreviewTitle);
        newsPreviewSource = (TextView) findViewById(R.id.newsPreviewSource);
        newsPreviewDate = (TextView) findViewById(R.id.newsPreviewDate);
        newsPreviewDescription = (TextView) findViewById(R.id.newsPreviewDescription);
        contentLoadingLayout = (RelativeLayout) findViewById(R.id.newsPreviewContentLoadingLayout);
        layoutLoading = (RelativeLayout) findViewById(R.id.newsPreviewLoading);

        showLoadingState();

        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        title = intent.getStringExtra("urlTitle");
        description = intent.getStringExtra("urlDesc");
        imageUrl = intent.getStringExtra("imageUrl");

        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                source = uri.getHost();
                if (source != null && !source.isEmpty()) {
                    source = source.replace("www.", "").toUpperCase();
                }
            }
        } catch (Exception e) {
            source = "";
        }

        dateString = intent.getStringExtra("urlDate");

        // The extra is expected in the form "dd/MM/yyyy - HH:mm". If parsing fails, the date label
        // is dropped instead of showing the raw text.
        if (dateString != null && !dateString.isEmpty()) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.ENGLISH).parse(dateString);
                if (date != null) {
                    DateFormat timeFormat = new SimpleDateFormat("HH:mm");

                    Calendar calDate = Calendar.getInstance();
                    Calendar calToday = Calendar.getInstance();
                    calDate.setTime(date);
                    calToday.setTime(new Date());

                    // Today means the same year and the same day of the year as the device clock;
                    // anything else, past or future, is written as day, short month and time.
                    boolean isToday = calDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)
                            && calDate.get(Calendar.DAY_OF_YEAR) == calToday.get(Calendar.DAY_OF_YEAR);

                    boolean isTomorrow = calDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)
                            && calDate.get(Calendar.DAY_OF_YEAR) == calToday.get(Calendar.DAY_OF_YEAR) + 1;

                    if (isToday) {
                        dateString = this.getResources().getString(R.string.today) + ", " + timeFormat.format(date);
                    }
                    else {
                        dateString = android.text.format.DateFormat.format("dd MMM", date) + ", " + timeFormat.format(date);
                        // Removes every period from the formatted text, for example from an
                        // abbreviated month name written with a trailing dot.
                        dateString = dateString.replace(".", "");
                    }

                } else {
                    dateString = "";
                }
            } catch (Exception e) {
                dateString = "";
            }
        }

        // Prefixes a separator so the date label reads as a continuation of the source label; an
        // empty date adds nothing.
        if (dateString != null && !dateString.isEmpty()) {
            dateString = " - " + dateString;
        }

        // Without a link or title there is nothing to preview. finish() only schedules the close,
        // so the code below still runs with those values.
        if (url == null || url.isEmpty()) {
            finish();
        }
        else if (title == null || title.isEmpty()) {
            finish();
        }

        newsPreviewSource.setText(source);
        newsPreviewDate.setText(dateString);
        newsPreviewTitle.setText(title);
        newsPreviewDescription.setText(description);

        // The image is loaded without disk caching and with a placeholder, and only while the
        // activity is still alive for Glide.
        if (newsPreviewImage != null) {
            if (imageUrl != null && !imageUrl.isEmpty() && ImageOptionsUtils.isContextAlive(this)) {
                Glide.with(this).load(imageUrl)
                        .apply(ImageOptionsUtils.getNoDiskCachePlaceholderOptions(R.drawable.v3_news_preview_empty_classic))
                        .listener(new FadeInImageListener(imageUrl))
                        .into(newsPreviewImage);

            }
        }

        // The read button logs the open, flags MainActivity when the custom tab opened, and
        // finishes this screen whether or not the tab opened.
        if (newsPreviewReadButton != null) {
            newsPreviewReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().logNewsOpened(true, url);
                    if (CustomTabsHelper.openCustomTabFromString(NewsPreviewActivity.this, url)) {
                        MainActivity.openedNewsInChromeInLastInteraction = true;
                    }
                    NewsPreviewActivity.this.finish();
                }
            });
        }

        // The remote delay is in seconds and is turned into milliseconds, so 2 becomes 2000.
        int showContentDelay = (int)RemoteConfigUtils.getNewsPreviewDelaySeconds() * 1000;

        // The content is only held back while ads are shown
        if (!TrialStatus.isLocked()) {
            showContentDelay = 0;
        }

        // Shows the content after the delay even if no ad callback arrives; a second showContent
        // call just sets the same visibilities again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsPreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
            }
        }, showContentDelay);
    }

    /**
     * Both outcomes reveal the content, so a loaded banner ends the wait early and a failed one
     * does not leave the screen stuck on the spinner.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            NewsPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            NewsPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
        }

    };

    /**
     * Adds the single AdView to the container and requests a medium-rectangle banner; removing
     * existing children first keeps repeated calls from adding it twice.
     */
    private void loadNativeAd() {
        mAdContainerView = (FrameLayout) findViewById(R.id.newsPreviewNativeAd);
        if (mAdContainerView == null) return;

        if (mAdView == null) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(RemoteConfigUtils.getNewsPreviewInlineBannerId());
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdListener(adListener);
        }

        mAdContainerView.setVisibility(View.VISIBLE);
        mAdContainerView.removeAllViews();
        mAdContainerView.addView(mAdView);

        AdRequest adRequest = AdsManager.buildAdRequest();
        mAdView.loadAd(adRequest);
        }

    /**
     * Gives AdsManager a chance to show the interstitial loaded for news before the screen closes.
     */
    @Override
    public void onBackPressed() {
        AdsManager.getInstance().showInterstitialAd();
        super.onBackPressed();
    }

    /**
     * Reloads the interstitial on each resume. For locked users an existing banner is resumed;
     * otherwise loadAd decides again whether to load or hide it, which also covers the first
     * resume before any AdView exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);

        if (mAdView != null && TrialStatus.isLocked()) {
            mAdView.resume();
        }
        else {
            loadAd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and goes through onBackPressed, so the interstitial can show.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar up arrow closes the screen directly, without the interstitial that onBackPressed
     * tries to show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    /**
     * Glide listener that fades an image in over 1500 ms the first time its URL is displayed;
     * later displays of the same URL appear at once.
     */
    public static class FadeInImageListener implements RequestListener {

        private final String imageUrl;
        /**
         * Static and synchronized, so the fade-once record is shared by every listener and every
         * screen for as long as the process lives.
         */
        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        public FadeInImageListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return fadeInImage((Drawable)resource, model, target, dataSource, isFirstResource);
        }

        /**
         * Only image-view targets can be animated; other target types skip the fade.
         */
        public boolean fadeInImage(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource != null && target instanceof ImageViewTarget) {
                ImageView imageView = (ImageView) ((ImageViewTarget<?>) target).getView();
                if (!displayedImages.contains(imageUrl)) {
                    imageView.setAlpha(0f);
                    imageView.animate().alpha(1f).setDuration(1500).start();
                    displayedImages.add(imageUrl);
                }
            }
            // Returning false leaves it to Glide to put the drawable into the view, so the alpha
            // animation runs on the image as Glide displays it.
            return false;
        }
    }
}
