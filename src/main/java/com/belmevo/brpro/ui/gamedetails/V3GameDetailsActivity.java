/*
 * Shows the details screen for one game: a header with team names, flags, score, penalties, state
 * and date, above three swipeable pages (overview, lineup, narration), plus either a banner ad or
 * a larger ad. The game arrives as JSON in the launching intent. onCreate parses it, fills the
 * header and builds the pager before any data refresh. While the screen is resumed, refreshes come
 * from a 500 ms delayed call, a 5 second timer and push broadcasts. Each refresh asks
 * FTDataManager for championship data; that callback updates the header and then asks
 * GameUpdateManager for the full game, which is handed to the page fragments. onPause stops the
 * timer and broadcasts, and onResume starts them again.
 */
package com.belmevo.brpro.ui.gamedetails;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdManager;
import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.data.FTChampionshipData;
import com.belmevo.brpro.data.FTGame;
import com.belmevo.brpro.data.fullgame.v2.FTFullGameV2;
import com.belmevo.brpro.managers.data.AppRatingManager;
import com.belmevo.brpro.managers.data.FTDataManager;
import com.belmevo.brpro.managers.data.GameUpdateManager;
import com.belmevo.brpro.managers.data.SelectedSerieHolder;
import com.belmevo.brpro.ui.base.V3GenericCompatActivity;
import com.belmevo.brpro.ui.theme.ThemeBackgrounds;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageLoadUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.belmevo.brpro.utils.ScreenshotTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.romainpiel.shimmer.Shimmer;

import com.belmevo.brpro.ui.gamedetails.lineup.GameDetailsLineupFragment;
import com.belmevo.brpro.ui.gamedetails.overview.GameDetailsOverviewFragment;
import com.belmevo.brpro.ui.gamedetails.realtime.GameDetailsNarrationFragment;

import tracking.Analytics;
import tracking.AppRunCounter;

/**
 * Acts as the callback target for both refresh stages and for screenshot capture, so the data
 * managers and ScreenshotTask report back to this activity, which then forwards results to the
 * fragments.
 */
public class V3GameDetailsActivity extends V3GenericCompatActivity implements FTDataManager.UpdateCallback, GameUpdateManager.GameUpdateListener, ScreenshotTask.ScreenshotTaskListener {

    /**
     * Intent extra key holding the game as a Gson JSON string; onCreate parses it into an FTGame
     * and finishes the activity if that yields null or throws.
     */
    public static final String GAME_DETAILS_EXTRA = "GAME_DETAILS_EXTRA";
    private static final String CLASS_NAME = "GameDetailsActivity";


    private ImageView team1Flag, team2Flag,versusIndicator;
    private TextView team1Name, team2Name, team1Goals, team2Goals,gamePenaltis, gameDate,gameStateShimmerTextView;
    private ShimmerFrameLayout shimmerViewContainer;
    private MotionLayout mConstraintLayout;
    private AppBarLayout topLayout;

    private Shimmer gameStateShimmer;


    private Typeface lightTypeface, boldTypeface, regularTypeface;
    private int normalGameStateTextColor, finalizedGameStateTextColor;
    private Drawable gameStatusTextFinalizedDrawable, gameStatusTextInProgressDrawable;

    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private GameDetailsPagerAdapter fragmentsAdapter;

    /**
     * Last full game received in onFullGameUpdated; onCreate resets it to null, so it stays null
     * until the first full-game update arrives.
     */
    private FTFullGameV2 currentFullGame;

    /**
     * Game shown in the header. updateGameFromChampionship replaces it with the championship entry
     * that has the same team keys and round, and its fields feed each full-game request.
     */
    private FTGame currentGame;
    private AdView mLargeAdView;
    private BroadcastReceiver mBroadcastReceiver;
    private Runnable mRefreshTimerHandlerTask;
    private Handler mRefreshTimerHandler, mInitRefreshTimerHandlerWithDelay;
    /**
     * Item id for the share action added in onCreateOptionsMenu; as a final field with a constant
     * initializer it can be used as a case label in onOptionsItemSelected.
     */
    private final int shareOptionsMenuId = 271221356;
    /**
     * Set by refreshGameIfNeeded and cleared only in onFullGameUpdated, so at most one guarded
     * refresh is in flight at a time.
     */
    private Boolean isRefreshingData = false;
    /**
     * Series type resolved from the game's championship key in onCreate; passed to the pager
     * adapter and to every full-game request.
     */
    FTDataManager.SerieType currentSerieTypeForThisGame;
    /**
     * Page index from the last onPageSelected call; -1 means none yet, so the first call sends no
     * leave event.
     */
    private int previousFragmentPage = -1;

    private FrameLayout mAdContainerView;
    private AdView mAdView;
    private static final String TAG_FGC_SILENT_REFRESH_TIMER = "FGC_TAG_REFRESH_TIMER";

    /**
     * Starts true and becomes false in onResume; the refresh runnable checks it and stops itself
     * while the screen is paused.
     */
    private Boolean isPaused = true;
    /**
     * Prevents a second receiver from being registered while one is already registered;
     * unregisterBroadcasts clears it.
     */
    private Boolean mNotificationsRegistered = false;

    private static final String WARNING_EXITING_APP_BEST_MOMENTS = "WARNING_EXITING_APP_BEST_MOMENTS";

    /**
     * The banner container's global layout listener stays registered and fires on every layout
     * pass, so this flag limits it to a single load.
     */
    private boolean mBannerAdContainerInitialLayoutComplete = false;
    /**
     * Keeps the banner size from being set more than once on the same AdView; later loads reuse
     * the first size.
     */
    private boolean mBannerSetSizeAlreadyCalled = false;

    int mLargeAdViewMaxHeightDP = 220;
    int mLargeAdViewHorizontalMarginDP = 24;

    /**
     * Registering for the sticky connectivity action delivers the current state at once, and this
     * flag swallows that first delivery so it does not count as a new connection. The flag is
     * never reset, so only the first delivery in the activity's life is skipped.
     */
    private boolean firstConnectivityChangedDiscarded = false;

    /**
     * Read from remote config in onCreate to choose the large ad over the banner. A failed
     * large-ad load sets it to false, which switches this screen to the banner from then on.
     */
    private boolean mGameDetailsLargeAdEnabled = false;

    /**
     * True when the intent carried a non-empty "type" extra; reported with the game-opened and
     * screen-view analytics events.
     */
    private Boolean mOpenedFromPushNotification = false;

    /**
     * Mirrors whether the app bar is fully expanded. It starts true because the bar starts at
     * offset 0, and the share item is toggled only when this value changes.
     */
    private Boolean mShareButtonShouldShowBasedOnScrollAnimation = true;

    private MenuItem shareItem;


    /**
     * AppRatingManager is asked for the rating prompt only when AdManager reports that no
     * interstitial can be shown; otherwise nothing happens here. Called before leaving through
     * back or the home button.
     */
    private void showInterstitialAd() {
        if (!AdManager.getInstance().canShowInterstitial()){
            AppRatingManager.showIfEligible();
        }
    }

    /**
     * Replaces each tab's label with its own TextView so the selected tab can use the semibold
     * face and the others the medium face. The tab listener swaps these typefaces as the selection
     * moves.
     */
    private void setupTabLayout(final ViewPager viewPager) {
        // Set up the tabs
        tabLayout = (TabLayout) findViewById(R.id.game_detail_tab_layout);
        // setupWithViewPager creates the tabs from the adapter's pages, so the tab count and texts
        // below come from the adapter.
        tabLayout.setupWithViewPager(viewPager);

        final int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Set up the tab layout for each tab
                final TextView tabLayout = new TextView(V3GameDetailsActivity.this);
                // The local TextView shadows the tabLayout field, which is why the field is
                // written as this.tabLayout in the lines below.
                tab.setCustomView(tabLayout);
                // The custom view only has layout params once setCustomView has attached it to its
                // tab, so the params are edited after that call.
                tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabLayout.setText(tab.getText());
                tabLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                // Set the default for each tab layout
                if (i == 0) {
                    // Page 0 starts bold as the default selection. If onCreate then moves to
                    // another page, the listener's unselect and select calls update the typefaces.
                    tabLayout.setTypeface(boldTypeface);
                    tabLayout.setTextColor(this.tabLayout.getTabTextColors());
                } else {
                    tabLayout.setTypeface(regularTypeface);
                    tabLayout.setTextColor(this.tabLayout.getTabTextColors());
                }
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView selectedTextView = (TextView) tab.getCustomView();
                selectedTextView.setTextColor(tabLayout.getTabTextColors());
                selectedTextView.setTypeface(boldTypeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView unselectedTextView = (TextView) tab.getCustomView();
                // Only the typeface is reverted here; onTabSelected sets the semibold face on the
                // newly selected tab.
                unselectedTextView.setTypeface(regularTypeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Logs a view event for each page and tells the overview (page 0) and narration (page 2)
     * fragments when they become, or stop being, the visible page; the lineup page (1) gets no
     * such calls. onCreate calls onPageSelected by hand for the starting page, and onPause and
     * onResume repeat the narration calls.
     */
    private ViewPager.OnPageChangeListener fragmentPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Do Nothing
        }

        @Override
        public void onPageSelected(int i) {

            if (i == 0) {
                Analytics.getInstance().logFragmentView("GameOverviewFragment");
            } else if (i == 1) {
                Analytics.getInstance().logFragmentView("GameTeamsLineupFragment");
            } else if (i == 2) {
                Analytics.getInstance().logFragmentView("OldFragmentGameDetailsNarration");
            }
            // The fragments are reached through the adapter's fields, which can be null before a
            // fragment exists or after onDestroy drops the adapter, hence the null checks in every
            // branch.
            if (i == 0 && V3GameDetailsActivity.this.fragmentsAdapter != null && V3GameDetailsActivity.this.fragmentsAdapter.fragmentOverview != null) {
                Log.e("PageChanged", "Entrou overview");
                V3GameDetailsActivity.this.fragmentsAdapter.fragmentOverview.onPageSelected();

            } else if (i == 2 && V3GameDetailsActivity.this.fragmentsAdapter != null && V3GameDetailsActivity.this.fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Entrou na narração");
                V3GameDetailsActivity.this.fragmentsAdapter.fragmentNarration.onPageSelected();

            }
            // Compares against the page recorded by the previous call to send the leave event.
            // Example: moving from page 0 to page 2 first calls narration onPageSelected, then
            // overview onPageUnselected because previousFragmentPage is 0. Only one leave branch
            // can match, since previousFragmentPage holds a single value.
            if (previousFragmentPage == 2 && i != 2 && V3GameDetailsActivity.this.fragmentsAdapter != null && V3GameDetailsActivity.this.fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Saiu da narração");
                V3GameDetailsActivity.this.fragmentsAdapter.fragmentNarration.onPageUnselected();

            } else if (previousFragmentPage == 0 && i != 0 && V3GameDetailsActivity.this.fragmentsAdapter != null && V3GameDetailsActivity.this.fragmentsAdapter.fragmentOverview != null) {
                Log.e("PageChanged", "Saiu overview");
                V3GameDetailsActivity.this.fragmentsAdapter.fragmentOverview.onPageUnselected();

            }
            // Must run last so that the leave checks above compare against the page shown before
            // this change.
            previousFragmentPage = i;

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            //Do Nothing
        }
    };

    /** Sets the banner ad size from the container width (only once) and loads the banner ad */
    private void loadBannerAdRequest() {
        // The adaptive size is computed from the container, so it is set once per AdView after the
        // container has a width. Later calls from connectivity changes or onResume only issue a
        // new request.
        if (mAdView != null && !mBannerSetSizeAlreadyCalled) {
            AdSize adSize = AppUtils.getAdSize(this, mAdContainerView);
            mAdView.setAdSize(adSize);
            mBannerSetSizeAlreadyCalled = true;
        }

        // Create the ad request and load the ad into the newly created banner ad's view.
        AdRequest adRequest = AdManager.createAdRequest();

        // An exception thrown while loading is logged and ends the method without a retry; the
        // next updateAdDisplay call tries again.
        try {
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("BrProAds", "IllegalState exception loading ad!!" + e.getMessage());
            return;
        }
    }



    private void setupBannerAd() {
        mAdContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        // When the layout has no ad container, no banner is created and nothing loads.
        if (mAdContainerView != null) {
            // [START create_ad_view]
            if (mAdView == null) {
                // Built only on the first call; later calls from updateAdDisplay reuse this view
                // and its listener and just load again.
                mAdView = new AdView(this);
                mAdView.setAdUnitId(RemoteConfigUtils.getBannerAdUnitId());
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(mAdView);
                mAdView.setAdListener(adListener);
                mAdView.setVisibility(View.VISIBLE);
            }
            // [END create_ad_view]

            // The ad size depends on the container width, so wait until the container is laid out
            if (mAdContainerView.getWidth() == 0f) {

                // The container's width is not set yet, so the banner ad load is requested once it is laid out:
                mAdContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // The first layout pass after the listener is added is the one
                                // that gives the container its width, so the load happens there;
                                // the flag makes every later pass a no-op.
                                if (!mBannerAdContainerInitialLayoutComplete) {
                                    mBannerAdContainerInitialLayoutComplete = true;
                                    loadBannerAdRequest();
                                }
                            }
                        });

            } else {
                // The container already has a width, so the banner ad can be requested right away.
                loadBannerAdRequest();
            }

        }
    }

    /** Logs the result of loading the banner ad */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // A banner failure is only logged; unlike the large ad, it has no fallback.
            Log.e("BrProAds","V3GameDetails banner ad load FAILED with code:"+loadAdError.getCode() + "(" + loadAdError.getMessage() + ")!");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e("BrProAds","GameDetails banner ad loaded with SUCCESS!");
        }
    };

    /**
     * The first call builds the AdView, and each call starts a load. The view is not added to any
     * layout here; getLargeAdView() returns it, and the overview fragment is told through
     * onLargeAdShown() and onLargeAdHidden().
     */
    private void setupLargeAd() {
        // When ads are off for this run, nothing is built or loaded.
        if(AppRunCounter.isAdEnabledForRun()) {
            // A repeat call reloads the existing view instead of building another, so the listener
            // below is attached only once.
            if (mLargeAdView != null) {
                mLargeAdView.loadAd(AdManager.createAdRequest());
                return;
            }
            mLargeAdView = new AdView(this);
            mLargeAdView.setBackgroundColor(getResources().getColor(R.color.Transparent));
            mLargeAdView.setAdUnitId(RemoteConfigUtils.getLargeAdUnitId());
            // Store the screen width in pixels

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Stores the screen width through AppUtils; nothing else in this method reads it.
            AppUtils.setScreenWidth(displayMetrics.widthPixels);

            // MEDIUM_RECTANGLE is the fixed 300 by 250 dp size, unlike the banner, whose size is
            // derived from its container.
            mLargeAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            // Show the large ad when loaded; on failure hide it and fall back to the banner ad.
            mLargeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Fallback path: the large view is hidden and the overview told, the large ad
                    // is marked disabled, and updateAdDisplay then takes its banner branch and
                    // builds and loads the banner. The flag stays false, so later refreshes on
                    // this screen use only the banner.
                    hideLargeAd();
                    mGameDetailsLargeAdEnabled = false;
                    updateAdDisplay();

                    if (loadAdError != null && loadAdError.getMessage() != null) {
                        Log.e("GameDetails", "LargeBanner Failed to load:" + loadAdError.getMessage());
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The view becomes visible only after a successful load, and the overview
                    // fragment is told through onLargeAdShown.
                    showLargeAdView();
                    Log.e("GameDetails", "LargeBanner Loaded!");
                }
            });

            // Create an AdRequest to load an ad.
            AdRequest adRequest = AdManager.createAdRequest();
            mLargeAdView.loadAd(adRequest);

        }

    }

    /**
     * When ads are enabled for this run, sets up and loads whichever ad mGameDetailsLargeAdEnabled
     * selects; otherwise hides that one. Called from onResume when no ad view exists yet, from the
     * large-ad failure path and from connectivity broadcasts.
     */
    private void updateAdDisplay() {
        if (AppRunCounter.isAdEnabledForRun()) {
            // Decide to show either the large ad or the small adaptive ad
            if (mGameDetailsLargeAdEnabled) {
                setupLargeAd();
            } else {
                setupBannerAd();
            }
        } else {
            // Ads are disabled for this run, so hide the ad views
            if(mGameDetailsLargeAdEnabled) {
                hideLargeAd();
            }else {
                hideBannerAd();
            }

        }
    }

    private void hideBannerAd() {
        // Looks the container up again because mAdContainerView is only assigned once the banner
        // has been set up.
        mAdContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        if(mAdContainerView != null) {
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * The overview fragment is notified through onLargeAdHidden before the view is set to GONE;
     * nothing happens if the large view was never built.
     */
    private void hideLargeAd() {
        if (mLargeAdView != null) {
            if (fragmentsAdapter != null) {
                GameDetailsOverviewFragment fragmentOverview = fragmentsAdapter.fragmentOverview;
                if (fragmentOverview != null) {
                    fragmentOverview.onLargeAdHidden();
                }
            }
            mLargeAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from every onResume. Each call builds a fresh handler and runnable, and onPause's
     * stopRefreshHandlers discards them. Timeline after a resume at 0 s: the delayed call in
     * onResume refreshes at 0.5 s, the timer first runs at 5 s, then every 5 s (10 s, 15 s, ...)
     * until the screen is paused.
     */
    private void startRefreshTimer() {
        mRefreshTimerHandler = new Handler();

        mRefreshTimerHandlerTask = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Run()");
                // The runnable checks the pause flag itself, so a run while paused cancels both
                // handlers and posts nothing further.
                if (isPaused) {
                    stopRefreshHandlers();
                    Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh isPaused -- stop!");
                    return;
                }


                // fetchGameDataNow skips the isRefreshingData guard, so each tick sends a
                // championship request even if an earlier one is still pending.
                Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Refreshing!");

                // REFRESH DATA HERE
                fetchGameDataNow();

                // The runnable reposts itself on mRefreshTimerHandler after every refresh, which
                // forms the 5 second loop; removing the callbacks in stopRefreshHandlers ends it.
                int REFRESH_TIMER_INTERVAL = 5000;
                // Repeat this same runnable again after 5 seconds
                mRefreshTimerHandler.postDelayed(mRefreshTimerHandlerTask, REFRESH_TIMER_INTERVAL);

            }
        };

        // Start the initial runnable task with a 5 seconds delay since its already done on resume!.

        mInitRefreshTimerHandlerWithDelay = new Handler();

        // The first tick waits 5 seconds because onResume already schedules a refresh after 500
        // ms.
        int INIT_REFRESH_TIMER_DELAY = 5000;
        // stopRefreshHandlers sets mRefreshTimerHandler to null, so the inner check skips the
        // first tick if the screen was paused before the delay ran out.
        mInitRefreshTimerHandlerWithDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check if the handler was cleared in the meantime
                if (mRefreshTimerHandler != null) {
                    // Start the initial runnable task after the delay
                    mRefreshTimerHandlerTask.run();
                }
            }
        }, INIT_REFRESH_TIMER_DELAY);


    }

    /**
     * Binds the header views and fills them at once, so currentGame must already be set when this
     * runs, as it is in onCreate.
     */
    private void initViews() {
        this.team1Flag = (ImageView) findViewById(R.id.team1image);
        this.team2Flag = (ImageView) findViewById(R.id.team2image);
        this.team1Name = (TextView) findViewById(R.id.team1title);
        this.team2Name = (TextView) findViewById(R.id.team2title);
        this.team1Goals = (TextView) findViewById(R.id.team1goals);
        this.team2Goals = (TextView) findViewById(R.id.team2goals);
        this.gameDate = (TextView) findViewById(R.id.gameDate);
        this.gamePenaltis = (TextView) findViewById(R.id.gamePenaltis);

        // Get references for the animated gameState

        this.shimmerViewContainer = findViewById(R.id.shimmer_view_container);
        this.gameStateShimmerTextView = (TextView) findViewById(R.id.gameState);


        versusIndicator = (ImageView) findViewById(R.id.iv_icon_versus);

        topLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mConstraintLayout = (MotionLayout) findViewById(R.id.constraintLayout);

        populateGameHeader();

    }

    /**
     * Swaps in the fresh copy of the current game from the championship data, redraws the header
     * and passes the game to the overview fragment. If no entry matches, the old game object is
     * kept but is still redrawn and passed on.
     */
    private void updateGameFromChampionship(FTChampionshipData serieData) {
        if (serieData != null) {
            // Store the updated game here
            if (serieData.gamesArray != null && serieData.gamesArray.size() > 0) {
                // The header is redrawn only when the games list is non-empty, while the overview
                // fragment is updated whenever serieData is non-null.
                for (FTGame game : serieData.gamesArray) {
                    // A match needs both team keys and the round to agree, and the first match in
                    // list order wins.
                    if (game.team1Key.equals(currentGame.team1Key) && game.team2Key.equals(currentGame.team2Key) && game.round == currentGame.round) {
                        currentGame = game;
                        break;
                    }
                }
                // Update the game header on the activity
                populateGameHeader();
            }
            // Update the fragments
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentOverview != null) {
                fragmentsAdapter.fragmentOverview.updateGame(currentGame);
            }
        }
    }

    /**
     * Listens for push notices, which trigger an immediate data fetch, and for connectivity
     * changes, which reload ads once a network is available. Registered in onResume and
     * unregistered in onPause, so broadcasts are handled only while the screen is in front.
     */
    private void registerBroadcasts() {

        if (mNotificationsRegistered == false) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("GameDetails", "Received broadcast:" + intent.getAction());
                    // A push notice fetches right away, bypassing the isRefreshingData guard.
                    if (intent.getAction().equals("NOTIFIC_PUSH_RECEIVED")) {
                        fetchGameDataNow();
                    } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if (!firstConnectivityChangedDiscarded) {
                            firstConnectivityChangedDiscarded = true;
                        } else {
                            if (AppUtils.isNetworkAvailable(V3GameDetailsActivity.this)) {
                                Log.e("BrProAds", "refresh ads from new internet connection");
                                updateAdDisplay();
                            }
                        }

                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NOTIFIC_PUSH_RECEIVED");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
            mNotificationsRegistered = true;
            Log.e("GameDetails", "Registered broadcasts");

        }

    }

    /**
     * ThemeBackgrounds gives a color resource id for the theme attribute, which ContextCompat
     * turns into a color. SRC_ATOP paints that color over the icon's opaque pixels and keeps the
     * icon's shape.
     */
    private void tintShareIcon(MenuItem shareMenuItem) {
        if (shareMenuItem != null && shareMenuItem.getIcon() != null) {
            int resolvedColorRes = ThemeBackgrounds.getThemeColor(this, R.attr.gameDetailsToolbarIconsColor);
            int resolvedColor = ContextCompat.getColor(this, resolvedColorRes);
            shareMenuItem.getIcon().setColorFilter(resolvedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Redraws the whole header from currentGame; called from initViews and after each championship
     * update, and does nothing when currentGame is null.
     */
    private void populateGameHeader() {
        if (this.currentGame != null) {
            String teamName1 = this.currentGame.team1Name;
            // The team object's name is used over the flat name field whenever it is non-empty.
            if (this.currentGame.team1.name != null && !this.currentGame.team1.name.isEmpty()) {
                teamName1 = this.currentGame.team1.name;
            }
            String teamName2 = this.currentGame.team2Name;
            if (this.currentGame.team2.name != null && !this.currentGame.team2.name.isEmpty()) {
                teamName2 = this.currentGame.team2.name;
            }
            team1Name.setText(teamName1);
            team2Name.setText(teamName2);
            // A negative score shows as blank: pointsTeam1 of -1 gives "", and 2 gives "2".
            if (this.currentGame.pointsTeam1 >= 0) {
                team1Goals.setText("" + this.currentGame.pointsTeam1);
            } else {
                team1Goals.setText("");
            }
            if (this.currentGame.pointsTeam2 >= 0) {
                team2Goals.setText("" + this.currentGame.pointsTeam2);
            } else {
                team2Goals.setText("");
            }

            // The penalty score is only shown when both teams have a penalty value
            gamePenaltis.setText("");
            // The penalty text needs both values to be non-negative: 4 and 3 give "[4 x 3]", while
            // -1 and 3 leave it blank. It is cleared first so an earlier value does not linger.
            if (this.currentGame.penaltisTeam1 >= 0 && this.currentGame.penaltisTeam2 >= 0) {
                gamePenaltis.setText("[" + this.currentGame.penaltisTeam1 + " x " + this.currentGame.penaltisTeam2 + "]");
            }

            // Placeholders are set first so that no old flag remains when a team key is empty or
            // image loading is not allowed.
            team1Flag.setImageResource(R.drawable.v3_ic_nenhum_time);
            team2Flag.setImageResource(R.drawable.v3_ic_nenhum_time);

            if (this.currentGame.team1Key != null && !this.currentGame.team1Key.isEmpty()) {
                String flag1Path = FTDataManager.getFlagUrl(this.currentGame.team1Key, false);
                // ImageLoadUtils decides whether images may load; when they may not, the
                // placeholder stays.
                if (ImageLoadUtils.isImageLoadingAllowed(this)) {
                    Glide.with(this).load(flag1Path).apply(ImageLoadUtils.getPlaceholderOptions(R.drawable.v3_ic_nenhum_time)).into(team1Flag);
                }
            }
            if (this.currentGame.team2Key != null && !this.currentGame.team2Key.isEmpty()) {
                String flag2Path = FTDataManager.getFlagUrl(this.currentGame.team2Key, false);
                if (ImageLoadUtils.isImageLoadingAllowed(this)) {
                    Glide.with(this).load(flag2Path).apply(ImageLoadUtils.getPlaceholderOptions(R.drawable.v3_ic_nenhum_time)).into(team2Flag);
                }
            }
            String gameStateStr = this.currentGame.getGameStateAsString();

            // Running games (shouldHighlightGameState) get the running background, the theme's
            // running text color and an active shimmer. Every other state gets the finished
            // background and color, with the shimmer hidden.
            gameStateShimmerTextView.setText(gameStateStr);

// Check whether to display gameState indicator with shimmer effect:
            if (this.currentGame.shouldHighlightGameState()) {
                // Highlighted rounded background (running games)

                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_details_status_running_background));

                // The text colors come from theme attributes, so both states follow the active
                // theme.
                int textColor = AppUtils.resolveThemeColor(this, R.attr.gameDetailsLayoutStatusRoundedBorderColorRunning);
                gameStateShimmerTextView.setTextColor(textColor);

                // Let the container handle the shimmer animation
                shimmerViewContainer.showShimmer(true);
            } else {
                // Finished rounded background
                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_details_status_finished_background));

                int textColor = AppUtils.resolveThemeColor(this, R.attr.gameDetailsLayoutStatusRoundedBorderColorFinished);
                gameStateShimmerTextView.setTextColor(textColor);

                shimmerViewContainer.hideShimmer();

            }


            // An empty state text hides the label and shows the versus icon instead. INVISIBLE
            // rather than GONE keeps the space each one occupies.
            if (gameStateShimmerTextView.getText() != null && gameStateShimmerTextView.getText().length() > 0) {
                gameStateShimmerTextView.setVisibility(View.VISIBLE);
                versusIndicator.setVisibility(View.INVISIBLE);
            } else {
                versusIndicator.setVisibility(View.VISIBLE);
                gameStateShimmerTextView.setVisibility(View.INVISIBLE);
            }

            // A fixed substring is stripped from a non-empty date before display; a null date
            // leaves the date view empty.
            String gameDateStr = this.currentGame.date;
            if (gameDateStr != null && gameDateStr.length() > 0) {
                gameDateStr = gameDateStr.replace("/2025","");
            }
            gameDate.setText(gameDateStr);
        }

    }

    /**
     * Counterpart of hideLargeAd: notifies the overview fragment with onLargeAdShown, then makes
     * the view visible; does nothing if the view was never built.
     */
    private void showLargeAdView() {
        if (mLargeAdView != null) {
            if (fragmentsAdapter != null) {
                GameDetailsOverviewFragment fragmentOverview = fragmentsAdapter.fragmentOverview;
                if (fragmentOverview != null) {
                    fragmentOverview.onLargeAdShown();
                }
            }
            mLargeAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unguarded refresh: asks FTDataManager for championship data with this activity as callback,
     * whether or not a refresh is already pending. Used by the timer, push broadcasts and
     * refreshGameData.
     */
    private void fetchGameDataNow() {
        FTDataManager.getInstance().requestChampionshipData(this);
    }

    /**
     * Removes every pending post from both handlers and sets them to null; the delayed first-tick
     * runnable checks for that null.
     */
    private void stopRefreshHandlers() {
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
     * unregisterReceiver is called whenever a receiver object exists. The registered flag is
     * cleared so the next onResume registers a new receiver.
     */
    private void unregisterBroadcasts() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mNotificationsRegistered = false;
        Log.e("GameDetails", "Unregistered broadcasts");
    }

    /**
     * Public way to force a refresh; it goes through the unguarded fetch.
     */
    public void refreshGameData() {
        fetchGameDataNow();
    }

    /**
     * Lets the overview fragment place the large ad. Returns null until setupLargeAd builds the
     * view, and again after onDestroy.
     */
    public AdView getLargeAdView() {
        return mLargeAdView;
    }

    /**
     * Guarded refresh: calls are ignored while an earlier guarded request is still waiting for
     * onFullGameUpdated. It is called from onCreateOptionsMenu and 500 ms after each onResume, so
     * two calls close together produce only one request.
     */
    public void refreshGameIfNeeded() {
        if (!isRefreshingData) {
            isRefreshingData = true;
            FTDataManager.getInstance().requestChampionshipData(this);
        }

    }

    /**
     * Passes the full game to whichever of the lineup and overview fragments exist; the narration
     * fragment only gets the refresh notice in onFullGameUpdated.
     */
    public void updateFullGame(FTFullGameV2 fullGame){
        if(this.fragmentsAdapter != null ) {
            GameDetailsLineupFragment fragmentLineup = this.fragmentsAdapter.fragmentLineup;
            if (fragmentLineup != null) {
                fragmentLineup.updateFullGame(fullGame);
            }
            GameDetailsOverviewFragment fragmentOverview = this.fragmentsAdapter.fragmentOverview;
            if (fragmentOverview != null) {
                fragmentOverview.updateFullGame(fullGame);
            }
        }
    }

    //region Lifecycle
    //---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The interstitial check runs before the default back handling closes the screen.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_activity_game_details);
        // Lays the content out behind the status bar while keeping the layout stable as system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // An app-open ad is shown here only while AppOpenAdManager's splash flag is set.
        if (AppOpenAdManager.getInstance().mIsShowingSplashScreen) {
            AppOpenAdManager.getInstance().showAdIfAvailable(this);
        }

        mGameDetailsLargeAdEnabled = RemoteConfigUtils.isLargeAdEnabled();

        // hold the typeface instances
        lightTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_light);
        regularTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_medium);
        boldTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_semibold);
        normalGameStateTextColor = Color.parseColor("#06a105");
        finalizedGameStateTextColor = Color.parseColor("#4a4a4a");
        gameStatusTextFinalizedDrawable = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.textview_bg_finalized);
        gameStatusTextInProgressDrawable = BrProApplication.sAppContext.getResources().getDrawable(R.drawable.textview_bg_inprogress);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // and the up arrow can be enabled directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The titles are blank, so the toolbar shows only its icons over the header.
        mToolbar.setTitle("");
        mToolbar.setSubtitle("");
        Intent intent = getIntent();
        String gameJson = intent.getStringExtra(GAME_DETAILS_EXTRA);
        String screenPosType = intent.getStringExtra("type");

        try {

            // fromJson returns null for a null or empty string, which finishes the screen;
            // malformed JSON throws into the catch, which also finishes it. finish() does not end
            // onCreate, so the setup below still runs, and populateGameHeader skips its work when
            // currentGame is null.
            this.currentGame = new Gson().fromJson(gameJson, FTGame.class);
            if (this.currentGame == null) {
                finish();
            } else {
                // Any non-empty "type" extra counts as opened from a notification; its value also
                // picks the starting page below.
                mOpenedFromPushNotification = (screenPosType != null && !screenPosType.isEmpty());
                currentSerieTypeForThisGame = SelectedSerieHolder.getSerieTypeForChampionship(this.currentGame.championshipKey);
                Analytics.getInstance().logGameDetailsOpened(
                        mOpenedFromPushNotification,
                        SelectedSerieHolder.getSerieKey(currentSerieTypeForThisGame),
                        this.currentGame.round + "",
                        this.currentGame.team1Key,
                        this.currentGame.team2Key);
            }
        } catch (Exception e) {
            finish();
        }

        initViews();
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 covers all three pages, so pages that are swiped away are not destroyed.
        this.mViewPager.setOffscreenPageLimit(3);
        this.mViewPager.addOnPageChangeListener(fragmentPageChangeListener);
        // The parsed game is serialized again and handed to the adapter, so the pages start from
        // the same data as the header.
        String gameJsonString = new Gson().toJson(this.currentGame);
        fragmentsAdapter = new GameDetailsPagerAdapter(getSupportFragmentManager(), this, currentSerieTypeForThisGame, gameJsonString);
        mViewPager.setAdapter(fragmentsAdapter);
        mViewPager.setNestedScrollingEnabled(false);
        setupTabLayout(mViewPager);

        this.currentFullGame = null;

        //Check if called from a notification and... the type is not null or empty
        if (screenPosType != null && !screenPosType.isEmpty()) {
            //the intent type is GOAL or FORMATION so we launch the correct initial fragment
            if (screenPosType.equals("FORMATION")) {
                // "FORMATION" opens the lineup page and "GOAL" the overview page; any other value
                // keeps the default first page.
                mViewPager.setCurrentItem(1);
            } else if (screenPosType.equals("GOAL")) {
                // The listener is then called by hand with the current page, so the starting page
                // gets its analytics event and its fragment notice.
                mViewPager.setCurrentItem(0);
            }
        }

        // Notify the page listener about the initially selected page

        fragmentPageChangeListener.onPageSelected(mViewPager.getCurrentItem());

        if (RemoteConfigUtils.isCollapsingToolbarEnabled()) {
            topLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // Progress runs from 0 when fully expanded to 1 when collapsed: an offset of
                    // -150 with a scroll range of 300 gives 0.5, which drives the header's
                    // MotionLayout transition.
                    float progress = (float) Math.abs(offset) / (float) appBarLayout.getTotalScrollRange();
                    mConstraintLayout.setProgress(progress);
                    // calculates the share icon visibility based on TOP vs COLLAPSED state animation

                    boolean shouldShow = (offset == 0); // Doing this 0 offset check does NOT take into account vertical offset snapping
                    // The share item is visible only while the bar is fully expanded, and
                    // setVisible runs only when that state flips, not on every offset change.
                    if (shouldShow != mShareButtonShouldShowBasedOnScrollAnimation) {
                        mShareButtonShouldShowBasedOnScrollAnimation = shouldShow;

                        if (shareItem != null) {
                            shareItem.setVisible(shouldShow);
                        }
                    }

                }
            });
        } else {
            // Collapsible effect was NOT enabled via RemoteConfig...
            // We change the collapsing toolbar flag so the AppBarLayout does not scroll.
            AppBarLayout.LayoutParams mParam = (AppBarLayout.LayoutParams) findViewById(R.id.collapsing_toolbar).getLayoutParams();
            // NO_SCROLL keeps the app bar fixed when the collapsing effect is off; the share item
            // then keeps its default visibility.
            mParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            findViewById(R.id.collapsing_toolbar).setLayoutParams(mParam);
        }
        Analytics.getInstance().logScreenView(CLASS_NAME, mOpenedFromPushNotification);
        // On VANILLA_ICE_CREAM and newer, the pager's bottom padding is set to the navigation bar
        // inset and its other paddings are kept, so the last content is not covered by that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(mViewPager, (v, insets) -> {
            // Apply the insets as a padding to the view
            int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            View parentView = v;
            parentView.setPadding(
                    parentView.getPaddingLeft(),
                    parentView.getPaddingTop(),
                    parentView.getPaddingRight(),
                    bottomInset
            );
            // The insets are returned unchanged, so they are not consumed and child views still
            // receive them.
            return insets;
            }
        );
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is kept in shareItem so the app bar listener can hide or show it.
        shareItem = menu.add(0, shareOptionsMenuId, 1, "");
        shareItem.setIcon(getResources().getDrawable(R.drawable.ic_share_4)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        tintShareIcon(shareItem);
        // Creating the menu also starts a guarded refresh; the flag keeps it from duplicating the
        // one posted by onResume if that is still pending.
        refreshGameIfNeeded();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        // Clear ads
        if (this.mAdContainerView != null) {
            // Ad views are taken out of the container before the banner is destroyed, and both
            // ads' listeners are cleared so no ad callback reaches this activity after it is gone.
            this.mAdContainerView.removeAllViews();
            if (this.mAdView != null) {
                this.mAdView.setAdListener(null);
                this.mAdView.destroy();
                mAdView = null;
            }
            mAdContainerView = null;
        }

        if (mLargeAdView != null) {
            mLargeAdView.setAdListener(null);
            mLargeAdView.destroy();
            mLargeAdView = null;
        }
        // Each of the three pages is passed to destroyItem in turn, then releaseFragments is
        // called and the adapter reference is dropped.
        if (fragmentsAdapter != null) {
            Fragment fs0 = fragmentsAdapter.getItem(0);
            Fragment fs1 = fragmentsAdapter.getItem(1);
            Fragment fs2 = fragmentsAdapter.getItem(2);
            fragmentsAdapter.destroyItem(mViewPager, 0, fs0);
            fragmentsAdapter.destroyItem(mViewPager, 1, fs1);
            fragmentsAdapter.destroyItem(mViewPager, 2, fs2);

            fragmentsAdapter.releaseFragments();
            fragmentsAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case shareOptionsMenuId:
                shareScreenshot();
                break;
            case android.R.id.home:
                showInterstitialAd();
                finish();
                break;
            default:
                break;
        }
        // Returns false for every item, including the ones handled here.
        return false;
    }

    @Override
    protected void onPause() {
        // Stops broadcasts, marks the screen paused and cancels the refresh timer. It then sends
        // the narration page its leave event if that page is current, matching the select call in
        // onResume.
        super.onPause();
        unregisterBroadcasts();
        isPaused = true;
        stopRefreshHandlers();
        if (mViewPager.getCurrentItem() == 2 && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
            fragmentsAdapter.fragmentNarration.onPageUnselected();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        registerBroadcasts();
        if (AppRunCounter.isAdEnabledForRun()) {
            // An ad view that already exists is only resumed. When none exists yet,
            // updateAdDisplay builds and loads the one chosen by mGameDetailsLargeAdEnabled.
            if (!mGameDetailsLargeAdEnabled) {
                if (mAdView != null) {
                    mAdView.resume();
                } else {
                    updateAdDisplay();
                }
            } else {
                if (mLargeAdView != null) {
                    mLargeAdView.resume();
                } else {
                    updateAdDisplay();
                }
            }
        }

        AdManager.getInstance().requestAdsFor(AdManager.AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);
        if (mViewPager.getCurrentItem() == 2 && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
            fragmentsAdapter.fragmentNarration.onPageSelected();
        }

        // Use "postDelayed" to refresh the game data (main thread exclusive)
        Handler handler = new Handler();
        // The delayed call runs on the main thread's looper. Because the refresh is guarded, it
        // does nothing if a request started by onCreateOptionsMenu is still waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGameIfNeeded();
            }
        }, 500);  // Half a second delay

        // Started last, after broadcasts are registered and the paused flag is cleared, because
        // the timer's runnable stops itself while isPaused is true.
        startRefreshTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is cleared and super is not called, so no activity, view or fragment state is
        // saved; a recreated screen rebuilds everything from the intent.
        outState.clear();
    }


    //---------------------------------------------------------------------------------------------
    //endregion

    //region GameUpdateManager.GameUpdateListener

    @Override
    public void onFullGameUpdated(FTFullGameV2 fullGame, Boolean gameUpdated) {
        // Second stage of a refresh: clearing the flag here lets refreshGameIfNeeded send requests
        // again. The full game goes to the lineup and overview fragments, then all three fragments
        // get onDataRefreshed(false).
        isRefreshingData = false;
        currentFullGame = fullGame;
        updateFullGame(currentFullGame);

        if(fragmentsAdapter != null ) {
            GameDetailsOverviewFragment fragmentOverview = fragmentsAdapter.fragmentOverview;
            if (fragmentOverview != null) {
                fragmentOverview.onDataRefreshed(false);
            }
            GameDetailsLineupFragment lineupFragment = fragmentsAdapter.fragmentLineup;
            if (lineupFragment != null) {
                lineupFragment.onDataRefreshed(false);
            }
            GameDetailsNarrationFragment narrationFragment = fragmentsAdapter.fragmentNarration;
            if (narrationFragment != null) {
                narrationFragment.onDataRefreshed(false);

            }
        }

    }

    //endregion

    //region ScreenshotTask.ScreenshotTaskListener

    @Override
    public void onScreenshotReady(Bitmap bitmap) {
        // A null bitmap means the capture failed, so an error toast is shown instead of the share
        // sheet. Either way, the tab bar and toolbar hidden by shareScreenshot are shown again.
        if (bitmap != null) {
            AppUtils.shareBitmap(V3GameDetailsActivity.this, bitmap, getString(R.string.share_title_dialog), true);

        } else {
            AppUtils.showToast(V3GameDetailsActivity.this, getString(R.string.game_details_share_screenshot_error_toast));
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }

    }

    //endregion

    //region Public API
    //---------------------------------------------------------------------------------------------

    public void shareScreenshot() {
        // The tabs and toolbar are hidden with INVISIBLE so the header keeps its layout while
        // ScreenshotTask captures it; onScreenshotReady makes them visible again.
        if (tabLayout != null) {
            tabLayout.setVisibility(View.INVISIBLE);
        }
        if (mToolbar != null) {
            mToolbar.setVisibility(View.INVISIBLE);
        }

        // Only the app bar layout (topLayout) is captured, and this activity receives the result
        // through onScreenshotReady.
        new ScreenshotTask(topLayout, V3GameDetailsActivity.this, V3GameDetailsActivity.this).execute();
    }

    //---------------------------------------------------------------------------------------------
    //endregion

    //region FTDataManager.UpdateCallback

    @Override
    public void onChampionshipDataUpdated(FTChampionshipData serieData, Boolean serieUpdated) {
        // First refresh stage: update the header game, then ask GameUpdateManager for the full
        // game. The request uses the round, team keys and date of currentGame, which may just have
        // been replaced, and the reply arrives in onFullGameUpdated.
        updateGameFromChampionship(serieData);
        GameUpdateManager.getInstance().requestGameUpdate(currentSerieTypeForThisGame, currentGame.round, currentGame.team1Key, currentGame.team2Key, currentGame.date, this);
    }

    //endregion

}
