package com.belmevo.brpro.managers.data;

import android.app.Activity;
import android.util.Log;

import com.belmevo.brpro.data.odds.MainScreenBookmakersConfigDTO;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PrefsHelper;
import com.belmevo.brpro.utils.RemoteConfigUtils;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;
import analytics.WebRequestManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Manager class responsible for handling all business logic related to betting odds.
 */
public abstract class OddsManager {
    
    private static final String TAG = "FTOddsManager";
    private static final String SHARED_PREF_SHOW_ODDS = "sharedPrefShowOdds";
    /**
     * The chosen bookmaker and the time it was picked live in static memory only, so a cold start
     * picks again.
     */
    private static MainScreenBookmakersConfigDTO mCurrentMainScreenBookmaker = null;
    private static long mLastBookmakerChosenTime = 0;

    /**
     * Check if odds can be displayed (not bought, flag enabled, current version enabled)
     */
    public static Boolean canShowOdds() {
        Boolean isAppBought = TrialStatus.isAppBought();
        Boolean isEnabled = RemoteConfigUtils.isGameDetailsOddsEnabled();
        Boolean userWantsToShow = isOddsShownPreference();
        
        // All four conditions must hold. Odds are hidden on the version code set remotely,
        // whatever the user preference. This check uses the game-details flag.
        return (!OddsManager.isUserInRegion()) && (!isAppBought) && isEnabled && userWantsToShow;
    }

    /**
     * Check if odds can be displayed (not bought, flag enabled, current version enabled)
     */
    public static Boolean canShowOddsInDetails() {
        Boolean isAppBought = TrialStatus.isAppBought();
        Boolean isEnabled = RemoteConfigUtils.isMainScreenOddsEnabled();
        Boolean userWantsToShow = isOddsShownPreference();

        // This check uses the main-screen flag. sendMainScreenImpression depends on it.
        return (!OddsManager.isUserInRegion()) && (!isAppBought) && isEnabled && userWantsToShow;
    }

    /**
     * Check whether odds are disabled for the current app version code.
     */
    public static Boolean isUserInRegion() {
        int appVersionCode = AppUtils.getAppVersionCode();
        int odds_versionCodeDisabled = RemoteConfigUtils.getProbabilitiesDisabledVersionCode();
        // True only when the installed version code equals the remote value.
        return appVersionCode == odds_versionCodeDisabled;
    }

    /**
     * Preference for if the user wants to see odds in the app
     */
    public static Boolean isOddsShownPreference() {
        // Defaults to true, so odds show until the user turns them off.
        return PrefsHelper.getPrefs().getBoolean(SHARED_PREF_SHOW_ODDS, true);
    }

    /**
     * Preference for if the user wants to see odds in the app
     */
    public static void setOddsShownPreference(Boolean isShown) {
        PrefsHelper.putBoolean(SHARED_PREF_SHOW_ODDS, isShown);
    }

    /**
     * Trigger a user touch in the match list odds display section
     */
    public static void openFallbackOddsLink(Activity activity, String source, String bookmakerKey, String eventId) {
        String deepLink = RemoteConfigUtils.getOddsClickedDefaultUrl();
        // Nothing is logged or opened when the remote URL is blank or the activity is null.
        if (!AppUtils.isBlank(deepLink) && (activity != null)) {
            // Track analytics event
            AnalyticsTracker.getInstance().logOddsClicked(bookmakerKey, source, eventId);

            // Open the link
            AppUtils.openUrl(activity, deepLink);
        }
    }
    
    /**
     * Open the bookmaker URL for main screen odds (matches list header)
     */
    public static void openMainScreenBookmaker(Activity activity, String source) {
        // May pick a new bookmaker if the current one expired. The key logged always matches the
        // URL opened.
        MainScreenBookmakersConfigDTO bookmaker = getMainScreenBookmaker();
        if ((activity != null) && (bookmaker != null) &&
            (bookmaker.clickUrl != null) &&
            !bookmaker.clickUrl.isEmpty()) {

            // Track analytics event
            AnalyticsTracker.getInstance().logMatchesListOddsItemClicked(bookmaker.bookmakerKey, source);

            AppUtils.openUrl(activity, bookmaker.clickUrl);
        }
    }

    public static void openMainScreenBookmakerClick(Activity activity) {
        MainScreenBookmakersConfigDTO bookmaker = getMainScreenBookmaker();
        if ((activity != null) && (bookmaker != null) &&
                (bookmaker.clickUrl != null) &&
                !bookmaker.clickUrl.isEmpty()) {

            // Track analytics event
            AnalyticsTracker.getInstance().logMatchesListOddsHeaderClicked(bookmaker.bookmakerKey);

            AppUtils.openUrl(activity, bookmaker.clickUrl);
        }
    }
    
    /**
     * Get the currently selected main screen bookmaker using time-based weighted selection
     */
    public static MainScreenBookmakersConfigDTO getMainScreenBookmaker() {
        long currentTime = System.currentTimeMillis();
        
        // Check if current bookmaker exists and hasn't expired
        if (mCurrentMainScreenBookmaker != null) {
            long elapsedTime = currentTime - mLastBookmakerChosenTime;
            long expiryTime = getBookmakerExpiryMinutes();
            
            // toMinutes truncates and the test is <=. With a 30-minute expiry, a pick at time 0 is
            // still valid at 30m59s and replaced from 31m.
            if (TimeUnit.MILLISECONDS.toMinutes(elapsedTime) <= expiryTime) {
                // Current bookmaker is still valid
                return mCurrentMainScreenBookmaker;
            } 
            else
            {
                // Current bookmaker expired, choose new one
                Log.e(TAG, "MainScreenBookmaker expired ("+mCurrentMainScreenBookmaker+"). Choosing a new one.");
                mCurrentMainScreenBookmaker = null;
            }
        }
        
        // Choose a weighted random bookmaker
        mCurrentMainScreenBookmaker = chooseWeightedBookmaker();
        Log.e(TAG, "MainScreenBookmaker selected: " + 
            (mCurrentMainScreenBookmaker != null ? mCurrentMainScreenBookmaker.bookmakerKey : "null"));
        // A null result is stamped too, but the null check above makes the next call choose again.
        mLastBookmakerChosenTime = currentTime;
        
        return mCurrentMainScreenBookmaker;
    }
    
    /**
     * Choose a bookmaker based on share percentage weights
     */
    private static MainScreenBookmakersConfigDTO chooseWeightedBookmaker() {
        List<MainScreenBookmakersConfigDTO> configs = RemoteConfigUtils.getMainScreenBookmakersConfig();
        if ((configs == null) || ( configs.isEmpty())) {
            return null;
        }

        // Calculate total weight
        int totalWeight = 0;
        for (MainScreenBookmakersConfigDTO config : configs) {
            // The shares are relative weights and need not add up to 100.
            totalWeight += config.sharePercentage;
        }
        
        // Generate random number between 0 and totalWeight
        Random random = new Random();
        // totalWeight must be positive, since Random.nextInt throws for a bound of zero or less.
        // The result lies in 0 to totalWeight - 1.
        int randomValue = random.nextInt(totalWeight);

        // Find the bookmaker based on weights
        int currentWeight = 0;
        for (MainScreenBookmakersConfigDTO config : configs) {
            currentWeight += config.sharePercentage;
            // Example: weights 70 and 30 pick the first for 0 to 69 and the second for 70 to 99. A
            // zero-weight entry is never picked.
            if (randomValue < currentWeight) {
                return config;
            }
        }
        
        // Fallback (should never reach here)
        return null;
    }

    /** Track that odds were seen, or that empty odds were seen when some data is missing */
    public static void trackOddsClick(String source, String bookmakerKey, String eventId) {

        // Logs a seen event only while odds may be shown.
        Boolean canShowOdds = canShowOdds();
        if (canShowOdds) {
            // If any identifier is blank, the empty-seen event is logged with only the source.
            if (AppUtils.isBlank(source) || AppUtils.isBlank(bookmakerKey) || AppUtils.isBlank(eventId)) {
                AnalyticsTracker.getInstance().logOddsEmptySeen(source);
            }
            else
            {
                AnalyticsTracker.getInstance().logOddsSeen(source, bookmakerKey, eventId);

            }
        }
    }

    /**
     * Send impression analytics for main screen bookmaker and track pixel call
     */
    public static void sendMainScreenImpression() {
        Boolean canShowOdds = OddsManager.canShowOddsInDetails();
        
        if ( canShowOdds )
        {
            // May trigger a new weighted pick if the current one expired.
            MainScreenBookmakersConfigDTO bookmaker = getMainScreenBookmaker();
            String bookmakerKey = (bookmaker != null) ? bookmaker.bookmakerKey : null;

            if ((bookmakerKey != null) && !bookmakerKey.isEmpty()) {

                // Track analytics event for impression
                AnalyticsTracker.getInstance().logMatchesListOddsSeen(bookmakerKey);

                // Call the impression pixel
                sendImpressionPixel(bookmakerKey);
            }
            else
            {
                Log.e(TAG, "MainScreenImpression not sent. Bookmaker key is null or empty.");
            }
        }
        else
        {
            Log.e(TAG, "MainScreenImpression not sent. Odds are disabled.");
        }
    }
    
    /**
     * Send impression pixel for the given bookmaker key
     */
    private static void sendImpressionPixel(String bookmakerKey) {
        MainScreenBookmakersConfigDTO config = findBookmakerByKey(bookmakerKey);
        
        if ((config != null) && (config.impressionPixelUrl != null) && !config.impressionPixelUrl.isEmpty()) {
            // Each pixel gets its own single-thread executor, which its task shuts down after the
            // request.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            
            executor.execute(() -> {
                WebRequestManager.WebResponse response = WebRequestManager.get(config.impressionPixelUrl);

                // Success means a response with no exception; the status code is not checked.
                if ((response != null) && (response.exception == null)) {
                    Log.e(TAG, "MainScreenImpressionPixel sent! Bookmaker: " + bookmakerKey);
                } 
                else
                {
                    Log.e(TAG, "MainScreenImpressionPixel not sent. Exception: " + 
                          ((response != null) ? response.exception : "No response data"));
                }
                executor.shutdown();
            });
        }
        else
        {
            Log.e(TAG, "MainScreenImpressionPixel URL is null or empty. Bookmaker: " + bookmakerKey);
        }
    }
    
    /**
     * Find bookmaker by key in the configuration list
     */
    private static MainScreenBookmakersConfigDTO findBookmakerByKey(String bookmakerKey) {
        List<MainScreenBookmakersConfigDTO> configs = RemoteConfigUtils.getMainScreenBookmakersConfig();
        if ((configs == null) || configs.isEmpty()) {
            return null;
        }
        
        for (MainScreenBookmakersConfigDTO config : configs) {
            // The first entry whose key equals the argument wins, compared case-sensitively.
            if (config.bookmakerKey.equals(bookmakerKey)) {
                return config;
            }
        }
        
        return null;
    }
    
    /**
     * Get bookmaker expiry time in minutes from remote config
     */
    private static long getBookmakerExpiryMinutes() {
        // In minutes, compared against truncated elapsed minutes.
        return RemoteConfigUtils.getBookmakerExpirationMinutes();
    }
}
