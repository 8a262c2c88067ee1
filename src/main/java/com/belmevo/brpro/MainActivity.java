/*
 * Hosts the main screen: a drawer that swaps content fragments, a toolbar whose title and menu
 * follow the current fragment and a division toggle, a refresh spinner, and banner ads that in-app
 * billing can remove. FTFragmentManager holds the current fragment type, so the drawer, back key
 * and menu preparation all read and write the same state. Refresh is coordinated by broadcasts: a
 * manual refresh sends NOTIFIC_REFRESH_MANUAL, and a receiver that is registered in onCreate and
 * onResume and unregistered in onPause listens for the stop and auto-start actions. Options-menu
 * items are rebuilt in onCreateOptionsMenu and refreshed whenever invalidateOptionsMenu triggers
 * onPrepareOptionsMenu.
 */
package com.belmevo.brpro;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.belmevo.brpro.adapters.TeamListAdapter;
import com.belmevo.brpro.managers.FTFragmentManager;
import com.belmevo.brpro.managers.FragmentType;
import com.belmevo.brpro.managers.PurchaseManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import java.util.Date;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BillingProcessor.IBillingHandler {

    /**
     * Broadcast action strings; this activity sends NOTIFIC_REFRESH_MANUAL and its receiver filter
     * includes only NOTIFIC_STOP_REFRESH and NOTIFIC_START_REFRESH_AUTO.
     */
    public static final String NOTIFIC_STOP_REFRESH = "NOTIFIC_STOP_REFRESH";
    public static final String NOTIFIC_START_REFRESH_AUTO = "NOTIFIC_START_REFRESH_AUTO";
    public static final String NOTIFIC_CHANGE_TEAM_NEWS = "NOTIFIC_CHANGE_TEAM_NEWS";
    public static final String NOTIFIC_REFRESH_MANUAL = "NOTIFIC_REFRESH_MANUAL";
    public static final String NOTIFIC_REFRESH_GAME_LIST_FILTER = "NOTIFIC_REFRESH_GAME_LIST_FILTER";
    private static final String ALREADY_SHOW_PRE_VERSION_2017_DIALOG = "ALREADY_SHOW_PRE_VERSION_2017_DIALOG";
    /**
     * Duration in milliseconds of the text-size animation on the division toggle labels.
     */
    private final int SERIES_TOOGLE_ANIMATION_TIME = 220;

    /**
     * Assigned in onCreateOptionsMenu and onPrepareOptionsMenu; updateTeamIcon dereferences it, so
     * it must be set before that call.
     */
    MenuItem mTeamMenuItem;
    /**
     * When true, onPrepareOptionsMenu restarts the spinner after the menu is rebuilt.
     */
    Boolean mFirstAutomaticRefreshIsOn;

    ProgressDialog mProgressDialog;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private CharSequence mTitle;
    private CharSequence mSubtitle;
    private TextView mSerieATextView;
    private TextView mSerieBTextView;
    private LinearLayout mSerieAUnderline;
    private LinearLayout mSerieBUnderline;
    private LinearLayout mSerieAToogleButton;
    private LinearLayout mSerieBToogleButton;
    private BillingProcessor mBillingProcessor;
    private DisplayImageOptions mDisplayImageOptions;
    private MenuItem mRefreshItem;
    private Menu mCurrentMenu;
    /**
     * Guards registerReceiver against double registration; onPause resets it after unregistering
     * so onResume registers again.
     */
    private Boolean mNotificationsRegistered = false;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Stays null until onResume finds ads should be shown, so every use checks for null.
     */
    private AdView mAdView;
    /**
     * Set while a refresh is in progress so repeated taps don't restart the spinner or send
     * duplicate broadcasts; finishRefresh clears it.
     */
    private Boolean mIsRefreshing = false;

    public MainActivity() {
        mFirstAutomaticRefreshIsOn = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Billing is set up first; mBillingProcessor stays null when the billing service is
        // unavailable, and later code checks for that.
        setupBilling();

        // Tool bar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.TransparentBlack99));
        // The toggle is built with the toolbar, so setSupportActionBar must run first; syncState
        // then draws the drawer icon in its current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setCheckedItem(R.id.menuitem_games);
        mNavigationView.setNavigationItemSelectedListener(MainActivity.this);

        // Starts the initial load task with this activity passed as both its arguments.
        new InitialLoadTask(this, this).execute();

        registerNotificationReceiver();

        // Shows the matches fragment first, which also sets the toolbar title through updateTitle.
        showCurrentFragment(FragmentType.FragmentMatches);

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.genericteam)
                .showImageOnFail(R.drawable.genericteam)
                .showStubImage(R.drawable.genericteam)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)    // Otimização Heap
                .build();

        // The division toggle lives in the drawer header; click listeners are attached only if all
        // six views are found, otherwise a warning is logged.
        View headerView = mNavigationView.getHeaderView(0);
        if (headerView != null) {

            mSerieAToogleButton = (LinearLayout) headerView.findViewById(R.id.serieAToogleView);
            mSerieBToogleButton = (LinearLayout) headerView.findViewById(R.id.serieBToogleView);
            mSerieATextView = (TextView) headerView.findViewById(R.id.serieATextView);
            mSerieBTextView = (TextView) headerView.findViewById(R.id.serieBTextView);
            mSerieAUnderline = (LinearLayout) headerView.findViewById(R.id.serieAUnderline);
            mSerieBUnderline = (LinearLayout) headerView.findViewById(R.id.serieBUnderline);

            if (mSerieAToogleButton != null && mSerieBToogleButton != null && mSerieATextView != null && mSerieBTextView != null && mSerieAUnderline != null && mSerieBUnderline != null) {

                mSerieAToogleButton.setOnClickListener(new SerieAToggleClickListener(this));
                mSerieBToogleButton.setOnClickListener(new SerieBToggleClickListener(this));

            } else {
                Log.e("SerieToogleButton", "WARNING! Not able to correct instantiate series toogle button!");
            }
        }

        // Applies the saved division to the toggle colours, sizes and toolbar subtitle.
        updateSerieToggle();

        // At this point mAdView is still null, so for a bought app this call only hides the
        // remove-ads drawer item.
        updateAdVisibility();
    }

    /**
     * Stores the requested type in FTFragmentManager and then reads it back, so the fragment shown
     * is whatever the manager reports; a type matching none of the branches leaves the current
     * content in place.
     */
    private void showCurrentFragment(int fragmentType) {

        FTFragmentManager.setCurrentFragment(fragmentType);

        fragmentType = FTFragmentManager.getCurrentFragment();

        if (fragmentType == FragmentType.FragmentNews) {
            showNewsFragment();
        } else if (fragmentType == FragmentType.FragmentClassification) {
            showClassificationFragment();
        } else if (fragmentType == FragmentType.FragmentMatches) {
            showMatchesFragment();
        } else if (fragmentType == FragmentType.FragmentSettings) {
            showSettingsFragment();
        } else if (fragmentType == FragmentType.FragmentArtillery) {
            showArtilleryFragment();
        }
    }

    /**
     * Animates a float from one value to the other over SERIES_TOOGLE_ANIMATION_TIME;
     * TextSizeUpdateListener applies each value to the view, and a null view is skipped.
     */
    private void animateTextSize(TextView textView, float from, float to) {

        if (textView != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(SERIES_TOOGLE_ANIMATION_TIME);
            valueAnimator.addUpdateListener(new TextSizeUpdateListener(this, textView));
            valueAnimator.start();
        }
    }

    /**
     * Only the first call until finishRefresh starts the spinner; with notify true a
     * NOTIFIC_REFRESH_MANUAL broadcast tells listeners to reload.
     */
    private void startManualRefresh(Boolean notify) {

        if (!mIsRefreshing) {
            mIsRefreshing = true;

            startRefreshAnimation();

            if (notify) {
                Intent intent = new Intent();
                intent.setAction(NOTIFIC_REFRESH_MANUAL);
                sendBroadcast(intent);
            }
        }
    }

    private void showNewsFragment() {
        NewsFragment fragment = new NewsFragment();
        final Bundle args = new Bundle();
        // The news fragment receives section number 1 through its arguments bundle.
        args.putInt("ARGS_SECTION_NUMBER", 1);
        fragment.setArguments(args);

        updateTitle(FragmentType.FragmentNews);

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The subtitle comes from the saved division and is then cleared for news and settings. For
     * matches, the "all teams" filter gives the matches title plus " Brasileirão"; any other key
     * gives the matches title followed by that team's name from AppUtils.
     */
    final void updateTitle(int fragmentType) {


        if (com.belmevo.brpro.settings.SerieSettings.getSerieType(this) == com.belmevo.brpro.settings.SerieType.SerieTypeA) {
            mSubtitle = getString(R.string.serieA);
        } else {
            mSubtitle = getString(R.string.serieB);
        }

        switch (fragmentType) {
            case FragmentType.FragmentMatches:
                String teamKey = com.belmevo.brpro.settings.TeamFilterSettings.getSelectedTeamKey(this);

                if (teamKey.equals(com.belmevo.brpro.settings.TeamFilterSettings.ALL_TEAM_KEY_OPTION)) {
                    mTitle = getString(R.string.matches_title) + " Brasileirão";
                } else {
                    mTitle = getString(R.string.matches_title) + " " + AppUtils.getTeamName(this, teamKey);
                }
                break;
            case FragmentType.FragmentClassification:
                mTitle = getString(R.string.classification_title);
                break;
            case FragmentType.FragmentNews:
                mTitle = getString(R.string.news_title);
                mSubtitle = "";
                break;
            case FragmentType.FragmentArtillery:
                mTitle = getString(R.string.artillery_title);
                break;
            case FragmentType.FragmentSettings:
                mTitle = getString(R.string.settings_title);
                mSubtitle = "";
                break;
            default:
                break;
        }

        // The toolbar is updated directly, so this method needs mToolbar set and is called after
        // onCreate has found it.
        mToolbar.setTitle(mTitle);
        mToolbar.setSubtitle(mSubtitle);
    }

    private void showMatchesFragment() {
        MatchesFragment fragment = new MatchesFragment();

        updateTitle(FragmentType.FragmentMatches);

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The code parameter is a string resource id, passed to setMessage as the dialog body.
     */
    private void showPurchaseError(int code) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.dialog_pre_purchase_error_title);
        builder.setMessage(code);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showClassificationFragment() {
        ClassificationFragment fragment = new ClassificationFragment();

        updateTitle(FragmentType.FragmentClassification);

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private void showArtilleryFragment() {
        ArtilleryFragment fragment = new ArtilleryFragment();

        updateTitle(FragmentType.FragmentArtillery);

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private void showSettingsFragment() {
        SettingsFragment fragment = new SettingsFragment();

        updateTitle(FragmentType.FragmentSettings);

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private void registerNotificationReceiver() {

        if (!mNotificationsRegistered) {

            // A new receiver is created on each registration; the one from the previous cycle was
            // unregistered in onPause.
            mBroadcastReceiver = new RefreshBroadcastReceiver(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(NOTIFIC_STOP_REFRESH);
            filter.addAction(NOTIFIC_START_REFRESH_AUTO);
            registerReceiver(mBroadcastReceiver, filter);

            mNotificationsRegistered = true;
        }
    }

    /**
     * Called from onCreateOptionsMenu, onPause and presumably by the refresh receiver; it resets
     * the guard so the next refresh request can start.
     */
    final void finishRefresh() {

        mIsRefreshing = false;

        stopRefreshAnimation();
    }

    /**
     * The refresh action view built in onCreateOptionsMenu is an ImageView; the rotation repeats
     * indefinitely until stopRefreshAnimation clears it.
     */
    private void startRefreshAnimation() {

        if (mRefreshItem != null && mRefreshItem.getActionView() != null) {

            ImageView view = (ImageView) mRefreshItem.getActionView();

            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
            rotate.setRepeatCount(Animation.INFINITE);
            view.startAnimation(rotate);
        }
    }

    private void stopRefreshAnimation() {

        if (mRefreshItem != null && mRefreshItem.getActionView() != null) {
            mRefreshItem.getActionView().clearAnimation();
        }
    }

    /**
     * Shows the saved division as selected: its label turns green with a green underline and grows
     * from 18 to 26, while the other label turns gray, loses its underline and shrinks from 26 to
     * 18.
     */
    final void updateSerieToggle() {

        Boolean isSerieA = com.belmevo.brpro.settings.SerieSettings.getSerieType(this) == com.belmevo.brpro.settings.SerieType.SerieTypeA;

        // The title is refreshed first because the subtitle depends on the division that was just
        // toggled.
        updateTitle(FTFragmentManager.getCurrentFragment());

        TextView textViewMarked = isSerieA ? mSerieATextView : mSerieBTextView;
        LinearLayout underLineMarked = isSerieA ? mSerieAUnderline : mSerieBUnderline;
        TextView textViewUnmarked = isSerieA ? mSerieBTextView : mSerieATextView;
        LinearLayout underLineUnmarked = isSerieA ? mSerieBUnderline : mSerieAUnderline;

        Integer green = getResources().getColor(R.color.BrasileiraoGreen);
        Integer gray = getResources().getColor(R.color.BrasileiraoDarkGray);

        textViewMarked.setTextColor(green);
        underLineMarked.setBackgroundColor(green);
        textViewUnmarked.setTextColor(gray);
        underLineUnmarked.setBackgroundColor(getResources().getColor(R.color.Transparent));

        animateTextSize(textViewMarked, 18f, 26f);
        animateTextSize(textViewUnmarked, 26f, 18f);
    }

    /**
     * With the "all teams" option the menu shows a filter icon; otherwise the lowercased team key
     * fills the logo URL format, so a key ABC becomes abc.png, and TeamIconLoadingListener
     * receives the image when the load finishes.
     */
    final void updateTeamIcon() {

        String teamKey = com.belmevo.brpro.settings.TeamFilterSettings.getSelectedTeamKey(this);

        if (teamKey.equals(com.belmevo.brpro.settings.TeamFilterSettings.ALL_TEAM_KEY_OPTION)) {
            mTeamMenuItem.setIcon(R.drawable.icon_filter);
        } else {

            String TEAM_LOGO_URL_FORMAT = "https://cdn.example/resources/android/%s.png";
            String fileName = String.format(TEAM_LOGO_URL_FORMAT, teamKey.toLowerCase());

            ImageLoader.getInstance().loadImage(fileName, mDisplayImageOptions, new TeamIconLoadingListener(this));
        }
    }

    final void requestRefresh() {
        startManualRefresh(true);
    }

    /**
     * Only hides ads and the remove-ads item once the app is bought; it never shows them again.
     */
    private void updateAdVisibility() {

        if (PurchaseManager.isAppBought()) {

            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }

            MenuItem removeAdsMenuItem = mNavigationView.getMenu().findItem(R.id.menuitem_remove_ads);

            if (removeAdsMenuItem != null) {
                removeAdsMenuItem.setVisible(false);
            }
        }
    }

    private void setupBilling() {

        // Creates the processor with the licence key only if the billing service exists; otherwise
        // the field is left null.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            mBillingProcessor = new BillingProcessor(this, getString(R.string.google_play_license_key_billing), this);
        }
    }

    public final void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first chance to consume the result; the super implementation runs when
        // there is no processor or billing doesn't handle it.
        if (mBillingProcessor == null || !mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, then returns any other fragment to matches, and only
        // leaves the activity from the matches screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);

        } else if (FTFragmentManager.getCurrentFragment() != FragmentType.FragmentMatches) {

            // The refresh item is fetched again from the current menu so stopRefreshAnimation acts
            // on the live action view.
            mRefreshItem = mCurrentMenu.findItem(R.id.action_refresh);
            stopRefreshAnimation();
            showCurrentFragment(FragmentType.FragmentMatches);
            if (mNavigationView != null) {
                mNavigationView.setCheckedItem(R.id.menuitem_games);
            }
            // Rebuilding the menu reapplies which items are visible for the matches fragment.
            invalidateOptionsMenu();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // A user cancellation shows only a short toast; any other billing error shows the error
        // dialog.
        if (errorCode == Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            Toast.makeText(MainActivity.this, getString(R.string.toast_purchase_canceled_msg), Toast.LENGTH_SHORT).show();
        } else {
            showPurchaseError(R.string.dialog_purchase_error_msg);
        }
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.e("MainActivity", "Menu onCreateOptionsMenu!!!");

        // The menu is kept so onBackPressed can look up the refresh item later.
        mCurrentMenu = menu;

        // Any running refresh is ended because the action view that carried the spinner is about
        // to be replaced.
        finishRefresh();

        menu.clear();

        // The team item gets an empty title; onPrepareOptionsMenu sets its icon and visibility.
        menu.add(0, R.id.action_team, 0, "");
        menu.add(0, R.id.action_refresh, 0, getString(R.string.item_actionbar_refresh));

        mRefreshItem = menu.findItem(R.id.action_refresh);
        mTeamMenuItem = menu.findItem(R.id.action_team);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The refresh item uses an inflated ImageView as its action view so it can rotate;
        // RefreshClickListener handles taps on it.
        ImageView view = (ImageView) inflater.inflate(R.layout.image_refresh, null);

        view.setOnClickListener(new RefreshClickListener(this));

        mRefreshItem.setActionView(view);

        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }

        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        Log.e("MainActivity", "onNavigationItemSelected!!!");

        // Fragment items close the drawer; rating, the external app and remove ads keep it open
        // because they leave the screen or open a dialog.
        Boolean closeDrawer = true;

        int id = menuItem.getItemId();
        if (id == R.id.menuitem_games) {
            FTFragmentManager.setCurrentFragment(FragmentType.FragmentMatches);
            showMatchesFragment();
        } else if (id == R.id.menuitem_classification) {
            FTFragmentManager.setCurrentFragment(FragmentType.FragmentClassification);
            showClassificationFragment();
        } else if (id == R.id.menuitem_artillery) {
            FTFragmentManager.setCurrentFragment(FragmentType.FragmentArtillery);
            showArtilleryFragment();
        } else if (id == R.id.menuitem_news) {
            FTFragmentManager.setCurrentFragment(FragmentType.FragmentNews);
            showNewsFragment();
        } else if (id == R.id.menuitem_settings) {
            FTFragmentManager.setCurrentFragment(FragmentType.FragmentSettings);
            showSettingsFragment();
        } else if (id == R.id.menuitem_rate) {
            AppUtils.rateApp(this);
            closeDrawer = false;
        } else if (id == R.id.menuitem_libertadores) {

            Intent intent;

            PackageManager packageManager = getPackageManager();
            String nameApp = "com.belmevo.libpro";

            // Opens the other app when it is installed; otherwise the market URI for the same
            // package opens its store page.
            intent = packageManager.getLaunchIntentForPackage(nameApp);
            if (intent == null) {

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + nameApp));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            closeDrawer = false;

        } else if (id == R.id.menuitem_remove_ads) {

            // Billing is set up again here in case the service was unavailable at startup.
            if (mBillingProcessor == null) {
                // Try again!!
                setupBilling();
            }

            if (mBillingProcessor != null) {
                // The purchase starts only when one-time purchases are supported; otherwise, or
                // with no processor, the pre-purchase error dialog is shown.
                if (mBillingProcessor.isOneTimePurchaseSupported()) {
                    mBillingProcessor.purchase(MainActivity.this, getString(R.string.google_play_remove_ads_product_id));
                } else {
                    showPurchaseError(R.string.dialog_pre_purchase_error_msg);
                }
            } else {
                showPurchaseError(R.string.dialog_pre_purchase_error_msg);
            }

            closeDrawer = false;
        }

        if (closeDrawer) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        // Called on every selection so onPrepareOptionsMenu updates the refresh and team items for
        // the new fragment.
        invalidateOptionsMenu();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean ret = true;
        int id = menuItem.getItemId();

        if (id == R.id.action_team) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.select_team_dialog_title));

            Boolean isSerieA = com.belmevo.brpro.settings.SerieSettings.getSerieType(this) == com.belmevo.brpro.settings.SerieType.SerieTypeA;

            final TeamListAdapter adapter = new TeamListAdapter(this, isSerieA);

            // The team list is built for the current division, starts with position 0 checked, and
            // TeamSelectionClickListener handles the choice.
            builder.setCancelable(true).setSingleChoiceItems(adapter, 0, new TeamSelectionClickListener(this, adapter));

            AlertDialog alert = builder.create();
            alert.show();

        } else if (id == R.id.action_refresh) {

            // The tapped item becomes the refresh item so the spinner runs on the menu entry that
            // was actually clicked.
            mRefreshItem = menuItem;
            requestRefresh();

        } else {
            ret = super.onOptionsItemSelected(menuItem);
        }

        return ret;
    }

    @Override
    protected void onPause() {

        // The refresh is ended so the spinner isn't left running while the receiver that would
        // stop it is unregistered.
        finishRefresh();

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        mNotificationsRegistered = false;

        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Log.e("MainActivity", "Menu onPrepareOptionsMenu!!!");

        // Refresh is hidden only on settings, and the team filter is shown only on matches; both
        // items are looked up again because the menu may have been rebuilt.
        MenuItem liveMenuItem = menu.findItem(R.id.action_refresh);
        if (liveMenuItem != null) {
            mRefreshItem = liveMenuItem;
            mRefreshItem.setIcon(R.drawable.icon_refresh);
            mRefreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            Boolean visible = FTFragmentManager.getCurrentFragment() == FragmentType.FragmentSettings ? false : true;
            mRefreshItem.setVisible(visible);
        }

        MenuItem teamMenuItem = menu.findItem(R.id.action_team);
        if (teamMenuItem != null) {
            mTeamMenuItem = teamMenuItem;
            // The team icon is reloaded on every menu preparation, so a filter change appears once
            // the menu is invalidated.
            updateTeamIcon();
            mTeamMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            Boolean visible = FTFragmentManager.getCurrentFragment() == FragmentType.FragmentMatches ? true : false;
            mTeamMenuItem.setVisible(visible);
        }

        if (mFirstAutomaticRefreshIsOn) {
            startRefreshAnimation();
        }

        return true;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Only the remove-ads product is handled; other product ids are ignored.
        if (productId != null && productId.equals(getString(R.string.google_play_remove_ads_product_id))) {
            String message = "";

            if (details != null && details.purchaseInfo != null && details.purchaseInfo.purchaseData != null && details.purchaseInfo.purchaseData.purchaseTime != null) {
                Date purchaseDate = details.purchaseInfo.purchaseData.purchaseTime;

                Date now = new Date();

                long diff = now.getTime() - purchaseDate.getTime();

                // The age of the purchase is split into minute, hour and day parts. For example,
                // 10 minutes gives 10, 0, 0 and counts as a new purchase, while 2 hours 5 minutes
                // gives 5, 2, 0 and counts as a restored one.
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);

                // Check if purchase was done less than 15 minutes ago
                if (diffMinutes < 15 && diffHours <= 0 && diffDays <= 0) {
                    message = getString(R.string.toast_purchase_success_msg);
                } else {
                    message = getString(R.string.toast_purchase_restored_msg);
                }
            } else {
                // Without a purchase time the purchase is reported as new.
                message = getString(R.string.toast_purchase_success_msg);
            }

            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();

            // Saves the bought flag in preferences through the application context, then hides ads
            // and the remove-ads item.
            PreferencesUtils.putBoolean(BrProApplication.appContext, "BOUGHT_APP", true);

            updateAdVisibility();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onResume() {
        // Registers again because onPause unregistered the receiver.
        registerNotificationReceiver();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's system notifications and OneSignal notifications once the
        // screen is visible.
        notificationManager.cancelAll();
        OneSignal.clearOneSignalNotifications();

        super.onResume();

        // An existing ad view is resumed; otherwise one is loaded only if the app isn't bought and
        // AppUtils allows ads, and in every other case the ad view is hidden.
        if (mAdView != null && !PurchaseManager.isAppBought()) {
            mAdView.resume();
        } else if (!PurchaseManager.isAppBought()) {
            if (AppUtils.shouldShowAds(this)) {

                mAdView = (AdView) findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);

                final AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // Load the AdView with the ad request.
                mAdView.loadAd(adRequest);
            } else {
                AdView myAdView = (AdView) findViewById(R.id.adView);
                myAdView.setVisibility(View.GONE);
            }
        } else {
            AdView myAdView = (AdView) findViewById(R.id.adView);
            myAdView.setVisibility(View.GONE);
        }

        // DelayedResumeRunnable runs 500 ms after resume on the main thread's handler.
        new Handler().postDelayed(new DelayedResumeRunnable(this), 500);
    }
}
