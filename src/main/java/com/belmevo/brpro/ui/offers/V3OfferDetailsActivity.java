/*
 * Shows one product offer that arrives as JSON in the launching intent, and closes the screen when
 * the offer is missing or lacks a title or affiliate URL. onCreate parses the offer and only then
 * calls setupViews, which binds the views, formats the price and discount text, starts the Glide
 * image loads, wires the buy button and schedules the switch from the loading layout to the
 * content. showLoading runs first, and showContent is posted later through a Handler.
 * FadeInImageListener fades the offer image in only the first time a given URL is shown, tracked
 * in a static list shared by every instance in the process.
 */
package com.belmevo.brpro.ui.offers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.ads.AdsManager.AdRequesterType;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

public class V3OfferDetailsActivity extends GenericCompatActivity {

    /**
     * Screen name passed to the analytics navigation log in onCreate.
     */
    private static final String CLASS_NAME = "OfferDetailsActivity";

    /**
     * Intent extra key holding the offer as a JSON string, which onCreate turns into a
     * ProductOffer with Gson.
     */
    public static final String OFFER_BUNDLE_EXTRA_KEY = "OFFER_BUNDLE_EXTRA_KEY";

    /**
     * Set only in onCreate; setupViews and the buy button listener dereference it without a null
     * check, so onCreate must finish the activity before setupViews whenever it is null.
     */
    private ProductOffer mOffer;

    private ImageView mOffersImage;
    private ImageView mStoreIcon;
    private Button mBuyButton;

    // Content TextViews
    private TextView mOfferTitleTv;
    private TextView mOfferStoreTv;
    private TextView mDiscountTv;
    private TextView mOfferPriceTv;
    private TextView mOfferCurrencyTv;
    private TextView mOfferOldPriceTv;

    private TextView mOfferDescriptionTv;

    private RelativeLayout mContentLoadingLayout;
    private RelativeLayout mLayoutLoading;

    @Override
    public void onBackPressed() {
        // Tells AdsManager about the back press before the default back handling runs.
        AdsManager.getInstance().notifyBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and closes the screen through onBackPressed, returning true
        // so the default key handling does not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
        }

        // Home finishes the activity, yet the method returns false for every item, home included.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_offer_details);

        Intent intent = getIntent();
        if (intent != null){
            String offerJson = intent.getStringExtra(OFFER_BUNDLE_EXTRA_KEY);
            // A blank or absent extra leaves mOffer null, so the check after this block finishes
            // the activity.
            if (!AppUtils.isBlank(offerJson)){
                mOffer = new Gson().fromJson(offerJson, ProductOffer.class);

                // Gson can yield null, and both title and affiliateUrl are required. finish() does
                // not end onCreate, so the return is what keeps setupViews from running.
                if (mOffer == null || AppUtils.isBlank(mOffer.title) || AppUtils.isBlank(mOffer.affiliateUrl)){
                    finish();
                    return;
                }

            }
        }

        if (mOffer == null){
            finish();
            return;
        }

        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen){
            AppOpenAdManager.getInstance().hideSplashScreen();
        }

        setupViews();
        // The interstitial is requested here with the NEWS type, and again in onResume with the
        // GAME_DETAILS type, which also runs right after the first onCreate.
        AdsManager.getInstance().loadInterstitialAd(AdRequesterType.AD_REQUESTER_TYPE_NEWS);

        // Analytics
        AnalyticsTracker.getInstance().logActivityNavigation(CLASS_NAME, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().loadInterstitialAd(AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);
    }

    /**
     * INVISIBLE keeps the content and button taking up their layout space while hidden, whereas
     * showContent removes the loading layout with GONE.
     */
    private void showLoading(){
        if (mContentLoadingLayout != null){
            mContentLoadingLayout.setVisibility(View.INVISIBLE);
        }

        if (mBuyButton != null){
            mBuyButton.setVisibility(View.INVISIBLE);
        }

        if (mLayoutLoading != null){
            mLayoutLoading.setVisibility(View.VISIBLE);
        }
    }

    private void showContent(){
        if (mContentLoadingLayout != null){
            mContentLoadingLayout.setVisibility(View.VISIBLE);
        }

        if (mBuyButton != null){
            mBuyButton.setVisibility(View.VISIBLE);
        }

        if (mLayoutLoading != null){
            mLayoutLoading.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        //We expect a not-null value for ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        toolbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setTitle(null);

        mOffersImage = findViewById(R.id.offerImage);
        mStoreIcon = findViewById(R.id.offer_website_icon);
        mBuyButton = findViewById(R.id.offer_buy_button);

        mOfferTitleTv = findViewById(R.id.offer_title);
        mOfferStoreTv = findViewById(R.id.offer_store);
        mDiscountTv = findViewById(R.id.discountPercentage);
        mOfferPriceTv = findViewById(R.id.offer_price);
        mOfferCurrencyTv = findViewById(R.id.offer_currency);
        mOfferOldPriceTv = findViewById(R.id.offer_price_old);
        mOfferDescriptionTv = findViewById(R.id.offer_description);

        mContentLoadingLayout = findViewById(R.id.contentLoadingLayout);

        mLayoutLoading = findViewById(R.id.offersLoading);

        // The loading state is shown before any field is filled, so the half-bound content is
        // never visible.
        showLoading();

        mOffersImage.setImageDrawable(null);
        mStoreIcon.setImageDrawable(null);

        // Define UI variables
        String offerStoreStr = "";
        String offerDiscountStr = "";
        String offerPriceStr = "";
        String offerOldPriceStr = "";

        if (!AppUtils.isBlank(mOffer.merchantName)) {
            offerStoreStr = mOffer.merchantName.toUpperCase();
        }

        // The discount text is built only for a positive percentage; for 20 it becomes the prefix,
        // then 20, then the label string.
        if (mOffer.discountPercentage > 0) {
            offerDiscountStr = "\uD83D\uDD25 " + mOffer.discountPercentage + getString(R.string.offers_discount_label_activity);
        }

        // Raw String.valueOf values are set first so they survive if formatting throws. With
        // "#,##0.00" and comma grouping, 1234.5 becomes "1,234.50".
        offerPriceStr = String.valueOf(mOffer.currentPrice);
        offerOldPriceStr = String.valueOf(mOffer.oldPrice);
        try {
            NumberFormat formatter = new DecimalFormat("#,##0.00");
            offerPriceStr = formatter.format(mOffer.currentPrice);
            offerOldPriceStr = formatter.format(mOffer.oldPrice);
        } catch (Exception e) {
        }

        // Only the old price carries the currency in its own text, because the current price shows
        // the currency in a separate TextView.
        offerOldPriceStr = mOffer.currency + offerOldPriceStr;

        mOfferStoreTv.setText(offerStoreStr);
        mDiscountTv.setText(offerDiscountStr);
        if (mOffer.discountPercentage > 0) {
            mDiscountTv.setVisibility(View.VISIBLE);
        } else {
            mDiscountTv.setVisibility(View.INVISIBLE);
        }

        // The struck-through old price is hidden only when both prices match and the discount is
        // exactly 0. With prices 10 and 10 and discount 0 it is hidden; with the same prices and
        // discount 5 it is shown.
        if (mOffer.currentPrice == mOffer.oldPrice && mOffer.discountPercentage == 0) {
            mOfferOldPriceTv.setVisibility(View.INVISIBLE);
        } else {
            mOfferOldPriceTv.setVisibility(View.VISIBLE);
        }

        mOfferTitleTv.setText(mOffer.title);
        mOfferDescriptionTv.setText(mOffer.description);
        mOfferPriceTv.setText(offerPriceStr);
        mOfferCurrencyTv.setText(mOffer.currency);
        mOfferOldPriceTv.setText(offerOldPriceStr);
        // OR-ing the flag adds the strike-through while keeping the paint flags already set.
        mOfferOldPriceTv.setPaintFlags(mOfferOldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //Setting Offers Image
        if (mOffersImage != null &&
                mOffer.imageUrl != null &&
                !mOffer.imageUrl.isEmpty() &&
                ImageOptionsUtils.isContextAlive(this)) {

            // Loads only with a non-empty URL and when ImageOptionsUtils allows it. The listener
            // fades the image in on its first display.
            Glide.with(this)
                    .load(mOffer.imageUrl)
                    .apply(ImageOptionsUtils.getPlaceholderOptions(R.drawable.v3_news_preview_empty_classic))
                    .listener(new FadeInImageListener(mOffer.imageUrl))
                    .into(mOffersImage);
        }

        // Setting store icon
        String merchantLogoUrl = ChampionshipDataManager.getOffersMerchantLogoUrl(mOffer.merchantKey);
        // Unlike the offer image, this load has no URL check and no listener, so the store icon
        // never fades in.
        if (ImageOptionsUtils.isContextAlive(this)) {
            Glide.with(this).load(merchantLogoUrl)
                    .apply(ImageOptionsUtils.getPlaceholderOptions(R.drawable.v3_news_preview_empty_classic))
                    .into(mStoreIcon);
        }

        if (mBuyButton != null) {
            // Logs the click, then opens the affiliate URL. "NONE" stands in for a missing team
            // id.
            mBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The team id is read at click time, so a favorite changed after the screen
                    // opened is the one logged.
                    String afId = FavoriteTeamManager.getCurrentFavoriteTeam();
                    if (AppUtils.isBlank(afId)) {
                        afId = "NONE";
                    }

                    // Analytics
                    AnalyticsTracker.getInstance().logOfferDetailsNavigateStore(afId, mOffer.affiliateUrl);
                    AppUtils.openUrl(V3OfferDetailsActivity.this, mOffer.affiliateUrl);
                }
            });
        }

        // Show the content right away, or after 1.5s when TrialStatus.isLocked() is true
        int contentDelayMillis = 0;
        if (TrialStatus.isLocked()) {
            contentDelayMillis = 1500;
        }
        // The Handler is created on the main thread inside onCreate, so even a 0 ms delay runs
        // showContent only after onCreate returns; runOnUiThread then runs it at once because it
        // is already on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                V3OfferDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        V3OfferDetailsActivity.this.showContent();
                    }
                });
            }
        }, contentDelayMillis);

        // afId gets the "NONE" fallback, and onCreate has already required a non-null offer with a
        // non-blank affiliateUrl, so the check below passes whenever setupViews is reached from
        // onCreate.
        String afId = FavoriteTeamManager.getCurrentFavoriteTeam();
        if (AppUtils.isBlank(afId)) {
            afId = "NONE";
        }
        if (mOffer != null && !AppUtils.isBlank(afId) && !AppUtils.isBlank(mOffer.affiliateUrl)) {
            // Analytics
            AnalyticsTracker.getInstance().logOfferDetails(afId, mOffer.affiliateUrl);
        }
    }

    public static class FadeInImageListener implements RequestListener {

        /**
         * Static and synchronized, so it is shared across all listeners and activities; it only
         * grows for the life of the process, and contains scans it linearly.
         */
        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        private final String imageUrl;

        public FadeInImageListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Casts the loaded resource to Drawable, relying on the load producing a Drawable.
            return fadeInImage((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide handle the failure itself, for example by applying the
            // placeholder options.
            return false;
        }

        public boolean fadeInImage(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (drawable != null && target instanceof ImageViewTarget) {
                ImageViewTarget imageViewTarget = (ImageViewTarget) target;
                ImageView imageView = (ImageView) imageViewTarget.getView();
                // Only the first display of a URL starts at alpha 0 and fades to 1 over 1500 ms;
                // reopening the same offer shows the image without a fade.
                if (!displayedImages.contains(imageUrl)) {
                    imageView.setAlpha(0f);
                    imageView.animate()
                            .alpha(1f)
                            .setDuration(1500)
                            .start();

                    displayedImages.add(imageUrl);
                }
            }

            // Returning false leaves Glide to set the drawable on the target, while the alpha
            // animation on the view runs alongside.
            return false;
        }
    }
}
