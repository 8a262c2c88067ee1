/*
 * Shows the details of one football match that arrives as JSON in an intent extra: a header with
 * teams, score, penalties, state and date, a tabbed ViewPager of fragments supplied by
 * MatchDetailsPagerAdapter, and either a banner or a large medium-rectangle ad chosen by remote
 * config. While resumed, a main-looper timer, push broadcasts and the menu creation trigger a
 * two-stage reload: fetchCurrentChampionshipAsync leads to onChampionshipLoaded, which refreshes
 * currentGame and the header and then requests full match data, whose onResult feeds the fragments
 * and stops their spinners. Receivers and the timer are set up in onResume and torn down in
 * onPause. Sharing hides the tabs and toolbar, captures the app bar asynchronously, and restores
 * them in onBitmapReady.
 */
package com.belmevo.brpro.ui.matchdetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.data.ChampionshipDTO;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.fullgame.FullMatchDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.FullMatchDataManager;
import com.belmevo.brpro.managers.data.InAppReviewManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.BitmapStacker;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

/**
 * Serves as the callback target for three async sources: championship loads arrive in
 * onChampionshipLoaded, full match loads in onResult, and screenshot captures in onBitmapReady.
 */
public class MatchDetailsActivity extends GenericCompatActivity
        implements ChampionshipDataManager.ChampionshipCallback, FullMatchDataManager.FullMatchCallback, BitmapStacker.BitmapCallback {


    /**
     * Intent extra key whose value is the MatchDTO serialized as JSON; onCreate parses it with
     * Gson and finishes the activity when it is null or cannot be parsed.
     */
    public static final String GAME_DETAILS_EXTRA = "GAME_DETAILS_EXTRA";

    /**
     * Item id of the share action; onCreateOptionsMenu adds the item using the same literal, so
     * both must stay equal for onOptionsItemSelected to recognise a tap.
     */
    private final int shareOptionsMenuId = 271221356;

    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private AppBarLayout topLayout;
    private MotionLayout mConstraintLayout;
    private TabLayout tabLayout;

    private FrameLayout mAdContainerView;
    private AdView mAdView;
    private AdView mLargeAdView;

    /**
     * Copied from the parsed match in onCreate and passed both to the pager adapter and to every
     * full match request.
     */
    String currentChampionshipKey;
    /**
     * Starts as the match from the intent and is replaced by the matching entry of each
     * championship that loads, so the header and the overview follow live data.
     */
    private MatchDTO currentGame;
    private FullMatchDTO currentFullGame;
    /**
     * Set by refreshGameDataIfIdle and cleared only in onResult, so it spans both the championship
     * fetch and the full match fetch.
     */
    private Boolean isRefreshingData = false;

    private MatchDetailsPagerAdapter fragmentsAdapter;
    /**
     * Position of the page shown before the latest selection, or -1 before any selection, letting
     * onPageSelected tell which fragment is being left.
     */
    private int previousFragmentPage = -1;

    /**
     * Drives the repeating refresh; stopRefreshTimer clears and nulls it, and the delayed starter
     * reads null as a sign that the loop must not begin.
     */
    private Handler mRefreshTimerHandler;
    /**
     * Holds only the first delayed kick-off of the refresh loop, so stopping before the first
     * period passes also cancels the start.
     */
    private Handler mInitRefreshTimerHandlerWithDelay;
    private Runnable mRefreshTimerHandlerTask;
    /**
     * True until onResume and again from onPause; the refresh task checks it on each run and ends
     * the loop once it is true.
     */
    private Boolean isPaused = true;

    // Refreshing & ConfigChange
    private static final String TAG_FGC_SILENT_REFRESH_TIMER = "FGC_TAG_REFRESH_TIMER";

    private static final String CLASS_NAME = "GameDetailsActivity";
    private BroadcastReceiver mLocalBroadcastReceiver;
    /**
     * Prevents registerReceivers from registering a second receiver and network callback when
     * onResume runs again without an onPause in between.
     */
    private Boolean mNotificationsRegistered = false;
    /**
     * The global layout listener added in loadBannerIntoContainer is never removed, so this flag
     * is what limits it to a single banner load.
     */
    private boolean mBannerAdContainerInitialLayoutComplete = false;
    /**
     * Keeps setAdSize to one call per AdView; later loads reuse the size computed from the first
     * measured container width.
     */
    private boolean mBannerSetSizeAlreadyCalled = false;

    //Header elements
    private TextView team1Name;
    private TextView team2Name;
    private TextView team1Goals;
    private TextView team2Goals;
    //Date between teams
    private TextView gameDate;
    private TextView gamePenaltis;
    private ImageView team1Flag;
    private ImageView team2Flag;
    private ImageView versusIndicator;

    private TextView gameStateShimmerTextView;

    //Typefaces
    private Typeface lightTypeface;
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    private ShimmerFrameLayout shimmerViewContainer;

    private int normalGameStateTextColor;
    private int finalizedGameStateTextColor;
    /**
     * The network callback reports an already connected network as soon as it is registered; this
     * flag skips that first report so the ad is not reloaded at registration time.
     */
    private boolean firstConnectivityChangedDiscarded = false;



    private Drawable gameStatusTextFinalizedDrawable;
    private Drawable gameStatusTextInProgressDrawable;

    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Read from remote config in onCreate; the large ad's failure listener sets it to false, so
     * the activity falls back to the banner for the rest of its life.
     */
    private boolean mGameDetailsLargeAdEnabled = false;
    int mLargeAdViewMaxHeightDP = 220;
    int mLargeAdViewHorizontalMarginDP = 24;
    private Boolean mOpenedFromPushNotification = false;

    public MatchDetailsActivity()
    {
        super();

    }

    /**
     * Replaces every tab's default view with a TextView so the selected tab can switch to the bold
     * typeface and the others to the regular one. It must run after the adapter is set and after
     * any start page is chosen, because the bold tab is picked from container.getCurrentItem() at
     * this moment.
     */
    private void setupTabLayout(final ViewPager container) {
        tabLayout = findViewById(R.id.game_detail_tab_layout);
        tabLayout.setupWithViewPager(container);

        for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {
            TabLayout.Tab tabItem = tabLayout.getTabAt(tabIndex);
            if (tabItem != null) {
                final TextView tabTextView = new TextView(this);
                tabItem.setCustomView(tabTextView);
                tabTextView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tabItem.getText());
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Only the typeface differs between the branches; the colour in both comes from
                // the tab layout's colour state list, which handles selected and unselected tabs
                // itself.
                if (tabIndex == container.getCurrentItem()) {
                    tabTextView.setTypeface(boldTypeface);
                    tabTextView.setTextColor(tabLayout.getTabTextColors());
                } else {
                    tabTextView.setTypeface(regularTypeface);
                    tabTextView.setTextColor(tabLayout.getTabTextColors());
                }

            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with taps, and restyles the newly selected tab's custom
                // view as bold.
                container.setCurrentItem(tab.getPosition());
                TextView customTextView = (TextView) tab.getCustomView();
                customTextView.setTextColor(tabLayout.getTabTextColors());
                customTextView.setTypeface(boldTypeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customTextView = (TextView) tab.getCustomView();
                // Only the typeface is reset here, since the colour state list already reflects
                // the unselected state.
                customTextView.setTypeface(regularTypeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // No-op
            }
        });
    }



    /**
     * Page changes are used to log analytics and to tell the overview and narration fragments when
     * they become visible or hidden; scroll callbacks are ignored.
     */
    private final ViewPager.OnPageChangeListener fragmentPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Positions are mapped to tab kinds through the adapter, so the logic below does not
            // depend on the tab order.
            MatchDetailsPagerAdapter.MatchDetailsTab currentTab = fragmentsAdapter.getTabAt(position);
            MatchDetailsPagerAdapter.MatchDetailsTab previousTab = null;
            if (previousFragmentPage >= 0) {
                previousTab = fragmentsAdapter.getTabAt(previousFragmentPage);
            }


            // Register analytics event
            switch (currentTab) {
                case OVERVIEW:
                    AnalyticsTracker.getInstance().logFragmentNavigation("GameOverviewFragment");
                    break;

                case LINEUP:
                    AnalyticsTracker.getInstance().logFragmentNavigation("GameTeamsLineupFragment");
                    break;

                case LIVE_COMMENTS:
                    AnalyticsTracker.getInstance().logFragmentNavigation("OldFragmentGameDetailsNarration");
                    break;

                default:
                    break;
            }

            // The fragment being entered is notified before the one being left: moving from
            // LIVE_COMMENTS to OVERVIEW first calls the overview's onPageSelected and then the
            // narration's onNarrationFragmentExited. Each call is skipped while the adapter has
            // not created that fragment.
            if (currentTab == MatchDetailsPagerAdapter.MatchDetailsTab.OVERVIEW && fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                Log.e("PageChanged", "Entrou overview");
                fragmentsAdapter.fragmentOverview.onPageSelected();
            }
            else if (currentTab == MatchDetailsPagerAdapter.MatchDetailsTab.LIVE_COMMENTS && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Entrou na narração");
                fragmentsAdapter.fragmentNarration.onNarrationFragmentEntered();
            }

            // At most one exit branch can run, because previousTab holds a single value; an exit
            // fires only when the new tab differs from the old one.
            if (previousTab == MatchDetailsPagerAdapter.MatchDetailsTab.LIVE_COMMENTS && currentTab != MatchDetailsPagerAdapter.MatchDetailsTab.LIVE_COMMENTS && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Saiu da narração");
                fragmentsAdapter.fragmentNarration.onNarrationFragmentExited();
            }
            else if (previousTab == MatchDetailsPagerAdapter.MatchDetailsTab.OVERVIEW && currentTab != MatchDetailsPagerAdapter.MatchDetailsTab.OVERVIEW && fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                Log.e("PageChanged", "Saiu overview");
                fragmentsAdapter.fragmentOverview.onPageDeselected();
            }

            // Saved so the next selection knows which tab it leaves; the direct call from onCreate
            // runs while this is still -1, so only the enter branch fires there.
            previousFragmentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Chooses what to do with ads for the current mode: when TrialStatus.isLocked() is false the
     * ad view of the active mode is hidden, otherwise the large ad or the banner is loaded. It is
     * called from onResume, from the network callback and after a large ad failure.
     */
    private void loadAdForLayout() {
        if (!TrialStatus.isLocked()) {
            if (mGameDetailsLargeAdEnabled) {
                hideLargeAdView();
            }
            else {
                hideBannerAdContainer();
            }

            return;
        }

        if (mGameDetailsLargeAdEnabled) {
            loadLargeBannerAd();
        }
        else {
            loadBannerIntoContainer();
        }
    }

    /**
     * Looks the container up again rather than relying on the field, so it also works before any
     * banner was created.
     */
    private void hideBannerAdContainer() {
        mAdContainerView = findViewById(R.id.ad_view_container);
        if (mAdContainerView != null) {
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until loadLargeBannerAd has created the view; it also tells the overview
     * fragment to hide the slot that hosts the large ad.
     */
    private void hideLargeAdView() {
        if (mLargeAdView != null) {
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.hideLargeBanner();
            }

            mLargeAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two main-looper handlers: the starter fires once after
     * GAME_DETAILS_SILENT_TIMER_MILLISECONDS and runs the task, and the task then reposts itself
     * on mRefreshTimerHandler with the same period until isPaused is true. Each call replaces both
     * handlers, so onResume depends on onPause having stopped the previous pair.
     */
    private void startRefreshTimer() {
        mRefreshTimerHandler = new Handler(Looper.getMainLooper());
        mRefreshTimerHandlerTask = new Runnable(){
            public void run() {
                Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Run()");

                if (!isPaused) {
                    Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Refreshing!");
                    refreshGameData();
                    // The next run is scheduled right after the async fetch is requested, so the
                    // period counts from the start of one request to the start of the next, not
                    // from its completion.
                    mRefreshTimerHandler.postDelayed(mRefreshTimerHandlerTask, ChampionshipDataManager.GAME_DETAILS_SILENT_TIMER_MILLISECONDS);
                }
                else {
                    // Cancels everything still queued on both handlers and nulls them, ending the
                    // loop.
                    stopRefreshTimer();
                    Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh isPaused -- stop!");
                }

            }
        };

        mInitRefreshTimerHandlerWithDelay = new Handler(Looper.getMainLooper());
        mInitRefreshTimerHandlerWithDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopRefreshTimer nulls this handler, so a start that was already queued does not
                // revive a stopped loop.
                if (mRefreshTimerHandler != null) {
                    mRefreshTimerHandlerTask.run();
                }
            }
        }, ChampionshipDataManager.GAME_DETAILS_SILENT_TIMER_MILLISECONDS);
    }

    /**
     * Needs the content view to be set and currentGame to be parsed, because it ends by filling
     * the header; topLayout and mConstraintLayout found here are later used by the header scroll
     * animation and by sharing.
     */
    private void bindViews() {
        team1Flag = findViewById(R.id.team1image);
        team2Flag = findViewById(R.id.team2image);

        team1Name = findViewById(R.id.team1title);
        team2Name = findViewById(R.id.team2title);
        team1Goals = findViewById(R.id.team1goals);
        team2Goals = findViewById(R.id.team2goals);

        //Date between teams
        gameDate = findViewById(R.id.gameDate);
        gamePenaltis = findViewById(R.id.gamePenaltis);
        shimmerViewContainer = findViewById(R.id.shimmer_view_container);

        gameStateShimmerTextView = findViewById(R.id.gameState);
        versusIndicator = findViewById(R.id.iv_icon_versus);

        topLayout = findViewById(R.id.app_bar_layout);
        mConstraintLayout  = findViewById(R.id.constraintLayout);

        updateGameHeader();
    }

    /**
     * The adaptive size is computed from the container's width, which is why callers wait for a
     * laid-out container before calling this.
     */
    private void loadBannerAd() {
        if (mAdView != null && mBannerSetSizeAlreadyCalled == false) {
            AdSize adSize = AppUtils.getAdSize(this, mAdContainerView);
            // Set the adaptive ad size to the ad view.
            mAdView.setAdSize(adSize);
            mBannerSetSizeAlreadyCalled = true;
        }

        // Create an ad request.
        AdRequest adRequest = AdsManager.buildAdRequest();
        // Any exception from loadAd is logged and swallowed, leaving the banner empty instead of
        // ending the activity.
        try {
            mAdView.loadAd(adRequest);
        } catch (Exception ex) {
            Log.e("BrProAds", "IllegalState exception loading ad!!" + ex.getMessage());
        }
    }

    /**
     * A null game or a zero shareButtonEnabled flag means the share action stays hidden.
     */
    private boolean hasShareableGame() {
        return (this.currentGame != null && this.currentGame.shareButtonEnabled != 0);
    }

    /**
     * The first call creates the banner AdView, places it as the only child of the container and
     * attaches the logging listener; later calls reuse that AdView and simply load again.
     */
    private void loadBannerIntoContainer() {

            mAdContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
            if (mAdContainerView != null) {

                if (mAdView == null) {
                    mAdView = new AdView(this);
                    mAdView.setAdUnitId(RemoteConfigUtils.getGamedetailsBannerId());

                    mAdContainerView.removeAllViews();
                    mAdContainerView.addView(mAdView);

                    mAdView.setAdListener(adListener);
                    mAdView.setVisibility(View.VISIBLE);
                }

                // Since we're loading the banner based on the adContainerView size,
                // we need to wait until this view is laid out before we can get the width.
                if (mAdContainerView.getWidth() == 0f) {
                    mAdContainerView
                            .getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // Layout passes repeat, so the flag limits the
                                            // deferred load to the first pass after registration.
                                            if (mBannerAdContainerInitialLayoutComplete == false) {
                                                mBannerAdContainerInitialLayoutComplete = true;
                                                loadBannerAd();
                                            }
                                        }
                                    });
                    return;
                }
                else {
                    loadBannerAd();
                }
        }

    }

    /**
     * The large AdView is created on the first call; later calls load a new ad into it. The
     * overview fragment reaches it through getLargeAdView.
     */
    private void loadLargeBannerAd() {
        // Returns at once when TrialStatus.isLocked() is false, so this method alone never shows a
        // large ad in that state.
        if (!TrialStatus.isLocked()) {
            return;
        }

        // An existing large ad view just gets a fresh request, keeping its listener and the place
        // where the overview fragment put it.
        if (mLargeAdView != null) {
            mLargeAdView.loadAd(AdsManager.buildAdRequest());
            return;
        }
        mLargeAdView = new AdView(this);
        mLargeAdView.setBackgroundColor(getResources().getColor(R.color.Transparent));
        mLargeAdView.setAdUnitId(RemoteConfigUtils.getGamedetailsOverviewBannerId());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppUtils.pxToDp(displayMetrics.widthPixels);

        // A fixed medium rectangle is used, so the display metrics read above do not affect the
        // size.
        mLargeAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        mLargeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                hideLargeAdView();
                mGameDetailsLargeAdEnabled = false;
                loadAdForLayout();

                if (adError != null && adError.getMessage() != null) {
                    String msg = adError.getMessage();
                    Log.e("GameDetails", "LargeBanner Failed to load:" + msg);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showLargeAdView();
                Log.e("GameDetails", "LargeBanner Loaded!");
            }
        });

        // Create an ad request.
        AdRequest adRequest = AdsManager.buildAdRequest();
        mLargeAdView.loadAd(adRequest);
    }

    // Update UI with more data from championship
    private void updateFromChampionship(ChampionshipDTO championship) {
        if (championship != null) {
            if (championship.matches != null && !championship.matches.isEmpty()) {

                for (MatchDTO championshipMatch: championship.matches) {
                    // A match is the same only if team1Key, team2Key and round all agree: with
                    // keys A and B in round 5, an entry with A and B in round 4 is skipped.
                    // TextUtils.equals treats two null keys as equal.
                    if (TextUtils.equals(championshipMatch.team1Key, currentGame.team1Key) && TextUtils.equals(championshipMatch.team2Key, currentGame.team2Key) && championshipMatch.round == currentGame.round) {
                        currentGame = championshipMatch;
                        break;
                    }
                }

                updateGameHeader();
            }

            if (fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.setGameData(currentGame);
            }
        }
    }

    /**
     * Registers a local broadcast receiver for push notifications and a network callback for
     * connections with internet capability; unregisterReceivers in onPause undoes both and clears
     * the flag.
     */
    private void registerReceivers() {
        if (!mNotificationsRegistered) {

            this.mLocalBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Local Notification Rcvd

                    Log.e("GameDetails", "Received local broadcast:" + intent.getAction());

                    // A push broadcast starts a championship reload through
                    // onNotificationReceived.
                    if (intent.getAction().equals("NOTIFICATION_PUSH_RECEIVED")) {
                        onNotificationReceived();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NOTIFICATION_PUSH_RECEIVED");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.mLocalBroadcastReceiver, intentFilter);

            this.mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            this.mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Network callbacks arrive on a ConnectivityManager thread, so the ad reload
                    // is posted to the main thread, where views and AdView must be touched.
                    runOnUiThread(() -> {
                        if (!firstConnectivityChangedDiscarded) {
                            // Discard the first callback
                            firstConnectivityChangedDiscarded = true;
                        } else {
                            Log.e("BrProAds", "Network available - refresh ads");
                            loadAdForLayout();
                        }
                    });
                }
            };

            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            this.mConnectivityManager.registerNetworkCallback(request, this.mNetworkCallback);



            mNotificationsRegistered = true;

            Log.e("GameDetails", "Registered broadcasts");
        }
    }

    /**
     * Resolves the theme attribute to a colour resource and tints the share icon with it, so the
     * icon matches the toolbar colours of the current theme.
     */
    private void tintMenuIcon(MenuItem shareItem) {
        if (shareItem != null && shareItem.getIcon() != null) {
            int iconColorId = com.belmevo.brpro.ui.theme.ThemeManager.resolveAttrResourceId(this, R.attr.gameDetailsToolbarIconsColor);
            shareItem.getIcon().setColorFilter(
                    ContextCompat.getColor(this, iconColorId),
                    PorterDuff.Mode.SRC_ATOP
            );
        }
    }

    /**
     * Redraws the header from currentGame and does nothing when it is null. Negative goal or
     * penalty counts mean "no value": goals of -1 show an empty field, 2 shows "2", and penalties
     * of 4 and 3 show "[4 x 3]" only when both counts are zero or more.
     */
    private void updateGameHeader() {
        if (currentGame != null) {
            team1Name.setText(currentGame.team1Name);
            team2Name.setText(currentGame.team2Name);

            if (currentGame.team1Goals >= 0) {
                team1Goals.setText(currentGame.team1Goals + "");
            }
            else {
                team1Goals.setText("");
            }

            if (currentGame.team2Goals >= 0) {
                team2Goals.setText(currentGame.team2Goals + "");
            }
            else {
                team2Goals.setText("");
            }

            // Penaltis
            gamePenaltis.setText("");
            if (currentGame.team1Penalties >= 0 && currentGame.team2Penalties >= 0) {
                gamePenaltis.setText("[" + currentGame.team1Penalties + " x " + currentGame.team2Penalties + "]");
            }

            //Change flags
            team1Flag.setImageResource(R.drawable.v3_ic_empty_team_logo);
            team2Flag.setImageResource(R.drawable.v3_ic_empty_team_logo);

            if (currentGame.team1Key != null && !currentGame.team1Key.isEmpty()) {
                String urlString = ChampionshipDataManager.getTeamLogoUrl(currentGame.team1Key, false);
                // Glide refuses to start a load for a destroyed activity, so the load is skipped
                // once the context is no longer alive.
                if (ImageOptionsUtils.isContextAlive(this)) {
                    Glide.with(this)
                            .load(urlString)
                            .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                            .into(team1Flag);
                }
            }

            if (currentGame.team2Key != null && !currentGame.team2Key.isEmpty()) {
                String urlString = ChampionshipDataManager.getTeamLogoUrl(currentGame.team2Key, false);
                if (ImageOptionsUtils.isContextAlive(this)) {
                    Glide.with(this)
                            .load(urlString)
                            .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                            .into(team2Flag);
                }
            }

            String gameStateAsString = currentGame.getGameStateAsString();

            gameStateShimmerTextView.setText(gameStateAsString);
            // Highlighted states get the running background, the running colour and the shimmer
            // effect; every other state gets the finished look with the shimmer stopped.
            if (currentGame.shouldHighlightGameState()) {
                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_details_status_running_background));
                int colorRes = AppUtils.resolveAttrData(this, R.attr.gameDetailsLayoutStatusRoundedBorderColorRunning);
                gameStateShimmerTextView.setTextColor(colorRes);

                shimmerViewContainer.showShimmer(true);
            }
            else {
                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_details_status_finished_background));
                int colorRes = AppUtils.resolveAttrData(this, R.attr.gameDetailsLayoutStatusRoundedBorderColorFinished);
                gameStateShimmerTextView.setTextColor(colorRes);

                shimmerViewContainer.hideShimmer();
            }

            // An empty state text hides the state label and shows the versus icon between the
            // teams instead.
            if(gameStateShimmerTextView.getText() != null && gameStateShimmerTextView.getText().length() > 0) {
                gameStateShimmerTextView.setVisibility(View.VISIBLE);
                versusIndicator.setVisibility(View.INVISIBLE);
            }
            else {
                versusIndicator.setVisibility(View.VISIBLE);
                gameStateShimmerTextView.setVisibility(View.INVISIBLE);
            }

            String gameDateString = currentGame.matchDateString;
            if (gameDateString != null && gameDateString.length() > 0) {
                // The current year is removed from the date: with current year Y, "12/05/Y"
                // becomes "12/05", while a date from another year keeps its year.
                gameDateString = gameDateString.replace("/" + AppConfigManager.getInstance().getCurrentYear(), "");
            }
            gameDate.setText(gameDateString);
        }
    }

    private void showLargeAdView() {
        if (mLargeAdView != null) {

            if (fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.showLargeBanner();
            }

            mLargeAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike refreshGameDataIfIdle, this neither checks nor sets isRefreshingData; it is used by
     * the timer and by push notifications.
     */
    private void refreshGameData() {
        ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on each handler before it is
     * nulled, so no queued refresh runs after this.
     */
    private void stopRefreshTimer() {
        if (mRefreshTimerHandler != null) {
            mRefreshTimerHandler.removeCallbacksAndMessages(null);
            mRefreshTimerHandler = null;
        }

        if (mInitRefreshTimerHandlerWithDelay != null) {
            mInitRefreshTimerHandlerWithDelay.removeCallbacksAndMessages(null);
            mInitRefreshTimerHandlerWithDelay = null;
        }

        Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh StopRunning");
    }

    /**
     * Unregistering something that is not registered throws IllegalArgumentException, which is
     * ignored so a pause can always finish; the flag is cleared so the next resume registers fresh
     * objects.
     */
    private void unregisterReceivers() {
        if (this.mLocalBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mLocalBroadcastReceiver);
            }
            catch (IllegalArgumentException iex) {
                // Keep flow going
            }
        }

        if (this.mConnectivityManager != null && mNetworkCallback != null) {
            try {
                this.mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }

        this.mNotificationsRegistered = false;

        Log.e("GameDetails", "Unregistered broadcasts");
    }

    //###################################################################################################################
    // Public methods
    //###################################################################################################################

    // on Notification Receiver
    public void onNotificationReceived() {
        refreshGameData();
    }

    /**
     * Null until loadLargeBannerAd creates the view and again after onDestroy; the overview
     * fragment uses it to host the large ad.
     */
    public AdView getLargeAdView() {
        return mLargeAdView;
    }

    /**
     * Starts a reload only when none is outstanding; since the flag is cleared in onResult, a
     * second call before the full match data arrives does nothing.
     */
    public void refreshGameDataIfIdle() {
        if (!isRefreshingData) {
            isRefreshingData = true;
            ChampionshipDataManager.getInstance().fetchCurrentChampionshipAsync(this);
        }
    }

    //FGC: Load FULL game callback
    @Override
    public void onResult(FullMatchDTO game, Boolean isLoadedFromCache) {
        isRefreshingData = false;
        currentFullGame = game;

        updateFragmentsWithFullGame(game);

        if (fragmentsAdapter != null) {
            if (fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.setRefreshing2(false);
            }

            if (fragmentsAdapter.fragmentLineup != null) {
                fragmentsAdapter.fragmentLineup.setPullToRefreshing(false);
            }

            if (fragmentsAdapter.fragmentNarration != null) {
                fragmentsAdapter.fragmentNarration.setRefreshing(false);
            }
        }
    }

    /**
     * Only the lineup and overview fragments receive the full match here; each is skipped while
     * not yet created.
     */
    public void updateFragmentsWithFullGame(FullMatchDTO game) {
        if (fragmentsAdapter != null) {

            if (fragmentsAdapter.fragmentLineup != null) {
                fragmentsAdapter.fragmentLineup.setFullGame(game);
            }

            if (fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.updateFullGame(game);
            }
        }
    }

    /**
     * Receives the captured header image; with a bitmap it opens the share dialog, without one it
     * shows an error toast, and in both cases it brings back the tabs and toolbar that
     * shareScreenshot hid.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            AppUtils.shareBitmap(this, bitmap, getString(R.string.share_title_dialog), true);
        } else {
            AppUtils.showToast(this, getString(R.string.game_details_share_screenshot_error_toast));
        }

        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }

        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tabs and toolbar are made invisible before capturing so they are left out of the image, and
     * onBitmapReady makes them visible again; the capture covers the app bar layout with the match
     * header.
     */
    public void shareScreenshot() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.INVISIBLE);
        }

        if (mToolbar != null) {
            mToolbar.setVisibility(View.INVISIBLE);
        }

        View rootView = topLayout;
        BitmapStacker.captureStackedAsync(rootView, this, this);
    }

    /**
     * Second stage of the reload: after currentGame has been refreshed from the championship, its
     * round, team keys and date are used to request the full match data, which returns in
     * onResult.
     */
    @Override
    public void onChampionshipLoaded(ChampionshipDTO championship, Boolean isFromCache) {
        // Get full game after championship
        updateFromChampionship(championship);
        FullMatchDataManager.getInstance().requestFullMatchData(currentChampionshipKey, currentGame.round, currentGame.team1Key, currentGame.team2Key, currentGame.matchDateString, this);
    }



    // ###################################################################################################################
    // Activity Lifecycle
    // ###################################################################################################################

    @Override
    public void onBackPressed() {
        // Tries an interstitial before leaving; when none is shown, the exit is marked as a moment
        // for an in-app review.
        maybeShowInterstitialAd();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        // Lets the content draw behind the status bar while keeping a stable layout when system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen) {
            AppOpenAdManager.getInstance().showSplashScreen(this);
        }

        // The ad mode is fixed here, before onResume first calls loadAdForLayout.
        mGameDetailsLargeAdEnabled = RemoteConfigUtils.isGameDetailsLargeBannerAlternative();

        // Define the custom font
        this.lightTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_light);
        this.regularTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_medium);
        this.boldTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_semibold);

        //game state text color
        this.normalGameStateTextColor = Color.parseColor("#06a105");
        this.finalizedGameStateTextColor = Color.parseColor("#4a4a4a");
        this.gameStatusTextFinalizedDrawable = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.textview_bg_finalized);
        this.gameStatusTextInProgressDrawable = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.textview_bg_inprogress);


        // ActionBar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
            if (backArrow != null) {
                int arrowColor = Color.WHITE;
                // The back arrow is tinted white regardless of theme.
                DrawableCompat.setTint(backArrow, arrowColor);

                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }
        }

        // title/date
        mToolbar.setTitle("");
        mToolbar.setSubtitle("");

        Intent intent = getIntent();
        String gameDetailsString = intent.getStringExtra(GAME_DETAILS_EXTRA);
        String pushType = intent.getStringExtra("type");

        try {
            Gson gson = new Gson();
            // Gson returns null for a missing extra, which leads to finish(); malformed JSON
            // throws and reaches the catch, which also finishes.
            currentGame = gson.fromJson(gameDetailsString, MatchDTO.class);

            if (currentGame == null) {
                finish();
            } else {
                // A non-empty "type" extra marks the screen as opened from a push notification;
                // the flag is only used for analytics.
                mOpenedFromPushNotification = pushType != null && !pushType.isEmpty();

                currentChampionshipKey = currentGame.championshipKey;
                // Register analytics event
                AnalyticsTracker.getInstance().logGameDetail(
                        mOpenedFromPushNotification,
                        currentChampionshipKey,
                        ""+currentGame.round,
                        currentGame.team1Key,
                        currentGame.team2Key);
            }
        } catch(Exception ignored) {
            finish();
        }

        bindViews();

        mViewPager = findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive instead of destroying them
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(fragmentPageChangeListener);

        Gson gson = new Gson();
        String currentGameAsJson = gson.toJson(currentGame);
        // The adapter gets its own copy of the match as JSON together with the championship key.
        fragmentsAdapter = new MatchDetailsPagerAdapter(getSupportFragmentManager(), this, currentChampionshipKey, currentGameAsJson);
        mViewPager.setAdapter(fragmentsAdapter);
        mViewPager.setNestedScrollingEnabled(false);
        currentFullGame = null;

        // Check intent caller
        if (pushType != null && !pushType.isEmpty()) {
            if (pushType.equals("FORMATION")) {
                int lineupTabIndex = fragmentsAdapter.indexOfTab(MatchDetailsPagerAdapter.MatchDetailsTab.LINEUP);
                if (lineupTabIndex >= 0) {
                    mViewPager.setCurrentItem(lineupTabIndex);
                }
            } else if (pushType.equals("GOAL")) {
                int overviewTabIndex = fragmentsAdapter.indexOfTab(MatchDetailsPagerAdapter.MatchDetailsTab.OVERVIEW);
                if (overviewTabIndex >= 0) {
                    mViewPager.setCurrentItem(overviewTabIndex);
                }
            }
        }

        setupTabLayout(mViewPager);
        // The pager does not report a selection when the current item does not change, as with the
        // default first page, so the listener is called directly to run the enter logic for the
        // starting tab.
        fragmentPageChangeListener.onPageSelected(mViewPager.getCurrentItem());

        // top layout offsset listenener
        boolean animated = RemoteConfigUtils.isGameDetailsHeaderAnimationEnabled();
        if (animated) {
            topLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Collapse progress for the motion layout: an offset of -150 with a total
                    // scroll range of 300 gives 0.5.
                    float percentage = (float)Math.abs(verticalOffset)/appBarLayout.getTotalScrollRange();
                    mConstraintLayout.setProgress(percentage);

                    // The share icon is shown only while the header is fully expanded at offset 0,
                    // and the menu item is touched only when that state changes and the game can
                    // be shared.
                    boolean shouldBeShowingShareOption = verticalOffset == 0;
                    if (shouldBeShowingShareOption != mShareButtonShouldShowBasedOnScrollAnimation) {
                        mShareButtonShouldShowBasedOnScrollAnimation = shouldBeShowingShareOption;
                        if (shareItem != null && hasShareableGame()) {
                            shareItem.setVisible(shouldBeShowingShareOption);
                        }
                    }
                }
            });
        }
        else {
            // Without the animation the collapsing toolbar's scroll flags are cleared, so the
            // header stays fixed while the pages scroll.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) findViewById(R.id.collapsing_toolbar).getLayoutParams();
            params.setScrollFlags(0);
            findViewById(R.id.collapsing_toolbar).setLayoutParams(params);
        }


        AnalyticsTracker.getInstance().logActivityNavigation(CLASS_NAME, mOpenedFromPushNotification);

        // Start edge-to-edge padding listener for bottom insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On Android 15 and later the window draws edge to edge, so the bottom navigation bar
            // inset is added as bottom padding to keep page content above it.
            ViewCompat.setOnApplyWindowInsetsListener(mViewPager, (v, insets) -> {
                int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomInset);
                return insets;
            });
        }
    }

    /**
     * Created in onCreateOptionsMenu and null before that, which is why the scroll listener checks
     * it.
     */
    private MenuItem shareItem;
    /**
     * Starts as true, matching the fully expanded header, so the first collapse registers as a
     * change.
     */
    private Boolean mShareButtonShouldShowBasedOnScrollAnimation = true;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // For options -- 271221356
        shareItem = menu.add(0, 271221356, 1, "");
        shareItem.setIcon(getResources().getDrawable(R.drawable.ic_share_4)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        tintMenuIcon(shareItem);

        if (!hasShareableGame()) {
            shareItem.setVisible(false);
        }

        refreshGameDataIfIdle();

        return super.onCreateOptionsMenu(menu);
    }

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

        if (mLargeAdView != null) {
            mLargeAdView.setAdListener(null);
            mLargeAdView.destroy();
            mLargeAdView = null;
        }

        if (fragmentsAdapter != null) {
            int fragCount = fragmentsAdapter.getCount();
            for (int i = 0; i < fragCount; i++) {
                Fragment fragment = fragmentsAdapter.getItem(i);
                fragmentsAdapter.destroyItem(mViewPager, i, fragment);
            }
            fragmentsAdapter.clearFragments();
            fragmentsAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            maybeShowInterstitialAd();

            finish();
        }
        else if (id == this.shareOptionsMenuId) {
            shareScreenshot();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
        this.isPaused = true;

        stopRefreshTimer();

        if (fragmentsAdapter.getTabAt(mViewPager.getCurrentItem()) == MatchDetailsPagerAdapter.MatchDetailsTab.LIVE_COMMENTS) {
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                fragmentsAdapter.fragmentNarration.onNarrationFragmentExited();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;

        registerReceivers();

        if (TrialStatus.isLocked()) {
            // Resume the banner AdView
            if (!mGameDetailsLargeAdEnabled) {
                if (this.mAdView != null) {
                    this.mAdView.resume();
                }
                else {
                    loadAdForLayout();
                }
            }
            else {
                if (this.mLargeAdView != null) {
                    this.mLargeAdView.resume();
                }
                else {
                    loadAdForLayout();
                }
            }
        }

        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);

        // Mirrors onPause: the narration fragment is told it is visible again when its tab is the
        // current page.
        if (fragmentsAdapter.getTabAt(mViewPager.getCurrentItem()) == MatchDetailsPagerAdapter.MatchDetailsTab.LIVE_COMMENTS) {
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                fragmentsAdapter.fragmentNarration.onNarrationFragmentEntered();
            }
        }

        // A short delay before the first reload after resuming; refreshGameDataIfIdle skips it
        // when a reload is already running.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGameDataIfIdle();
            }
        }, 500);

        startRefreshTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.clear();
    }


    /**
     * Listener for the banner only; it logs results and leaves visibility unchanged, unlike the
     * large ad listener.
     */
    AdListener adListener =
            new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Log.e("BrProAds", "V3GameDetails banner ad load FAILED with code:" + adError.getCode() + "(" + adError.getMessage() + ")!");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("BrProAds", "GameDetails banner ad loaded with SUCCESS!");
                }
            };

    /**
     * The in-app review moment is marked only when showInterstitialAd reports that no interstitial
     * was shown.
     */
    private void maybeShowInterstitialAd() {
        boolean result = AdsManager.getInstance().showInterstitialAd();
        if (!result) {
            InAppReviewManager.markBestMomentToShowInAppReview();
        }
    }
}
