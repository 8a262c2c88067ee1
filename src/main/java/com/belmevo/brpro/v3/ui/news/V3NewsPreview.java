/*
 * Previews one news article passed in through intent extras: a link, a title, a description, an
 * image link and a date string. onCreate turns the link's host into an upper-case source label and
 * the date into a short display text, fills the views, and loads the image with a fade the first
 * time that image is shown. The read button opens the link in an outside viewer and closes the
 * preview. Banner ads run separately: onResume resumes an existing banner or calls refreshAd,
 * which either hides the ad slot or builds and loads an inline adaptive banner, and onDestroy
 * tears it down.
 */
package com.belmevo.brpro.v3.ui.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdManager;
import com.belmevo.brpro.managers.GameDetailsTracker;
import com.belmevo.brpro.managers.PurchaseState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class V3NewsPreview extends AppCompatActivity {
    private ImageView newsPreviewImage;
    private Button newsPreviewReadButton;
    private TextView newsPreviewTitle;
    private TextView newsPreviewSource;
    private TextView newsPreviewDate;
    private TextView newsPreviewDescription;

    /**
     * These hold the raw extras read in onCreate. source and dateString are rewritten there into
     * display text before they are shown.
     */
    private String url;
    private String title;
    private String source;
    private String dateString;
    private String description;
    private String imageUrl;

    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One listener per activity, but the set of images it has already shown is static, so it is
     * shared by every preview.
     */
    private ImageLoadingListener animateFirstListener = new ImageFadeListener();

    /**
     * The container and banner are created lazily in showAd and released in onDestroy.
     */
    private FrameLayout mAdContainerView;
    private AdView mAdView;
    private NativeAd nativeAd;

    private void refreshAd() {
        // The ad slot is hidden when the user owns the pro version or the no-ads purchase, or when
        // AppUtils reports that ads may not be shown. Otherwise a banner is shown.
        if (PurchaseState.hasProVersion() || PurchaseState.hasNoAdsPurchase() || !AppUtils.canShowAds(this)) {
            hideAd();
        } else {
            showAd();
        }
    }

    private void hideAd() {
        FrameLayout group = (FrameLayout)findViewById(R.id.newsPreviewNativeAd);
        // The lookup may return null if the layout lacks the slot, in which case there is nothing
        // to hide.
        if (group != null) {
            group.setVisibility(View.GONE);
        }
    }

    private void showAd() {
        mAdContainerView = (FrameLayout)findViewById(R.id.newsPreviewNativeAd);
        if (mAdContainerView != null) {
            // The banner is built once and reused on later calls. Its size is fixed on the first
            // call, so a later change in screen width keeps the first size.
            if (mAdView == null) {
                // Create an AdView and set the ad unit ID on it.
                AdSize adSize = getAdSize();

                mAdView = new AdView(this);
                mAdView.setAdUnitId(getString(R.string.admob_ad_inline_banner_news_preview));
                mAdView.setAdSize(adSize);
                mAdView.setAdListener(adListener);
            }

            mAdContainerView.setVisibility(View.VISIBLE);
            // Clearing the container before adding the banner matters because the same banner may
            // already be attached there. Adding a view that already has a parent throws
            // IllegalStateException.
            mAdContainerView.removeAllViews();
            mAdContainerView.addView(mAdView);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Both callbacks only log the result; a failure logs its error code and message. Nothing is
     * retried and the slot stays visible either way.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            Log.e("BrProAds", String.format("NewsPreview inline banner ad load FAILED with code:%s(%s)!", adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e("BrProAds", "NewsPreview inline banner ad loaded with SUCCESS!");
        }
    };

    private AdSize getAdSize() {
        // Use 70% of the screen width (in dp) as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The pixel width is converted to dp before applying the factor. For example, 1080 px at
        // density 2.75 is about 392.7 dp, and 0.7 of that rounds to 275. Math.round on a double
        // returns a long, hence the cast to int.
        int adWidth = (int) Math.round(0.7 * (adWidthPixels / density));

        // The SDK picks the banner height for this width and the current orientation.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // AdManager is told about the back press before the default handling closes the activity.
        AdManager.getInstance().notifyBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_activity_news_preview);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Show the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set on both the action bar and the toolbar view.
        getSupportActionBar().setTitle(R.string.news_title);
        myToolbar.setTitle(getString(R.string.news_title));

        newsPreviewImage = findViewById(R.id.newsPreviewImage);
        newsPreviewReadButton = findViewById(R.id.newsPreviewReadButton);
        newsPreviewTitle = findViewById(R.id.newsPreviewTitle);
        newsPreviewSource = findViewById(R.id.newsPreviewSource);
        newsPreviewDate = findViewById(R.id.newsPreviewDate);
        newsPreviewDescription = findViewById(R.id.newsPreviewDescription);

        // Initialize image loader.
        imageLoader = ImageLoader.getInstance();

        // The same placeholder appears while loading, for an empty link and on failure. With both
        // caches off, each preview downloads the image again. EXACTLY scaling and RGB_565, which
        // uses two bytes per pixel, keep bitmap memory low.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.v3_news_preview_empty_classic)
                .showImageForEmptyUri(R.drawable.v3_news_preview_empty_classic)
                .showImageOnFail(R.drawable.v3_news_preview_empty_classic)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Intent intent = this.getIntent();

        url = intent.getStringExtra("url");
        title = intent.getStringExtra("urlTitle");
        description = intent.getStringExtra("urlDesc");
        imageUrl = intent.getStringExtra("imageUrl");

        try {
            Uri newsUri = Uri.parse(url);

            if (newsUri != null) {
                source = newsUri.getHost();
                if (source != null && !source.isEmpty()) {
                    source = source.replace("www.", "").toUpperCase();
                }
            }
        } catch (Exception ex) {
            source = "";
        }

        // The extra must match "dd/MM/yyyy - HH:mm" in English. A date from today becomes the
        // localized "today" word plus the time, for example "<today>, 14:30". Any other date
        // becomes "dd MMM, HH:mm" with every period removed, such as one after an abbreviated
        // month name.
        dateString = intent.getStringExtra("urlDate");
        if (dateString != null && !dateString.isEmpty()) {
            Date date = null;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.ENGLISH).parse(dateString);

                if (date != null) {
                    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

                    Calendar dateCal = Calendar.getInstance();
                    Calendar todayCal = Calendar.getInstance();

                    dateCal.setTime(date);
                    todayCal.setTime(new Date());

                    // The date counts as today only when both the year and the day of the year
                    // match the current date.
                    final boolean isToday = (dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                            dateCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR));

                    final boolean isYesterday =
                            dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                                    dateCal.get(Calendar.DAY_OF_YEAR) + 1 == todayCal.get(Calendar.DAY_OF_YEAR);

                    if (isToday) {
                        dateString = getResources().getString(R.string.today) + ", " + timeFormatter.format(date);
                    } else {
                        dateString = (DateFormat.format("dd MMM", date) + ", " + timeFormatter.format(date)).replace(".", "");
                    }
                } else {
                    dateString = "";
                }
            } catch (Exception ex) {
                dateString = "";
            }
        }

        // A non-empty date gets a leading " - ". An empty or missing date stays as it is.
        if (dateString != null && !dateString.isEmpty()) {
            dateString = " - " + dateString;
        }

        // finish only schedules closing the screen, so the steps below still run for this call.
        if (url == null || url.isEmpty() || title == null || title.isEmpty()) {
            // Missing link or title, close the preview.
            finish();
        }

        newsPreviewSource.setText(source);
        newsPreviewDate.setText(dateString);
        newsPreviewTitle.setText(title);
        newsPreviewDescription.setText(description);

        // An image is requested only for a non-empty image link. Otherwise the view keeps whatever
        // its layout shows.
        if (newsPreviewImage != null && imageUrl != null && !imageUrl.isEmpty()) {
            imageLoader.displayImage(imageUrl, newsPreviewImage, options, animateFirstListener);
        }

        if (newsPreviewReadButton != null) {
            // A tap records the opened news item, opens the link with an ACTION_VIEW intent and
            // closes the preview. If parsing or startActivity throws, for example when no app can
            // handle the link, the error is logged and the preview still closes.
            newsPreviewReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri newsUri = Uri.parse(url);

                        if (newsUri != null) {
                            // Save analytics data...
                            GameDetailsTracker.getInstance().trackNewsOpened(true, url);
                            Intent i = new Intent(Intent.ACTION_VIEW, newsUri);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception ex) {
                        Log.e("NewsFragment", "Invalid link or null!!!");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the native ad to prevent memory leaks.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (mAdContainerView != null) {
            // Detach the banner, drop its listener and destroy it.
            mAdContainerView.removeAllViews();
            if (mAdView != null) {
                // The listener is cleared before destroy so that no load callback reaches this
                // activity after it is gone.
                mAdView.setAdListener(null);
                mAdView.destroy();
                mAdView = null;
            }
            mAdContainerView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen here through onBackPressed and consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Process the back button
        int id = item.getItemId();
        // The toolbar's up arrow simply closes the preview. The method returns false whatever item
        // was chosen.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad requester is set again on every resume so AdManager knows which screen is in
        // front.
        AdManager.getInstance().setCurrentRequester(AdManager.AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);

        // An existing banner is only resumed if no purchase removes ads; this path checks the
        // purchase state but not AppUtils.canShowAds. With no banner yet, or after a purchase,
        // refreshAd decides whether to build the banner or hide the slot.
        if (mAdView != null && !PurchaseState.hasProVersion() && !PurchaseState.hasNoAdsPurchase()) {
            mAdView.resume();
        } else {
            refreshAd();
        }
    }

    /**
     * The fade runs only the first time an image link loads in this process. The synchronized list
     * guards shared access and gains one entry for each new link.
     */
    private static class ImageFadeListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the loaded bitmap in over 1500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 1500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
