/*
 * Application subclass that, at process start, runs version-upgrade data migrations, loads and
 * refreshes remote configuration, applies the theme, and registers itself as both an
 * activity-lifecycle callback and a process-lifecycle observer. The activity callbacks remember
 * the last activity started outside an app-open ad. The process ON_START handler hands that
 * activity to AppOpenAdManager, gated by a paused flag and marked as a first start only once per
 * process. Push state from CustomPushPermissionManager is refreshed at creation and on every
 * process resume. handleNotificationOpen turns an opened OneSignal notification's additional data
 * into extras on a MainActivity launch, started from the static application context.
 */
package com.belmevo.brpro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.TrialStatus;

import com.belmevo.brpro.ads.AppOpenAdManager;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.DataMigration;
import com.belmevo.brpro.managers.push.CustomPushPermissionManager;
import com.belmevo.brpro.managers.push.PushConfig;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;

import org.json.JSONObject;

public class BrProApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Last activity reported started while no app-open ad was showing; it is the host passed to
     * showAppOpenAd and stays null until the first such start.
     */
    private Activity mCurrentActivity = null;

    public static MainActivity currentV3MainActivity = null;

    /**
     * True from process ON_CREATE until the first process ON_START, so showAppOpenAd is told it is
     * the cold start only once per process.
     */
    private Boolean mFirstTimeLifecycleOnStart = true;
    /**
     * Tracks whether a process ON_PAUSE has arrived since the last ON_RESUME; onStart reads it to
     * decide whether to request an ad.
     */
    private Boolean mAppPaused = false;

    /**
     * Application context captured at the start of onCreate; handleNotificationOpen builds and
     * starts every intent with it, so it must be set before any notification is handled.
     */
    public static Context sAppContext;

    /**
     * Initialize MultiDex. This MUST be called before any other Application logic.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Check if app was upgraded and run any necessary data migrations.
     */
    private static void checkVersionUpgrade() {
        // A stored version of 0 is treated as no prior data. For example, saved 0 marks a clean
        // install, and saved 40 with current 42 runs the migrations. A saved value equal to or
        // above the current one skips straight to saving the version.
        int savedVersion = DataMigration.getCurrentVersion();
        int currentVersion = AppUtils.getAppVersionCode();

        if (savedVersion == 0) {
            // First install or data is lost
            DataMigration.setCleanInstall(true);
            // Mark as migrated so we don't re-run migration logic
            DataMigration.markMigratedToDataV4();
        } else if (savedVersion < currentVersion) {
            // Data from an older version exists, run migrations
            DataMigration.setCleanInstall(false);

            // On upgrades only, push tags are re-sent, with false passed, before the data is
            // migrated to V4.
            PushConfig.updatePushTags(false);

            // Migrate to Data V4
            DataMigration.migrateToDataV4();
        }

        // Save current version
        DataMigration.saveCurrentVersion();
    }

    
    private void initDefaults() {

    }

    /**
     * Set WebView data directory suffix when running outside the main process
     * (Android P, API 28, and above).
     */
    private void setWebViewDataDirectorySuffix() {
        // Application.getProcessName exists only from API 28, so older versions skip this step
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                String packageName = getPackageName();
                // Only a secondary process gets a suffix; the main process, whose name equals the
                // package name, keeps WebView's default data directory, and distinct suffixes stop
                // processes from sharing one directory.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
                // Any failure, such as WebView already being initialised in this process, is only
                // logged, so startup continues.
                android.util.Log.e("BrPro", "Not able to set WeView.setDataDirectorySuffix");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sAppContext = getApplicationContext();

        // FIRST: Check for version upgrade and run data migrations
        checkVersionUpgrade();


        // Load cached configuration and fetch the remote one
        AppConfigManager.getInstance().initialize();
        // Cached configuration is loaded before the remote fetch starts, and the theme chosen next
        // is applied only after both calls.
        AppConfigManager.getInstance().fetchRemoteConfig(null);

        // Set theme
        setTheme(ThemeManager.getThemeStyleRes());

        // Register activity lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Add this observer to be notified of the entire app lifecycle.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Increment app opened count
        TrialStatus.incrementAppOpenedCount();

        // Set WebView data directory suffix for multi-process apps (Android P+)
        setWebViewDataDirectorySuffix();

        // Push state is refreshed first so the OneSignal check below reads current state; stale
        // tags are refreshed only when OneSignal is active.
        CustomPushPermissionManager.getInstance().refreshPushState(this);
        if (CustomPushPermissionManager.getInstance().isOneSignalActive()) {
            PushConfig.refreshPushTagsIfStale();
        }

        initDefaults();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        // Activities started while an app-open ad is showing are not recorded, so mCurrentActivity
        // keeps the activity that was started before the ad.
        if (!AppOpenAdManager.getInstance().mIsShowingAppOpenAd) {
            mCurrentActivity = activity;
        }
        
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {


    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    // Opens MainActivity for an opened notification, passing its data as extras
    public void handleNotificationOpen(com.onesignal.notifications.INotification notification) {
        // A null notification launches nothing, while a notification with null or unmatched data
        // falls through to a plain MainActivity launch at the end.
        if (notification == null) return;
        
        JSONObject data = notification.getAdditionalData();
        if (data != null) {
            // optString with an empty default turns every missing key into an empty string, so the
            // checks below only need to test for blank values.
            String url = data.optString("url", "");
            String externalUrl = data.optString("externalUrl", "");
            String round = data.optString("round", "");
            String champKey = data.optString("championshipKey", "");
            String team1Key = data.optString("team1Key", "");
            String team2Key = data.optString("team2Key", "");
            String type = data.optString("type", "");
            String extraInfo = data.optString("extraInfo", "");
            String urlTitle = data.optString("urlTitle", "");
            String urlDesc = data.optString("urlDesc", "");
            String urlDate = data.optString("urlDate", "");
            String imageUrl = data.optString("imageUrl", "");
            String offers = data.optString("offers", "");

            
            // Keys are checked in a fixed priority: championshipKey, then url, then externalUrl,
            // then offers. The first non-blank one decides the launch and later keys are ignored;
            // for example, data with both url and offers opens the URL.
            if (!AppUtils.isBlank(champKey)) {
                // A match needs team1Key, team2Key and round all non-blank; with championshipKey
                // set but round blank, only the championship extras are sent.
                if (!AppUtils.isBlank(team1Key) && !AppUtils.isBlank(team2Key) && !AppUtils.isBlank(round)) {
                    //Match Notification

                    Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the intent starts from the
                    // application context rather than an activity, and REORDER_TO_FRONT brings an
                    // existing MainActivity instance forward instead of stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("round", round);
                    intent.putExtra("championshipKey", champKey);
                    intent.putExtra("team1Key", team1Key);
                    intent.putExtra("team2Key", team2Key);
                    // type and extraInfo are optional and are added only when non-blank, so
                    // MainActivity sees them absent rather than empty.
                    if (!AppUtils.isBlank(type)) {
                        intent.putExtra("type", type);
                    }

                    if (!AppUtils.isBlank(extraInfo)) {
                        intent.putExtra("extraInfo", extraInfo);
                    }

                    sAppContext.startActivity(intent);
                } else {
                    //Championship Notification
                    Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("championshipKey", champKey);
                    if (!AppUtils.isBlank(extraInfo)) {
                        intent.putExtra("extraInfo", extraInfo);
                    }
                    sAppContext.startActivity(intent);
                }

                return;

            } else if (!AppUtils.isBlank(url)) {
                // URL Notification

                // Use the image from additionalData if available, otherwise fall back to the notification's big picture
                String bigPicture = imageUrl;
                // The data's imageUrl wins; the notification's own big picture is used only when
                // imageUrl is blank.
                if (AppUtils.isBlank(bigPicture)) {
                    bigPicture = notification.getBigPicture();
                }

                Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Unlike the optional match extras, title, description and date are always put,
                // possibly as empty strings.
                intent.putExtra("url", url);
                intent.putExtra("urlTitle", urlTitle);
                intent.putExtra("urlDesc", urlDesc);
                intent.putExtra("urlDate", urlDate);
                intent.putExtra("imageUrl", bigPicture);
                sAppContext.startActivity(intent);
                return;

            } else if (!AppUtils.isBlank(externalUrl)) {
                // External URL Notification

                Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("externalUrl", externalUrl);
                sAppContext.startActivity(intent);
                return;
                
            } else if (!AppUtils.isBlank(offers)) {
                // Offers Notification

                Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("offers", offers);
                sAppContext.startActivity(intent);
                return;
            } 
        }

        // Reached when data is null or none of the four keys is non-blank; MainActivity opens with
        // no extras.
        Intent intent = new Intent(sAppContext, com.belmevo.brpro.ui.main.MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sAppContext.startActivity(intent);

    }




    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Process ON_CREATE fires once per process, so this sets the cold-start flag before the
        // first ON_START.
        mFirstTimeLifecycleOnStart = true;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if (!mAppPaused) {
            // The ad is requested only if no ON_PAUSE has arrived since the last ON_RESUME;
            // mCurrentActivity may still be null here if no activity start was recorded.
            AppOpenAdManager.getInstance().showAppOpenAd(mCurrentActivity, mFirstTimeLifecycleOnStart, null);
        }
        // Cleared whether or not an ad was requested, so only the first process start after
        // ON_CREATE passes true.
        mFirstTimeLifecycleOnStart = false;
    }


    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Clearing the flag here is what lets a later ON_START request an app-open ad again.
        mAppPaused = false;

        // Refresh push state when the app resumes
        CustomPushPermissionManager.getInstance().refreshPushState(this);

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        // Set on process ON_PAUSE; until the next ON_RESUME, any ON_START skips the app-open ad.
        mAppPaused = true;
    }
}
