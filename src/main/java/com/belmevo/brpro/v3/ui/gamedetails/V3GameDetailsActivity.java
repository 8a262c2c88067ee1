/*
 * Shows the details screen for one match, which arrives as a Gson JSON Game extra: a header with
 * teams, score, place, date and status; a tabbed pager of overview, lineup and narration
 * fragments; and a banner ad. Data moves in a chain: refreshData or fetchGameData calls
 * DataHelper.loadGames, onGamesLoaded picks the matching game and updates the header and overview
 * fragment, then asks FullGameRepository for the full game, and onFullGameLoaded hands that to the
 * lineup and overview fragments and the best-moments button. While the screen is resumed, a push
 * broadcast receiver and a 10-second handler loop trigger extra reloads. onPause tears both of
 * these down.
 */
package com.belmevo.brpro.v3.ui.gamedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdManager;
import com.belmevo.brpro.data.DataHelper;
import com.belmevo.brpro.data.Game;
import com.belmevo.brpro.data.GamesResponse;
import com.belmevo.brpro.data.SerieTypePrefs;
import com.belmevo.brpro.data.fullgame.FullGameRepository;
import com.belmevo.brpro.managers.GameDetailsTracker;
import com.belmevo.brpro.managers.PurchaseState;
import com.belmevo.brpro.v3.ui.gamedetails.overview.OverviewFragment;
import com.belmevo.brpro.v3.ui.gamedetails.realTIme.NarrationFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.romainpiel.shimmer.Shimmer;

import lineup.LineupFragment;

import model.FullGame;

import utils.AppUtils;
import utils.ColorUtils;
import utils.ShareScreenshotTask;

import java.util.ArrayList;

/**
 * Acts as the callback for the games list, the full-game repository and the screenshot task, so
 * every asynchronous result comes back through the overridden methods below.
 */
public class V3GameDetailsActivity extends AppCompatActivity implements DataHelper.GamesCallback, FullGameRepository.FullGameCallback, ShareScreenshotTask.ScreenshotCallback {

    /**
     * Intent extra key holding a Game serialized as JSON; onCreate finishes the activity when it
     * is missing or cannot be parsed.
     */
    public static final String GAME_DETAILS_EXTRA = "GAME_DETAILS_EXTRA";


    /**
     * Log tag shared by the timer runnable and stopRefreshTimers, so one filter shows the whole
     * silent-refresh lifecycle.
     */
    private static final String TAG_FGC_SILENT_REFRESH_TIMER = "FGC_TAG_REFRESH_TIMER";

    /**
     * Ids for menu items created in code in onCreateOptionsMenu and matched in the switch of
     * onOptionsItemSelected; they must stay distinct from each other and from android.R.id.home.
     */
    private final int refreshOptionsMenuId = 871987317;
    private final int shareOptionsMenuId = 271221356;

    private static final String TUTORIAL_SWIPE_SHOWED = "TUTORIAL_SWIPE_SHOWED";
    private static final String WARNING_EXITING_APP_BEST_MOMENTS = "WARNING_EXITING_APP_BEST_MOMENTS";

    /**
     * Blocks overlapping user refreshes: set by refreshData and cleared only in onFullGameLoaded,
     * so it stays set until the whole games-then-full-game chain finishes.
     */
    private Boolean isRefreshingData = false;


    /**
     * Series used for every full-game lookup; starts from the saved preference and is overridden
     * in onCreate when both teams belong to the same series.
     */
    DataHelper.SerieType currentSerieTypeForThisGame;

    private Typeface lightTypeface;
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * The first handler drives the repeating 10-second refresh; the second only fires the first
     * tick after an initial delay. Both are nulled by stopRefreshTimers.
     */
    private Handler mRefreshTimerHandler;
    private Handler mInitRefreshTimerHandlerWithDelay;
    private Runnable mRefreshTimerHandlerTask;

    private Game currentGame;
    private FullGame currentFullGame;

    private DisplayImageOptions options;

    private ImageView team1Flag;
    private ImageView team2Flag;

    private TextView team1Name;
    private TextView team2Name;

    private TextView team1Goals;
    private TextView team2Goals;

    private Drawable gameStatusTextInProgressDrawable;
    private Drawable gameStatusTextFinalizedDrawable;

    private int normalGameStateTextColor;
    private int finalizedGameStateTextColor;

    private TextView gamePlace;
    private TextView gameDate;

    private TextView gameStateShimmerTextView;
    private ShimmerFrameLayout shimmerViewContainer;
    private Shimmer gameStateShimmer;

    private ImageView versusIndicator;

    private MenuItem refreshItem;
    private MenuItem shareItem;

    private View topLayout;

    private ViewPager mViewPager;
    private TabLayout tabLayout;

    private FragmentsAdapter fragmentsAdapter;

    /**
     * Page shown before the current one, so the page listener can tell when the user leaves the
     * narration page; -1 means no page has been selected yet.
     */
    private int previousFragmentPage = -1;

    private FrameLayout mAdContainerView;
    private AdView mAdView;

    /**
     * Starts true and is flipped only by onResume and onPause; the refresh runnable reads it to
     * stop itself once the screen is no longer in front.
     */
    private Boolean isPaused = true;
    /**
     * Prevents registering a second receiver when onResume runs again without an onPause in
     * between.
     */
    private Boolean mNotificationsRegistered = false;
    private Button bestMomentsBtn;

    private BroadcastReceiver mBroadcastReceiver;


    /**
     * Each registration builds a fresh receiver that reloads the games list whenever a push
     * notification broadcast arrives. It is paired with unregisterBroadcastReceiver in onPause, so
     * pushes are only handled while the screen is visible.
     */
    private void registerBroadcastReceiver() {

        if (!mNotificationsRegistered) {
            //Create the notification receiver to monitor when a push notification arrives!
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("GameDetails", "Received broadcast:" + intent.getAction());
                    // Only this action is in the filter, so this check matches every broadcast the
                    // receiver gets.
                    if (intent.getAction().equals("NOTIFIC_PUSH_RECEIVED")) {
                        // Goes through fetchGameData, which skips the isRefreshingData guard and
                        // the spinner, so a push always starts a reload.
                        fetchGameData();
                    }
                }
            };

            //Create the intent filter
            IntentFilter intFilter = new IntentFilter();
            intFilter.addAction("NOTIFIC_PUSH_RECEIVED");

            //Register the Broadcast Receiver so we can monitor notifications arriving, while the app is already running.
            registerReceiver(mBroadcastReceiver, intFilter);
            mNotificationsRegistered = true;
            Log.e("GameDetails", "Registered broadcasts");
        }
    }

    /**
     * Redraws the header from currentGame and does nothing while it is null. It runs once from
     * bindViews and again after each games-list response.
     */
    private void updateGameViews() {
        if (currentGame != null) {
            // Prefers the nested team object's name and falls back to the flat name field when
            // that is null or empty.
            String team1Title = (currentGame.team1.name != null && !currentGame.team1.name.isEmpty()) ? currentGame.team1.name : currentGame.team1Name;
            String team2Title = (currentGame.team2.name != null && !currentGame.team2.name.isEmpty()) ? currentGame.team2.name : currentGame.team2Name;

            team1Name.setText(team1Title);
            team2Name.setText(team2Title);

            // A negative score shows a blank field instead of a number; for example, pointsTeam1 =
            // -1 gives "", while 0 gives "0".
            if (currentGame.pointsTeam1 >= 0) {
                team1Goals.setText("" + currentGame.pointsTeam1);
            } else {
                team1Goals.setText("");
            }
            if (currentGame.pointsTeam2 >= 0) {
                team2Goals.setText("" + currentGame.pointsTeam2);
            } else {
                team2Goals.setText("");
            }

            String placeName = currentGame.placeName;
            // A null, empty or "-" place all show the localized unknown-place text; any other
            // value is shown as it is.
            placeName = (placeName != null && !placeName.isEmpty()) ? (!currentGame.placeName.equals("-") ? currentGame.placeName : BrProApplication.appContext.getString(R.string.unknown_place)) : BrProApplication.appContext.getString(R.string.unknown_place);


            gamePlace.setText(placeName);

            // Resets both logos to the generic image first, so a team without a key shows the
            // placeholder and not the logo from an earlier render.
            team1Flag.setImageResource(R.drawable.genericteam);
            team2Flag.setImageResource(R.drawable.genericteam);

            if (currentGame.team1Key != null && !currentGame.team1Key.isEmpty())
                ImageLoader.getInstance().displayImage(DataHelper.getTeamLogoUrl(currentGame.team1Key, false), team1Flag, options);
            if (currentGame.team2Key != null && !currentGame.team2Key.isEmpty())
                ImageLoader.getInstance().displayImage(DataHelper.getTeamLogoUrl(currentGame.team2Key, false), team2Flag, options);

            String gameStateText = currentGame.getStateLabel();
            gameStateShimmerTextView.setText(gameStateText);

            // These four states count as a match in progress and get the running background, color
            // and moving shimmer; every other state, including finished, gets the static finished
            // style.
            if (currentGame.state == Game.GameState.GameStateFirstHalf.getValue() ||
                    currentGame.state == Game.GameState.GameStateInterval.getValue() ||
                    currentGame.state == Game.GameState.GameStateSecondHalf.getValue() ||
                    currentGame.state == Game.GameState.GameStateRunning.getValue()) {
                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_status_running_background));

                int colorStatusRunning = ColorUtils.resolveAttrColor(V3GameDetailsActivity.this, Integer.valueOf(R.attr.gameBaseLayoutStatusRoundedBorderColorRunning));
                gameStateShimmerTextView.setTextColor(colorStatusRunning);

                shimmerViewContainer.showShimmer(true);


            } else {
                gameStateShimmerTextView.setBackground(getDrawable(R.drawable.v3_game_status_finished_background));

                int colorStatusFinished = ColorUtils.resolveAttrColor(V3GameDetailsActivity.this, Integer.valueOf(R.attr.gameBaseLayoutStatusRoundedBorderColorFinished));
                gameStateShimmerTextView.setTextColor(colorStatusFinished);

                shimmerViewContainer.hideShimmer();
            }

            // When the state label is empty the versus icon takes its place; INVISIBLE is used
            // instead of GONE so the header layout does not shift.
            if (gameStateShimmerTextView.getText() != null && gameStateShimmerTextView.getText().length() > 0) {
                gameStateShimmerTextView.setVisibility(View.VISIBLE);
                versusIndicator.setVisibility(View.INVISIBLE);
            } else {
                versusIndicator.setVisibility(View.VISIBLE);
                gameStateShimmerTextView.setVisibility(View.INVISIBLE);
            }

            String gameDateText = currentGame.date;
            if (gameDateText != null && gameDateText.length() > 0) {
                // Removes every occurrence of that literal suffix from the date text; a date
                // without it is shown unchanged.
                gameDate.setText(gameDateText.replace("/2022", ""));
            } else {
                gameDate.setText(gameDateText);
            }
        }
    }


    /**
     * Silent reload used by the push receiver and the timer: no spinner and no isRefreshingData
     * check. The result still arrives in onGamesLoaded.
     */
    private void fetchGameData() {
        DataHelper.getInstance().loadGames(this);
    }

    /**
     * Swaps the refresh menu icon for an endlessly rotating image. It does nothing before
     * onCreateOptionsMenu has created refreshItem.
     */
    private void startRefreshAnimation() {
        if (refreshItem != null) {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ImageView v = (ImageView) inflater.inflate(R.layout.image_refresh, null);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
            rotation.setRepeatCount(Animation.INFINITE);
            v.startAnimation(rotation);
            refreshItem.setActionView(v);
        }
    }

    /**
     * Clears the animation and restores the plain icon by removing the action view.
     */
    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            if (refreshItem.getActionView() != null)
                refreshItem.getActionView().clearAnimation();
            refreshItem.setActionView(null);
        }
    }

    /**
     * Drops every pending tick on both handlers and nulls them. A null mRefreshTimerHandler also
     * makes a still-queued initial runnable skip its first tick.
     */
    private void stopRefreshTimers() {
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
     * Marks the receiver as unregistered even when none was created, so the next onResume
     * registers a new one.
     */
    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mNotificationsRegistered = false;
        Log.e("GameDetails", "Unregistered broadcasts");
    }

    /**
     * Links the tabs to the pager and gives each tab a custom TextView, so its font can change on
     * selection; the first tab starts bold because the pager opens on page 0.
     */
    private void setupTabs(final ViewPager viewPager) {
        tabLayout = (TabLayout) findViewById(R.id.game_detail_tab_layout);

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(this);
                tab.setCustomView(tabTextView);
                // The layout params exist only after setCustomView has attached the view to the
                // tab, which is why that call comes first.
                tabTextView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tab.getText());
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tabTextView.setTypeface((i == 0) ? boldTypeface : regularTypeface);
                tabTextView.setTextColor(tabLayout.getTabTextColors());
            }

        }

        // Selecting a tab moves the pager and bolds its label; the label of the tab being left
        // goes back to the regular font.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(tabLayout.getTabTextColors());
                textView.setTypeface(boldTypeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(regularTypeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Banners load only for users who are neither premium nor have removed ads, and only when the
     * network is up; in all other cases the container is hidden.
     */
    private void loadAdsIfAllowed() {


        if (!PurchaseState.isPremium() && !PurchaseState.hasRemovedAds() && AppUtils.isNetworkAvailable(this)) {
            loadBannerAd();
        } else {
            hideAdContainer();
        }
    }


    /**
     * Hides the whole ad container with GONE so it takes no space in the layout.
     */
    private void hideAdContainer() {

        // [START shrink_container]
        mAdContainerView = findViewById(R.id.ad_view_container);
        if (mAdContainerView != null) {
            mAdContainerView.setVisibility(View.GONE);
        }
        // [END shrink_container]
    }

    /**
     * Starts narration when its page (index 2) comes into view and stops it when the user leaves
     * that page. For example, 0→2 calls show, 2→1 calls hide, and 0→1 does neither.
     */
    private ViewPager.OnPageChangeListener fragmentPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 2 && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Entrou na narração");
                fragmentsAdapter.fragmentNarration.show();
            } else if (previousFragmentPage == 2 && position != 2 && fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                Log.e("PageChanged", "Saiu da narração");
                fragmentsAdapter.fragmentNarration.hide();
            }
            previousFragmentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Sets up silent polling: the first tick comes 10 seconds after resume, and each tick reloads
     * and schedules the next one 10 seconds later. This continues until a tick sees isPaused or
     * stopRefreshTimers clears the handlers.
     */
    private void startRefreshTimer() {
        mRefreshTimerHandler = new Handler();
        mRefreshTimerHandlerTask = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Run()");
                // A tick that lands after onPause ends the loop, instead of reloading for a hidden
                // screen.
                if (isPaused) {
                    stopRefreshTimers();
                    Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh isPaused -- stop!");
                    return;
                }


                Log.e(TAG_FGC_SILENT_REFRESH_TIMER, "FGD SilentRefresh Refreshing!");
                fetchGameData();
                // The next tick is scheduled only after this one has run, so there is at most one
                // pending tick per handler.
                mRefreshTimerHandler.postDelayed(mRefreshTimerHandlerTask, 10000);
            }
        };

        mInitRefreshTimerHandlerWithDelay = new Handler();
        mInitRefreshTimerHandlerWithDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the first tick when stopRefreshTimers ran during the initial 10-second
                // delay.
                if (mRefreshTimerHandler != null)
                    mRefreshTimerHandlerTask.run();
            }
        }, 10000);
    }


    /**
     * Looks up the header views, wires the best-moments button and draws the header once. It needs
     * setContentView to have run and currentGame to be set already, which is why onCreate calls it
     * after parsing the extra.
     */
    private void bindViews() {
        team1Flag = (ImageView) findViewById(R.id.team1image);
        team2Flag = (ImageView) findViewById(R.id.team2image);

        team1Name = (TextView) findViewById(R.id.team1title);
        team2Name = (TextView) findViewById(R.id.team2title);

        team1Goals = (TextView) findViewById(R.id.team1goals);
        team2Goals = (TextView) findViewById(R.id.team2goals);

        gamePlace = (TextView) findViewById(R.id.gamePlace);
        gameDate = (TextView) findViewById(R.id.gameDate);


        shimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        gameStateShimmerTextView = (TextView) findViewById(R.id.gameState);

        versusIndicator = (ImageView) findViewById(R.id.iv_icon_versus);

        topLayout = findViewById(R.id.toplayout);

        bestMomentsBtn = (Button) findViewById(R.id.best_moments_btn);
        // Hidden until applyFullGame finds a usable best-moments link.
        bestMomentsBtn.setVisibility(View.GONE);

        bestMomentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only for a non-empty link that is not "-", the same rule
                // applyFullGame uses to show the button.
                if (currentFullGame != null && !AppUtils.isEmpty(currentFullGame.bestMomentsUrl) && !"-".equals(currentFullGame.bestMomentsUrl)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(V3GameDetailsActivity.this);
                    builder.setTitle(getString(R.string.dialog_best_moments_title));
                    builder.setMessage(getString(R.string.dialog_best_moments_message));
                    builder.setPositiveButton(getString(R.string.dialog_best_moments_positive_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.openUrl(V3GameDetailsActivity.this, currentFullGame.bestMomentsUrl);
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton(getString(R.string.dialog_best_moments_negative_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    Activity activity = V3GameDetailsActivity.this;
                    // Showing a dialog on a finishing activity can fail, so the dialog is shown
                    // only while the activity is still active.
                    if (activity != null && !activity.isFinishing()) {
                        builder.show();
                    }
                }
            }
        });

        // Draws the header from the game parsed out of the intent before any network data arrives.
        updateGameViews();
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        // Stops everything that would work for a hidden screen: push reloads, the polling loop and
        // narration playback on page 2.
        super.onPause();
        unregisterBroadcastReceiver();
        isPaused = true;
        stopRefreshTimers();
        if (mViewPager.getCurrentItem() == 2) {
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                fragmentsAdapter.fragmentNarration.hide();
            }
        }
    }

    /**
     * Only logs load results; a failed banner is not retried here.
     */
    AdListener adListener = new AdListener() {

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
     * Creates the AdView once with the application context and adds it to the container; later
     * calls reuse it and only set its size and send a new request. It returns early when the
     * layout has no ad container.
     */
    private void loadBannerAd() {
        mAdContainerView = findViewById(R.id.ad_view_container);
        if (mAdContainerView == null) {
            return;
        }


        if (mAdView == null) {
            mAdView = new AdView(BrProApplication.appContext);
            mAdView.setAdUnitId(getString(R.string.admob_ad_banner_gamedetails));
            mAdContainerView.addView(mAdView);
            mAdView.setAdListener(adListener);
        }

        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The adaptive size is recomputed on every load, so it follows the current screen width.
        AdSize adSize = AppUtils.getAdSize(this);

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Replaces currentGame with the list entry whose team keys and round match. When none matches,
     * the old game stays, but the header is still redrawn and the overview fragment still gets the
     * game.
     */
    private void applyGamesList(GamesResponse gamesResponse) {
        if (gamesResponse != null) {
            if (gamesResponse.gamesArray != null && gamesResponse.gamesArray.size() > 0) {
                for (Game g : gamesResponse.gamesArray) {
                    // The first matching entry wins because of the break, so duplicates later in
                    // the list are ignored.
                    if (g.team1Key.equals(currentGame.team1Key) && g.team2Key.equals(currentGame.team2Key) && g.round == currentGame.round) {
                        currentGame = g;
                        break;
                    }
                }
                updateGameViews();
            }

            if (fragmentsAdapter != null) {
                OverviewFragment overviewFragment = fragmentsAdapter.fragmentOverview;
                if (overviewFragment != null) {
                    overviewFragment.setGame(currentGame);
                }
            }
        }
    }

    /**
     * Captures only the header layout (teams, score, status) and shares it when onScreenshotReady
     * receives the bitmap.
     */
    public void shareScreenshot() {
        ShareScreenshotTask shareTask = new ShareScreenshotTask(topLayout, this, this);
        shareTask.execute();
    }

    /**
     * Last step of every reload chain: it clears the refresh guard, stores the full game for the
     * best-moments dialog, updates the fragments and stops the spinner.
     */
    @Override
    public void onFullGameLoaded(FullGame fullGame, Boolean isFromCache) {
        isRefreshingData = false;
        currentFullGame = fullGame;
        applyFullGame(fullGame);
        stopRefreshAnimation();
    }

    /**
     * A null bitmap means the capture failed, and the user gets an error toast instead of a share
     * sheet.
     */
    @Override
    public void onScreenshotReady(Bitmap bitmap) {
        if (bitmap != null) {
            AppUtils.shareBitmap(this, bitmap, getString(R.string.share_title_dialog), true);


        } else {
            AppUtils.showToast(getString(R.string.game_details_share_screenshot_error_toast));
        }
    }

    /**
     * Applies the list first so that the full-game request below uses the updated round, keys and
     * date of the matched game.
     */
    @Override
    public void onGamesLoaded(GamesResponse games, Boolean isFromCache) {
        applyGamesList(games);
        FullGameRepository.getInstance().loadFullGame(currentSerieTypeForThisGame, currentGame.round, currentGame.team1Key, currentGame.team2Key, currentGame.date, this);
    }

    /**
     * Lets the ad manager react to a back press before the activity closes; the Up button in
     * onOptionsItemSelected does the same.
     */
    @Override
    public void onBackPressed() {

        AdManager.getInstance().onBackAction();

         super.onBackPressed();
    }

    /**
     * Parses the game from the intent, records the open, binds views, picks the series, sets up
     * the pager and tabs, and applies any cached full game. Network loading starts later, from
     * onCreateOptionsMenu and onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_game_details);

        lightTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_light);
        regularTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_medium);
        boldTypeface = ResourcesCompat.getFont(this, R.font.rajdhani_semibold);

        normalGameStateTextColor = Color.parseColor("#06a105");
        finalizedGameStateTextColor = Color.parseColor("#4a4a4a");
        gameStatusTextFinalizedDrawable = (BrProApplication.appContext.getResources().getDrawable(R.drawable.textview_bg_finalized));
        gameStatusTextInProgressDrawable = (BrProApplication.appContext.getResources().getDrawable(R.drawable.textview_bg_inprogress));


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow, which is handled as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle("");
        toolbar.setSubtitle("");

        Intent intent = getIntent();
        // The second extra, "type", names a feature to open on; when it is non-empty the open is
        // tracked as a highlighted request.
        String strGameJSON = intent.getStringExtra(GAME_DETAILS_EXTRA);
        String strFeatureSelected = intent.getStringExtra("type");

        try {
            // A null JSON string gives a null game and malformed JSON throws; both cases finish
            // the activity before any view is used.
            currentGame = new Gson().fromJson(strGameJSON, Game.class);
            if (currentGame == null) {
                finish();
                return;
            } else {
                Boolean isHighlightedItemRequested = (strFeatureSelected != null && !strFeatureSelected.isEmpty()) ? true : false;
                // Counts as series "A" only when the first team is in series A; every other case
                // is tracked as "B".
                String serieName = DataHelper.isTeamInSerieType(currentGame.team1Key, DataHelper.SerieType.SerieTypeA) ? "A" : "B";
                GameDetailsTracker.getInstance().trackOpen(isHighlightedItemRequested, serieName, currentGame.round + "", currentGame.team1Key, currentGame.team2Key);
            }
        } catch (Exception ex) {
            finish();
            return;
        }

        // The generic logo is shown while loading, for an empty URL and on failure, so the flag
        // view never stays blank.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.genericteam)
                .showImageOnFail(R.drawable.genericteam)
                .showImageOnLoading(R.drawable.genericteam)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        bindViews();
        currentSerieTypeForThisGame = SerieTypePrefs.getSerieType();
        // The series changes only when both teams are in the same one; a mixed pair keeps the
        // saved preference.
        if (DataHelper.isTeamInSerieType(currentGame.team1Key, DataHelper.SerieType.SerieTypeA) && DataHelper.isTeamInSerieType(currentGame.team2Key, DataHelper.SerieType.SerieTypeA)) {
            currentSerieTypeForThisGame = DataHelper.SerieType.SerieTypeA;
        } else if (DataHelper.isTeamInSerieType(currentGame.team1Key, DataHelper.SerieType.SerieTypeB) && DataHelper.isTeamInSerieType(currentGame.team2Key, DataHelper.SerieType.SerieTypeB)) {
            currentSerieTypeForThisGame = DataHelper.SerieType.SerieTypeB;
        }


        // Find the view pager that will allow the user to swipe between fragments
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Keeping three pages off screen means none of the three pages is destroyed while swiping,
        // so the adapter's fragment fields stay usable for updates and narration control.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(fragmentPageChangeListener);

        // Create an adapter that knows which fragment should be shown on each page
        String strGame = new Gson().toJson(currentGame);

        fragmentsAdapter = new FragmentsAdapter(getSupportFragmentManager(), V3GameDetailsActivity.this, currentSerieTypeForThisGame, strGame);

        mViewPager.setAdapter(fragmentsAdapter);
        setupTabs(mViewPager);


        // Apply the already cached full game, if there is one
        currentFullGame = FullGameRepository.getInstance().getFullGame(currentSerieTypeForThisGame, currentGame.round, currentGame.team1Key, currentGame.team2Key);
        applyFullGame(currentFullGame);

        // "FORMATION" opens the lineup page (1) and "GOAL" the first page (0); any other value
        // keeps the default page.
        if (strFeatureSelected != null && strFeatureSelected.length() > 0) {
            if (strFeatureSelected.equals("FORMATION")) {
                mViewPager.setCurrentItem(1);
            } else if (strFeatureSelected.equals("GOAL")) {
                mViewPager.setCurrentItem(0);
            }
        }
    }


    /**
     * The share item is added only when sharing is enabled; refresh is always added, with a higher
     * order so it comes after share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppUtils.isShareEnabled()) {
            shareItem = menu.add(0, shareOptionsMenuId, 1, "");
            shareItem.setIcon(getResources().getDrawable(R.drawable.ic_share_4)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        refreshItem = menu.add(0, refreshOptionsMenuId, 2, "");
        refreshItem.setIcon(getResources().getDrawable(R.drawable.icon_refresh)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // The first user-visible refresh starts here because refreshItem now exists and can show
        // the spinner.
        refreshData();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Detaches and destroys the AdView and drops the fragments so neither keeps references to this
     * activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        // Detach and release the AdView.
        if (mAdContainerView != null) {
            mAdContainerView.removeAllViews();
            if (mAdView != null) {
                mAdView.setAdListener(null);
                mAdView.destroy();
                mAdView = null;
            }
            mAdContainerView = null;
        }

        if (fragmentsAdapter != null) {
            // Uses fixed indexes 0 to 2, matching the three pages the rest of this activity relies
            // on.
            Fragment f0 = fragmentsAdapter.getItem(0);
            Fragment f1 = fragmentsAdapter.getItem(1);
            Fragment f2 = fragmentsAdapter.getItem(2);

            fragmentsAdapter.destroyItem(mViewPager, 0, f0);
            fragmentsAdapter.destroyItem(mViewPager, 1, f1);
            fragmentsAdapter.destroyItem(mViewPager, 2, f2);

            fragmentsAdapter.release();
            fragmentsAdapter = null;
        }

        super.onDestroy();
    }

    /**
     * Returns false in every case, including after handling an item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up button does the same as the back key: first notifies the ad manager, then
            // finishes.
            case android.R.id.home:
                AdManager.getInstance().onBackAction();
                finish();
                break;
            case refreshOptionsMenuId:
                refreshData();
                break;
            case shareOptionsMenuId:
                shareScreenshot();
                break;
        }
        return false;
    }


    /* Called before the activity may be killed */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally does not call super and saves no state.
        outState.clear();
    }


    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // Mirrors onPause: it re-enables polling, registers the push receiver, resumes or loads
        // the banner and restarts narration when page 2 is showing.
        super.onResume();
        isPaused = false;
        registerBroadcastReceiver();

        // Resumes an existing banner for non-premium users; when there is no banner yet or the
        // purchase state changed, loadAdsIfAllowed decides again whether to load or hide it.
        if (mAdView != null && !PurchaseState.isPremium() && !PurchaseState.hasRemovedAds()) {
            mAdView.resume();
        } else {
            loadAdsIfAllowed();
        }

        AdManager.getInstance().requestAd(AdManager.AdRequesterType.AD_REQUESTER_TYPE_GAME_DETAILS);

        if (mViewPager.getCurrentItem() == 2) {
            if (fragmentsAdapter != null && fragmentsAdapter.fragmentNarration != null) {
                fragmentsAdapter.fragmentNarration.show();
            }
        }

        // Refresh the data shortly after resuming
        Handler h = new Handler();
        // A short delay before refreshing; while a reload is already running, refreshData ignores
        // this call.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 500);

        // Starts a new polling loop; onPause has already cleared any earlier handlers.
        startRefreshTimer();
    }


    /**
     * User-triggered reload with spinner; a call made while a reload is running is ignored until
     * onFullGameLoaded clears the flag.
     */
    public void refreshData() {
        if (!isRefreshingData) {
            isRefreshingData = true;
            startRefreshAnimation();
            DataHelper.getInstance().loadGames(this);
        }
    }

    /**
     * Passes the full game to the lineup and overview fragments even when it is null; the
     * best-moments button only changes for a non-null game, so a null keeps its current
     * visibility.
     */
    public void applyFullGame(FullGame fullGame) {
        if (fullGame != null && bestMomentsBtn != null) {
            // The same link rule as the click handler: shown only for a non-empty URL other than
            // "-".
            bestMomentsBtn.setVisibility(!AppUtils.isEmpty(fullGame.bestMomentsUrl) && !"-".equals(fullGame.bestMomentsUrl) ? View.VISIBLE : View.GONE);
        }
        if (fragmentsAdapter != null) {
            LineupFragment lineupFragment = fragmentsAdapter.fragmentLineup;
            if (lineupFragment != null) {
                lineupFragment.setFullGame(fullGame);
            }
            OverviewFragment overviewFragment = fragmentsAdapter.fragmentOverview;
            if (overviewFragment != null) {
                overviewFragment.setFullGame(fullGame);
            }
        }
    }


}
