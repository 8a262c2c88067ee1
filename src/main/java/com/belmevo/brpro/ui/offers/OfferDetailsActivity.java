/*
 * Shows one product offer that arrives as JSON in the launching intent, and closes at once if that
 * JSON is missing, cannot be parsed, or has no title or affiliate link. onCreate parses the offer,
 * and setupViews then fills the toolbar, texts, formatted prices and Glide images. It also wires
 * the buy button to log the click and open the affiliate link, and shows the content after a delay
 * of 1500 ms when TrialStatus.isLocked() and 0 otherwise. ImageLoadListener fades an image in only
 * the first time its URL appears, using a static list shared by every instance. Interstitial ads
 * are requested on create and again on each resume.
 */
package com.belmevo.brpro.ui.offers;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.google.gson.Gson;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class OfferDetailsActivity extends GenericCompatActivity {

    /**
     * Used both as the log tag and as the screen name sent to analytics navigation.
     */
    private static final String CLASS_NAME = "OfferDetailsActivity";
    /**
     * Intent extra key whose value must be a ProductOffer serialized to JSON by Gson.
     */
    public static final String OFFER_BUNDLE_EXTRA_KEY = "OFFER_BUNDLE_EXTRA_KEY";

    /**
     * Set only in onCreate; setupViews and the buy click read it without a null check, so they
     * rely on onCreate having closed the screen when it is null.
     */
    private ProductOffer offer;
    private Button buyButton;
    private RelativeLayout contentLoadingLayout;
    private RelativeLayout layoutLoading;
    private ImageView offersImage;
    private ImageView storeIcon;
    private TextView offerTitleTv;
    private TextView offerStoreTv;
    private TextView offerDiscountTv;
    private TextView offerPriceTv;
    private TextView offerCurrencyTv;
    private TextView offerOldPriceTv;
    private TextView offerDescriptionTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);

        Intent it = getIntent();
        if (it != null) {
            String offerJson = it.getStringExtra(OFFER_BUNDLE_EXTRA_KEY);
            // A blank or missing extra skips parsing and leaves offer null, which the later null
            // check turns into finish().
            if (!AppUtils.isBlank(offerJson)) {
                try {
                    // Malformed JSON throws here; the catch sets offer to null so the check below
                    // closes the screen.
                    offer = new Gson().fromJson(offerJson, ProductOffer.class);
                } catch (Exception e) {
                    Log.e(CLASS_NAME, "Failed to parse offer JSON", e);
                    offer = null;
                }
                // If parsing failed or essential fields are missing, close the activity
                if (offer == null || AppUtils.isBlank(offer.title) || AppUtils.isBlank(offer.affiliateUrl)) {
                    // The return is needed because finish() only schedules the close; without it
                    // setupViews would run with an incomplete offer.
                    finish();
                    return;
                }
            }
        }

        // Covers a null intent or a blank extra, the cases where the parse block above never ran.
        if (offer == null) {
            finish();
            return;
        }

        // While the app-open ad manager flags its splash screen as showing, it is asked to show it
        // over this activity as well.
        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen) {
            AppOpenAdManager.getInstance().showSplashScreen(this);
        }

        setupViews();
        // Uses the news requester type here; onResume, which runs right after onCreate, requests
        // again with the game-details type.
        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);
        AnalyticsTracker.getInstance().logActivityNavigation(CLASS_NAME,Boolean.FALSE);
    }

    @Override
    public void onBackPressed() {
        // The ads manager is notified before super, because super.onBackPressed finishes the
        // activity.
        AdsManager.getInstance().notifyBackPressed();
        super.onBackPressed();
    }

    /**
     * Returning true consumes BACK, so the activity closes through onBackPressed instead of the
     * default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Detect the Back key (keyCode 4)
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Close the activity
            onBackPressed();
            // Indicate that the event was handled
            return true;
        }

        // Call the superclass method to handle other key events
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The home arrow finishes the activity, yet the method still returns false; other items get no
     * handling here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }


    /**
     * Requires a non-null offer. The views are looked up first, then switched to the loading
     * state, so nothing shows before the delayed showContentState call.
     */
    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        // ColorDrawable(0) is a fully transparent colour, so both the action bar and the toolbar
        // draw no background.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        toolbar.setBackgroundDrawable(new ColorDrawable(0));
        toolbar.setTitle(null);

        offersImage = findViewById(R.id.offerImage);
        storeIcon = findViewById(R.id.offer_website_icon);
        buyButton = findViewById(R.id.offer_buy_button);
        offerTitleTv = findViewById(R.id.offer_title);
        offerStoreTv = findViewById(R.id.offer_store);
        offerDiscountTv = findViewById(R.id.discountPercentage);
        offerPriceTv = findViewById(R.id.offer_price);
        offerCurrencyTv = findViewById(R.id.offer_currency);
        offerOldPriceTv = findViewById(R.id.offer_price_old);
        offerDescriptionTv = findViewById(R.id.offer_description);
        contentLoadingLayout = findViewById(R.id.contentLoadingLayout);
        layoutLoading = findViewById(R.id.offersLoading);
        showLoadingState();


        // Clear old images before setting new ones
        offersImage.setImageDrawable(null);
        storeIcon.setImageDrawable(null);

        // Stays an empty string when the merchant name is blank, which leaves the store line
        // empty.
        String storeName = "";
        if (!AppUtils.isBlank(offer.merchantName)) {
            storeName = offer.merchantName.toUpperCase();
        }

        String discountPercentage="";
        // A fixed emoji, the number and a label string are joined; for example 25 gives the emoji,
        // "25" and then the label. Zero or negative values leave the text empty.
        if (offer.discountPercentage>0){
            discountPercentage= "\uD83D\uDD25 "+offer.discountPercentage+getString(R.string.offers_discount_label_activity);
        }

        // These plain String.valueOf values are kept only if formatting throws.
        String price=String.valueOf(offer.currentPrice);
        String priceOld=String.valueOf(offer.oldPrice);

        try {
            // With the default locale's separators, 1234.5 becomes "1,234.50".
            DecimalFormat formatter = new DecimalFormat("#,##0.00"); // Always show 2 decimals
            price=formatter.format(offer.currentPrice);
            priceOld=formatter.format(offer.oldPrice);
        } catch (Exception ex) {
            // ignore
        }

        // The currency is prepended with no space, so "$" and 99.9 give "$99.90". The current
        // price instead shows its currency in a separate view.
        priceOld=offer.currency+priceOld;

        offerStoreTv.setText(storeName);
        offerDiscountTv.setText(discountPercentage);

        if (offer.discountPercentage>0){
            offerDiscountTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            offerDiscountTv.setVisibility(View.INVISIBLE);
        }

        // The old price is hidden only when both prices are exactly equal (a double comparison)
        // and there is no discount.
        if (offer.currentPrice==offer.oldPrice && offer.discountPercentage==0) {
            offerOldPriceTv.setVisibility(View.INVISIBLE);
        } else {
            offerOldPriceTv.setVisibility(View.VISIBLE);
        }

        offerTitleTv.setText(offer.title);
        offerDescriptionTv.setText(offer.description);
        offerPriceTv.setText(price);
        offerCurrencyTv.setText(offer.currency);
        offerOldPriceTv.setText(priceOld);
        // The strike-through flag is OR-ed in, so the paint flags the view already has are kept.
        offerOldPriceTv.setPaintFlags(offerOldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (offersImage != null && offer.imageUrl != null && !offer.imageUrl.isEmpty()) {
            // Glide is started only while ImageOptionsUtils.isContextAlive reports this activity
            // as usable. The listener adds the first-time fade.
            if (ImageOptionsUtils.isContextAlive(this)) {
                Glide.with(this).load(offer.imageUrl)
                        .apply(ImageOptionsUtils.getNoMemoryNoDiskOptions(R.drawable.v3_news_preview_empty_classic))
                        .listener(new ImageLoadListener(offer.imageUrl))
                        .into(offersImage);
            }
        }

        // The store logo URL is built from merchantKey and loaded without the fade listener and
        // without an empty-URL check.
        String storeIconUrl =ChampionshipDataManager.getOffersMerchantLogoUrl(offer.merchantKey);
        if (ImageOptionsUtils.isContextAlive(this)) {
            Glide.with(this).load(storeIconUrl)
                    .apply(ImageOptionsUtils.getNoMemoryNoDiskOptions(R.drawable.v3_news_preview_empty_classic))
                    .into(storeIcon);
        }


        // Buy button
        if (buyButton != null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String team = FavoriteTeamManager.getCurrentFavoriteTeam();
                    // Analytics gets "NONE" when there is no favourite team, and the event is
                    // logged before the link is opened.
                    if (AppUtils.isBlank(team)) team="NONE";
                    AnalyticsTracker.getInstance().logOfferDetailsNavigateStore(team,offer.affiliateUrl);

                    AppUtils.openUrl(OfferDetailsActivity.this,offer.affiliateUrl);
                }
            });
        }

        int delay = 0;

        if (TrialStatus.isLocked()) {
            // When TrialStatus.isLocked() is true, the content stays hidden behind the loading
            // layout for 1.5 seconds.
            delay=1500;
        } else {
            delay=0;
        }

        // Show the content after the delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContentState();
                    }
                });
            }
        }, delay);

        String teamKey = FavoriteTeamManager.getCurrentFavoriteTeam();

        if (AppUtils.isBlank(teamKey)) {
            // After this substitution teamKey is never blank. Since onCreate already required
            // affiliateUrl, the logging condition below holds for any offer that gets this far.
            teamKey="NONE";
        }

        if (offer!=null && !AppUtils.isBlank(teamKey) && !AppUtils.isBlank(offer.affiliateUrl)) {
            AnalyticsTracker.getInstance().logOfferDetails(teamKey,offer.affiliateUrl);
        }

    }
    /**
     * Reverses showLoadingState: content and buy button become visible, and the spinner is removed
     * with GONE.
     */
    private void showContentState() {
        if (contentLoadingLayout != null) contentLoadingLayout.setVisibility(View.VISIBLE);
        if (buyButton != null) buyButton.setVisibility(View.VISIBLE);
        if (layoutLoading != null) layoutLoading.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the content's layout space, so the screen does not reflow when it appears.
     */
    private void showLoadingState() {
        if (contentLoadingLayout != null) contentLoadingLayout.setVisibility(View.INVISIBLE);
        if (buyButton != null) buyButton.setVisibility(View.INVISIBLE);
        if (layoutLoading != null) layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Used as a Glide listener to fade an image in once per URL; it never consumes an event.
     */
    public static class ImageLoadListener implements RequestListener {
        private final String imageUrl;
        /**
         * Static and synchronized, so it is shared by all activities in the process. It only ever
         * grows, and contains() scans it linearly.
         */
        private static final List<String> displayedImages = java.util.Collections.synchronizedList(new LinkedList<String>());
        public ImageLoadListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide handle the failure itself, for example by showing the
            // configured placeholder.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return fadeInImage((android.graphics.drawable.Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean fadeInImage(android.graphics.drawable.Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Only ImageViewTarget gives access to the ImageView; other targets and null resources
            // are not animated.
            if (resource != null && target instanceof ImageViewTarget) {
                android.widget.ImageView imgView = (android.widget.ImageView) ((ImageViewTarget<?>) target).getView();
                if (!displayedImages.contains(imageUrl)) {
                    // Not displayed yet, so animate
                    imgView.setAlpha(0f);
                    // Starts fully transparent and animates to opaque over 1500 ms. A URL that is
                    // already listed appears at whatever alpha the view already has.
                    imgView.animate().alpha(1f).setDuration(1500).start();
                    displayedImages.add(imageUrl);
                }
            }
            return false; // important to return false so Glide still loads the image
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);
    }
}
