package com.belmevo.brpro.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.TeamDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.managers.data.InAppReviewManager;
import com.belmevo.brpro.managers.push.CustomPushPermissionManager;
import com.belmevo.brpro.managers.push.PushConfig;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;
import com.belmevo.brpro.ui.matches.MatchesFragment;
import com.belmevo.brpro.ui.news.NewsListFragment;
import com.belmevo.brpro.ui.news.NewsPreviewActivity;
import com.belmevo.brpro.ui.offers.OffersFragment;
import com.belmevo.brpro.ui.settings.SettingsFragment;
import com.belmevo.brpro.ui.simulator.SimulatorFragment;
import com.belmevo.brpro.ui.standings.StandingsFragment;
import com.belmevo.brpro.ui.standings.YearSelectorAdapter;
import com.belmevo.brpro.ui.theme.ThemeDialogFragment;
import com.belmevo.brpro.ui.theme.ThemePreferences;
import com.belmevo.brpro.ui.topscorers.TopScorersFragment;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.CustomTabsHelper;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import analytics.AnalyticsTracker;
import analytics.CurrentFragment;
import analytics.CurrentFragment.FragmentType;
import analytics.TrialStatus;

/**
 * The app's main screen: a drawer with the sections the current championship offers, the
 * championship name as toolbar title (a tap opens the championship sheet), the per-section toolbar
 * actions, the silent refresh timer and the routing of push extras.
 */
public class MainActivity extends GenericCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String NOTIFICATION_REFRESH_AUTOMATIC_TIMER = "NOTIFICATION_REFRESH_AUTOMATIC_TIMER";
    public static final String NOTIFICATION_REFRESH_GAME_LIST_FILTER = "NOTIFICATION_REFRESH_GAME_LIST_FILTER";
    public static final String NOTIFICATION_REFRESH_CLASSIFICATION_YEAR_FILTER = "NOTIFICATION_REFRESH_CLASSIFICATION_YEAR_FILTER";
    public static final String NOTIFICATION_SIMULATOR_CLEAR = "NOTIFICATION_SIMULATOR_CLEAR";
    public static final String NOTIFICATION_FRAGMENT_OPENED_REFRESH = "NOTIFICATION_FRAGMENT_OPENED_REFRESH";

    /**
     * Set when a news item was opened in a custom tab; the next resume then shows no in-app review.
     */
    public static boolean openedNewsInChromeInLastInteraction = false;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView toolbarTitle;
    private AdView mainAdView;
    private AdView exitAdView;
    private static final String STATE_SECTION_ID = "currentSectionId";
    private int currentSectionId = R.id.menuitem_games;
    private boolean favoriteTeamChanged = false;
    private BillingClient billingClient;

    private final Handler refreshTimerHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTimer = new Runnable() {
        @Override
        public void run() {
            sendLocalBroadcast(NOTIFICATION_REFRESH_AUTOMATIC_TIMER);
            refreshTimerHandler.postDelayed(this, ChampionshipDataManager.MAIN_ACTIVITY_SILENT_TIMER_MILLISECONDS);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NOTIFICATION_FRAGMENT_OPENED_REFRESH.equals(action)) {
                if (!isPaused) restartRefreshTimer();
            } else if (FavoriteTeamManager.FAVORITE_TEAM_CHANGED_BROADCAST.equals(action)) {
                favoriteTeamChanged = true;
                refreshChampionshipViews();
            } else {
                refreshChampionshipViews();
            }
        }
    };

    //---------------------------------------------------------------------------------------------
    //region: Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BrProApplication.currentV3MainActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // The sheet stores and broadcasts the pick; title, sections and the open section follow it.
        toolbarTitle.setOnClickListener(v -> ChampionshipBottomSheet.show(getSupportFragmentManager(),
                championship -> AnalyticsTracker.getInstance().logFavoriteChampionship(championship.key), null));

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_FRAGMENT_OPENED_REFRESH);
        filter.addAction(CurrentChampionshipManager.BROADCAST_CHAMPIONSHIP_CHANGED);
        filter.addAction(FavoriteTeamManager.FAVORITE_TEAM_CHANGED_BROADCAST);
        filter.addAction(AppConfigManager.ACTION_APP_CONFIG_UPDATED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Newly activated switches (sections, odds, ads, toolbar actions) take effect at once.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            if (!isDestroyed() && task.isSuccessful() && Boolean.TRUE.equals(task.getResult())) {
                refreshChampionshipViews();
                openSection(currentSectionId);
            }
        });

        if (savedInstanceState != null) {
            currentSectionId = savedInstanceState.getInt(STATE_SECTION_ID, currentSectionId);
        }
        refreshChampionshipViews();
        if (savedInstanceState == null) {
            openSection(R.id.menuitem_games);
        }
        setupMainBanner();

        CustomPushPermissionManager pushPermissionManager = CustomPushPermissionManager.getInstance();
        if (pushPermissionManager.shouldRequestPermission(this)) {
            pushPermissionManager.requestPermission(this);
        }
        if (AnalyticsTracker.shouldSyncUserProperties()) {
            AnalyticsTracker.getInstance().syncUserProperties();
        }
        if (RemoteConfigUtils.isThemeTutorialOnAppOpen()) {
            showThemeTutorial();
        }
        handleIntentExtras(getIntent());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SECTION_ID, currentSectionId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartRefreshTimer();
        if (mainAdView != null) mainAdView.resume();
        if (favoriteTeamChanged) {
            favoriteTeamChanged = false;
            CustomPushPermissionManager.getInstance().showSecondRequest(this);
        }
        if (openedNewsInChromeInLastInteraction) {
            openedNewsInChromeInLastInteraction = false;
        } else {
            InAppReviewManager.showInAppReviewIfNeeded(this);
        }
    }

    @Override
    protected void onPause() {
        refreshTimerHandler.removeCallbacks(refreshTimer);
        if (mainAdView != null) mainAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (billingClient != null) billingClient.endConnection();
        if (mainAdView != null) mainAdView.destroy();
        if (exitAdView != null) exitAdView.destroy();
        if (BrProApplication.currentV3MainActivity == this) BrProApplication.currentV3MainActivity = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CustomPushPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentSectionId != R.id.menuitem_games) {
            openSection(R.id.menuitem_games);
        } else if (RemoteConfigUtils.isConfirmOnExitEnabled()) {
            ExitBottomSheetDialog exitDialog = new ExitBottomSheetDialog();
            exitDialog.setExitParams(this, exitAdView);
            exitDialog.show(getSupportFragmentManager(), "exit");
        } else {
            finish();
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region: Sections and toolbar

    private void refreshChampionshipViews() {
        String championshipKey = CurrentChampionshipManager.getCurrentChampionship();
        AppConfigManager config = AppConfigManager.getInstance();
        toolbarTitle.setText(config.getChampionshipName(championshipKey));

        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.menuitem_classification).setVisible(config.hasStandingsFeature(championshipKey));
        menu.findItem(R.id.menuitem_artillery).setVisible(config.hasTopScorersFeature(championshipKey));
        menu.findItem(R.id.menuitem_simulator).setVisible(config.hasSimulatorFeature(championshipKey));
        menu.findItem(R.id.menuitem_news).setVisible(config.hasNewsFeature(championshipKey));
        menu.findItem(R.id.menuitem_offers).setVisible(config.hasOffersFeature(championshipKey) && RemoteConfigUtils.isAppOffersEnabled());
        menu.findItem(R.id.menuitem_settings).setVisible(config.hasSettingsFeature(championshipKey));

        // A section the new championship does not offer gives way to the matches.
        MenuItem current = menu.findItem(currentSectionId);
        if (current != null && !current.isVisible()) {
            openSection(R.id.menuitem_games);
        }
        invalidateOptionsMenu();
    }

    public void openSection(int sectionId) {
        Fragment fragment;
        FragmentType type;
        if (sectionId == R.id.menuitem_classification) {
            fragment = new StandingsFragment();
            type = FragmentType.FragmentStandings;
        } else if (sectionId == R.id.menuitem_artillery) {
            fragment = new TopScorersFragment();
            type = FragmentType.FragmentTopScorers;
        } else if (sectionId == R.id.menuitem_simulator) {
            fragment = new SimulatorFragment();
            type = FragmentType.FragmentSimulator;
        } else if (sectionId == R.id.menuitem_news) {
            fragment = new NewsListFragment();
            type = FragmentType.FragmentNews;
        } else if (sectionId == R.id.menuitem_offers) {
            fragment = new OffersFragment();
            type = FragmentType.FragmentOffers;
        } else if (sectionId == R.id.menuitem_settings) {
            fragment = new SettingsFragment();
            type = FragmentType.FragmentSettings;
        } else {
            sectionId = R.id.menuitem_games;
            fragment = new MatchesFragment();
            type = FragmentType.FragmentMatches;
        }
        currentSectionId = sectionId;
        CurrentFragment.setCurrentFragment(type);
        AnalyticsTracker.getInstance().logFragmentNavigation(type.name());
        navigationView.setCheckedItem(sectionId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        openSection(item.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String championshipKey = CurrentChampionshipManager.getCurrentChampionship();
        menu.findItem(R.id.action_team).setVisible(currentSectionId == R.id.menuitem_games
                && RemoteConfigUtils.isFilterByTeamButtonEnabled());
        menu.findItem(R.id.action_year).setVisible(currentSectionId == R.id.menuitem_classification
                && AppConfigManager.getInstance().hasStandingsHistory(championshipKey));
        menu.findItem(R.id.action_clear_simulator).setVisible(currentSectionId == R.id.menuitem_simulator);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_team) {
            showTeamFilterDialog();
        } else if (id == R.id.action_year) {
            showYearFilterDialog();
        } else if (id == R.id.action_clear_simulator) {
            sendLocalBroadcast(NOTIFICATION_SIMULATOR_CLEAR);
        } else if (id == R.id.action_favorite_team) {
            startActivity(new Intent(this, FavoriteTeamSelectionActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showTeamFilterDialog() {
        TeamSelectorAdapter adapter = new TeamSelectorAdapter(this, CurrentChampionshipManager.getCurrentChampionship(), null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_team_dialog_title)
                .setAdapter(adapter, (dialog, which) -> {
                    TeamDTO team = (TeamDTO) adapter.getItem(which);
                    ChampionshipDataManager.setTeamFilter(team.key, team.name);
                    AnalyticsTracker.getInstance().logTeamFilter(team.name);
                    sendLocalBroadcast(NOTIFICATION_REFRESH_GAME_LIST_FILTER);
                })
                .show();
    }

    private void showYearFilterDialog() {
        AppConfigManager config = AppConfigManager.getInstance();
        int minYear = config.getStandingsHistoryFrom(CurrentChampionshipManager.getCurrentChampionship());
        YearSelectorAdapter adapter = new YearSelectorAdapter(this, minYear, config.getCurrentYear());
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_year_dialog_title)
                .setAdapter(adapter, (dialog, which) -> {
                    ChampionshipDataManager.setSelectedStandingsYear(Integer.parseInt((String) adapter.getItem(which)));
                    sendLocalBroadcast(NOTIFICATION_REFRESH_CLASSIFICATION_YEAR_FILTER);
                })
                .show();
    }

    private void restartRefreshTimer() {
        refreshTimerHandler.removeCallbacks(refreshTimer);
        refreshTimerHandler.postDelayed(refreshTimer, ChampionshipDataManager.MAIN_ACTIVITY_SILENT_TIMER_MILLISECONDS);
    }

    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private void setupMainBanner() {
        FrameLayout adContainer = findViewById(R.id.adView);
        if (!TrialStatus.isLocked()) {
            adContainer.removeAllViews();
            if (mainAdView != null) mainAdView.destroy();
            if (exitAdView != null) exitAdView.destroy();
            mainAdView = null;
            exitAdView = null;
            return;
        }
        // The exit sheet's banner is loaded here, once, and handed to each sheet.
        exitAdView = new AdView(this);
        exitAdView.setAdUnitId(RemoteConfigUtils.getExitBannerId());
        exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        exitAdView.loadAd(AdsManager.buildAdRequest());
        mainAdView = new AdView(this);
        mainAdView.setAdUnitId(RemoteConfigUtils.getMainBannerId());
        adContainer.addView(mainAdView);
        mainAdView.setAdSize(AppUtils.getAdSize(this, adContainer));
        mainAdView.loadAd(AdsManager.buildAdRequest());
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region: Push extras

    private void handleIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        String championshipKey = extras.getString(PushConfig.PUSH_CHAMPIONSHIP_KEY);
        String round = extras.getString(PushConfig.PUSH_ROUND_KEY);
        String team1Key = extras.getString(PushConfig.PUSH_TEAM1KEY_KEY);
        String team2Key = extras.getString(PushConfig.PUSH_TEAM2KEY_KEY);
        boolean fromPush = true;

        if (!AppUtils.isBlank(championshipKey)) {
            CurrentChampionshipManager.setCurrentChampionship(championshipKey);
            if (!AppUtils.isBlank(round) && !AppUtils.isBlank(team1Key) && !AppUtils.isBlank(team2Key)) {
                String type = extras.getString(PushConfig.PUSH_TYPE_KEY);
                ChampionshipDataManager.getInstance().fetchChampionshipAsync(championshipKey,
                        (championship, dataUpdated) -> openMatchFromPush(championshipKey, round, team1Key, team2Key, type));
            } else {
                openSection(R.id.menuitem_games);
            }
        } else if (!AppUtils.isBlank(extras.getString(PushConfig.PUSH_NEWS_URL_KEY))) {
            Intent newsIntent = new Intent(this, NewsPreviewActivity.class);
            newsIntent.putExtras(extras);
            startActivity(newsIntent);
        } else if (!AppUtils.isBlank(extras.getString(PushConfig.PUSH_EXTERNAL_URL_KEY))) {
            CustomTabsHelper.openCustomTabFromString(this, extras.getString(PushConfig.PUSH_EXTERNAL_URL_KEY));
        } else if (!AppUtils.isBlank(extras.getString(PushConfig.PUSH_OFFERS_LIST_KEY))) {
            openSection(R.id.menuitem_offers);
        } else {
            fromPush = false;
        }
        AnalyticsTracker.getInstance().logActivityNavigation(getClass().getSimpleName(), fromPush);
        // Handled once: a recreated activity must not open the same target again.
        intent.replaceExtras(new Bundle());
    }

    private void openMatchFromPush(String championshipKey, String round, String team1Key, String team2Key, String type) {
        MatchDTO match;
        try {
            match = ChampionshipDataManager.getInstance().findMatch(Integer.parseInt(round), championshipKey, team1Key, team2Key);
        } catch (NumberFormatException e) {
            match = null;
        }
        if (match == null) return;
        Intent intent = new Intent(this, MatchDetailsActivity.class);
        intent.putExtra(MatchDetailsActivity.GAME_DETAILS_EXTRA, new Gson().toJson(match));
        if (!AppUtils.isBlank(type)) {
            intent.putExtra(PushConfig.PUSH_TYPE_KEY, type);
        }
        startActivity(intent);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region: Theme and billing

    public void showThemeTutorial() {
        ThemeDialogFragment themeDialog = new ThemeDialogFragment();
        themeDialog.setThemeChangedListener(theme -> {
            ThemePreferences.saveTheme(theme);
            AnalyticsTracker.getInstance().syncUserProperties();
            recreate();
        });
        themeDialog.show(getSupportFragmentManager(), "theme");
    }

    /**
     * Buys the remove-ads product, or restores it when the account already owns it.
     */
    public void setupBilling() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .setListener((result, purchases) -> {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && handlePurchases(purchases)) {
                            AppUtils.showToast(this, getString(R.string.toast_purchase_success_msg));
                        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            AppUtils.showToast(this, getString(R.string.toast_purchase_canceled_msg));
                        } else {
                            AppUtils.showToast(this, getString(R.string.dialog_purchase_error_msg));
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    AppUtils.showToast(MainActivity.this, getString(R.string.dialog_pre_purchase_error_msg));
                    return;
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (queryResult, purchases) -> {
                            if (handlePurchases(purchases)) {
                                AppUtils.showToast(MainActivity.this, getString(R.string.toast_purchase_restored_msg));
                            } else {
                                launchRemoveAdsPurchase();
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launchRemoveAdsPurchase() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(getString(R.string.google_play_remove_ads_product_id))
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (result, productDetailsList) -> {
                    if (productDetailsList == null || productDetailsList.isEmpty()) {
                        AppUtils.showToast(this, getString(R.string.dialog_pre_purchase_error_msg));
                        return;
                    }
                    BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0)).build();
                    billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(params)).build());
                });
    }

    /**
     * Marks the app bought when the remove-ads product is among the purchases; true if it is.
     */
    private boolean handlePurchases(List<Purchase> purchases) {
        if (purchases == null) return false;
        String productId = getString(R.string.google_play_remove_ads_product_id);
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                }
                TrialStatus.setAppBought(true);
                setupMainBanner();
                // The open section is built again, without its ads and the odds checkbox.
                openSection(currentSectionId);
                return true;
            }
        }
        return false;
    }

    //endregion
}
