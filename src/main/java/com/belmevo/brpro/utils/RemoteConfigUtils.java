/*
 * Typed accessors for Firebase Remote Config values. Each method fetches the shared
 * FirebaseRemoteConfig singleton and reads one key through a string constant. Values therefore
 * reflect whatever configuration was most recently activated. When a key has no remote or in-app
 * default value, Firebase's static defaults apply: false for booleans, 0 for longs and an empty
 * string for strings. One method parses a JSON array into bookmaker configuration objects; the
 * rest return the raw value, and the int getters narrow the long.
 */
package com.belmevo.brpro.utils;

import android.util.Log;

import com.belmevo.brpro.data.odds.MainScreenBookmakersConfigDTO;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public abstract class RemoteConfigUtils {

    /**
     * Log tag for the one failure this class logs: a bookmaker configuration that cannot be
     * parsed.
     */
    public static final String TAG = "RemoteConfigUtils";


    private static final String RC_KEY_STRING_GAME_DETAILS_ODDS_EMPTY_MSG = "game_details_odds_empty_message";
    public static String getOddsEmptyMessage() {
        // The singleton is looked up afresh on every call, so this class keeps no state and each
        // read sees the currently activated values.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString(RC_KEY_STRING_GAME_DETAILS_ODDS_EMPTY_MSG);
    }

    private static final String RC_KEY_BOOLEAN_GAME_DETAILS_ODDS_ENABLED = "game_details_odds_enabled";
    /**
     * Boxed from the primitive result, so the Boolean is never null and can be unboxed without a
     * null check.
     */
    public static Boolean isGameDetailsOddsEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Firebase interprets the stored string. Values such as true or 1 read as true, and
        // anything it cannot read as a boolean falls back to the default.
        return config.getBoolean(RC_KEY_BOOLEAN_GAME_DETAILS_ODDS_ENABLED);
    }

    private static final String RC_KEY_BOOLEAN_MAIN_SCREEN_ODDS_ENABLED = "main_screen_odds_enabled";
    /**
     * This is a separate key from the game-details odds flag above, so the two flags can differ.
     */
    public static Boolean isMainScreenOddsEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_MAIN_SCREEN_ODDS_ENABLED);
    }

    private static final String RC_KEY_BOOLEAN_LIVE_COMMENTS_AD_ENABLED = "ad_live_comments_banner_enabled";
    public static Boolean isLiveCommentsAdEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_LIVE_COMMENTS_AD_ENABLED);
    }

    private static final String RC_KEY_JSON_MAIN_SCREEN_ODDS_BOOKMAKERS_CONFIGURATION = "main_screen_odds_bookmakers_configuration";
    /**
     * Yields a raw List of MainScreenBookmakersConfigDTO, or null when the value is blank or
     * unparseable. Callers must therefore test for null as well as for an empty list.
     */
    public static List getMainScreenBookmakersConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // An unset key gives an empty string, which the blank check below filters out before any
        // parse is attempted.
        String bookmakersConfig = config.getString(RC_KEY_JSON_MAIN_SCREEN_ODDS_BOOKMAKERS_CONFIGURATION);
        if( !AppUtils.isBlank( bookmakersConfig ) ) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type available at runtime, so
                // Gson builds MainScreenBookmakersConfigDTO objects rather than generic maps. A
                // JSON array of three objects gives a three-element list.
                Type collectionType = new TypeToken<List<MainScreenBookmakersConfigDTO>>() {}.getType();
                // A value that is the JSON literal null parses to null and is returned unchanged.
                List<MainScreenBookmakersConfigDTO> list = gson.fromJson( bookmakersConfig, collectionType );
                return list;
            } catch( Exception e ) {
                // Malformed JSON or a type mismatch lands here; the raw value is logged in full
                // and control falls through to the null return.
                Log.e( TAG, "Not able to create MainScreenBookmakersConfigDTO from string " + bookmakersConfig );
            }
        }
        // Reached both for a blank value and after a parse failure, so callers cannot tell the two
        // cases apart.
        return null;
    }

    private static final String RC_KEY_BOOLEAN_MATCHES_SHOULD_SCROLL = "matches_should_scroll_next_match";
    public static Boolean shouldScrollToNextMatch() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_MATCHES_SHOULD_SCROLL);
    }

    private static final String RC_KEY_STRING_ODDS_DEFAULT_URL = "odds_clicked_default_url";
    public static String getOddsClickedDefaultUrl() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Handed back as stored; an empty string means no URL is configured either remotely or as
        // an in-app default.
        return config.getString(RC_KEY_STRING_ODDS_DEFAULT_URL);
    }

    /**
     * The two ad provider flags are independent reads, and nothing here stops both from being true
     * at once.
     */
    private static final String RC_KEY_BOOL_ADS_PROVIDER_AMAZON_ADS_ENABLED = "ads_provider_amazon_ads_enabled";
    public static Boolean isAmazonAdsEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOL_ADS_PROVIDER_AMAZON_ADS_ENABLED);
    }

    private static final String RC_KEY_BOOL_ADS_PROVIDER_PREMIUM_ADS_ENABLED = "ads_provider_premium_ads_enabled";
    public static Boolean isPremiumAdsEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOL_ADS_PROVIDER_PREMIUM_ADS_ENABLED);
    }

    private static final String RC_KEY_STRING_MAIN_SCREEN_ODDS_HEADER_TEXT = "main_screen_odds_header_text";
    public static String getMainScreenOddsHeaderText() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString(RC_KEY_STRING_MAIN_SCREEN_ODDS_HEADER_TEXT);
    }

    private static final String RC_KEY_BOOLEAN_GAMEDETAILS_LARGE_BANNER_ALTERNATIVE = "gamedetails_large_banner_alternative";
    /**
     * Declared as a primitive boolean, unlike most flag getters here, which return a boxed
     * Boolean.
     */
    public static boolean isGameDetailsLargeBannerAlternative() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_GAMEDETAILS_LARGE_BANNER_ALTERNATIVE);
    }

    private static final String RC_KEY_BOOLEAN_IN_APP_REVIEW_ENABLED = "in_app_review_enabled";
    /**
     * Only switches the review flow on or off; the minimum app-start count below is a separate key
     * read independently.
     */
    public static Boolean isInAppReviewEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_IN_APP_REVIEW_ENABLED);
    }

    /**
     * Minimum number of app starts before the in-app review process may start
     */
    private static final String RC_KEY_BOOLEAN_IN_APP_REVIEW_MIN_APP_STARTS = "in_app_review_minimum_app_starts";
    public static int getInAppReviewMinAppStarts() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The long is narrowed with a plain cast: 5 stays 5, but a value above Integer.MAX_VALUE
        // keeps only its low 32 bits.
        return (int)config.getLong(RC_KEY_BOOLEAN_IN_APP_REVIEW_MIN_APP_STARTS);
    }

    private static final String RC_KEY_BOOLEAN_LINEUP_AD_ENABLED = "ad_lineup_banner_enabled";
    public static boolean isLineupAdEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_LINEUP_AD_ENABLED);
    }

    private static final String RC_KEY_LONG_MAIN_SCREEN_BOOKMAKER_EXPIRATION_MINUTES = "main_screen_bookmaker_expiration_minutes";
    public static long getBookmakerExpirationMinutes() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Returned in minutes as configured, with no unit conversion here.
        return config.getLong(RC_KEY_LONG_MAIN_SCREEN_BOOKMAKER_EXPIRATION_MINUTES);
    }

    private static final String RC_KEY_LONG_MAIN_SCREEN_ODDS_IMPRESSION_SECONDS_INTERVAL = "main_screen_odds_impressions_seconds_interval";
    public static long getMainScreenOddsRefreshSeconds() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Reads the key main_screen_odds_impressions_refresh_timer_seconds through the constant
        // declared just below. A compile-time constant may be referenced from a method body before
        // its declaration.
        return config.getLong(RC_KEY_MAIN_SCREEN_ODDS_IMPRESSIONS_REFRESH_TIMER_SECS);
    }

    private static final String RC_KEY_MAIN_SCREEN_ODDS_IMPRESSIONS_REFRESH_TIMER_SECS = "main_screen_odds_impressions_refresh_timer_seconds";
    public static long getMatchDetailsOddsRefreshSeconds() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Reads match_details_odds_impressions_refresh_timer_seconds through the constant after
        // this method; the result is in seconds with no conversion.
        return config.getLong(RC_KEY_MATCH_DETAILS_ODDS_IMPRESSIONS_REFRESH_TIMER_SECS);
    }

    private static final String RC_KEY_MATCH_DETAILS_ODDS_IMPRESSIONS_REFRESH_TIMER_SECS = "match_details_odds_impressions_refresh_timer_seconds";

    private static final String RC_KEY_BOOLEAN_NEWS_LIST_ADS_ENABLED = "news_list_ads_enabled";
    public static boolean isNewsListAdsEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_NEWS_LIST_ADS_ENABLED);
    }


    private static final String RC_KEY_LONG_PROBABILITIES_DISABLED_VERSION_CODE = "probabilities_disabled_version_code";
    public static int getProbabilitiesDisabledVersionCode() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Narrowed to int by a cast, as with the count, index and timeout getters below.
        return (int)config.getLong(RC_KEY_LONG_PROBABILITIES_DISABLED_VERSION_CODE);
    }

    private static final String RC_KEY_INT_SPLASHSCREEN_TIMEOUT_SECONDS = "app_open_ads_splashscreen_timeout";
    public static int getAppOpenSplashscreenTimeout() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The timeout is narrowed to int; the constant name says seconds, and no conversion
        // happens here.
        return (int)config.getLong( RC_KEY_INT_SPLASHSCREEN_TIMEOUT_SECONDS );
    }

    private static final String RC_KEY_BOOLEAN_THEME_TUTORIAL_ON_APP_OPEN = "theme_tutorial_on_app_open";
    public static Boolean isThemeTutorialOnAppOpen() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_BOOLEAN_THEME_TUTORIAL_ON_APP_OPEN);
    }

    private static final String RC_KEY_BOOLEAN_HIGHLIGHTS_WARNING_DIALOG_ENABLED = "match_details_highlights_warning_dialog_enabled";
    public static Boolean isHighlightsWarningDialogEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_HIGHLIGHTS_WARNING_DIALOG_ENABLED );
    }

    private static final String RC_KEY_STRING_HIGHLIGHTS_WARNING_DIALOG_MESSAGE = "match_details_highlights_warning_dialog_message";
    /**
     * The message text and the enabling flag above are separate keys, so the flag can be true
     * while the message is empty.
     */
    public static String getHighlightsWarningDialogMessage() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_STRING_HIGHLIGHTS_WARNING_DIALOG_MESSAGE );
    }

    private static final String RC_KEY_BOOLEAN_MAIN_ACTIVITY_FILTER_BY_TEAM_BUTTON_ENABLED = "main_activity_filter_by_team_button_enabled";
    public static Boolean isFilterByTeamButtonEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_MAIN_ACTIVITY_FILTER_BY_TEAM_BUTTON_ENABLED );
    }

    private static final String RC_KEY_INT_APPOPENADS_MIN_APPSTART_COUNT = "app_open_ads_min_appstart_count";
    public static int getAppOpenMinAppStartCount() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The count is narrowed to int; the minimum-minutes getter below reads a separate key.
        return (int)config.getLong(RC_KEY_INT_APPOPENADS_MIN_APPSTART_COUNT);
    }

    private static final String RC_KEY_INT_APPOPENADS_MIN_MINUTES = "app_open_ads_minimum_minutes";
    public static int getAppOpenMinMinutes() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Minutes narrowed to int; no conversion to other units is applied.
        return (int)config.getLong(RC_KEY_INT_APPOPENADS_MIN_MINUTES);
    }

    private static final String RC_KEY_BOOLEAN_APP_CACHE_BETA_LIBRARY_ENABLED = "admob_adcache_beta_enabled";
    public static Boolean isAdCacheBetaEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_APP_CACHE_BETA_LIBRARY_ENABLED );
    }

    private static final String RC_KEY_LONG_AD_NEWS_PREVIEW_DELAY_SECONDS = "ad_news_preview_delay_seconds";
    public static long getNewsPreviewDelaySeconds() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The delay is returned as a long count of seconds, unconverted.
        return config.getLong(RC_KEY_LONG_AD_NEWS_PREVIEW_DELAY_SECONDS);
    }

    private static final String RC_KEY_BOOLEAN_AD_OPEN_APP_ACTIVATED = "ad_open_app_activated";
    /**
     * Like every getter here, it is read fresh on each call, so a newly activated value shows up
     * on the next call.
     */
    public static Boolean isOpenAppAdActivated() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_AD_OPEN_APP_ACTIVATED );
    }

    private static final String RC_KEY_LONG_AD_PROB_FIRSTSHOW_NEWS = "ad_probability_first_show_news";
    private static final String RC_KEY_LONG_AD_PROB_NEXTSHOWS_NEWS = "ad_probability_next_shows_news";
    private static final String RC_KEY_LONG_AD_PROB_FIRSTSHOW_FRAGMENTS = "ad_probability_first_show_fragments";
    private static final String RC_KEY_LONG_AD_PROB_NEXTSHOW_FRAGMENTS = "ad_probability_next_shows_fragments";
    private static final String RC_KEY_LONG_AD_PROB_FIRSTSHOW_GAMEDETAILS = "ad_probability_first_show_gamedetails";
    private static final String RC_KEY_LONG_AD_PROB_NEXTSHOWS_GAMEDETAILS = "ad_probability_next_shows_gamedetails";
    private static final String RC_KEY_BOOLEAN_AD_PROB_APP_OPEN = "ad_probability_app_open";

    private static final String RC_KEY_LONG_AD_SECONDS_RELEASE_INTERSTITIAL = "ad_seconds_to_release_interstitial";
    public static long getSecondsToReleaseInterstitial() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Also a raw seconds count, returned as a long.
        return config.getLong(RC_KEY_LONG_AD_SECONDS_RELEASE_INTERSTITIAL);
    }

    private static final String RC_KEY_BOOLEAN_APP_CONFIRM_ON_EXIT_ENABLED = "app_confirm_on_exit_enabled";
    public static boolean isConfirmOnExitEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_APP_CONFIRM_ON_EXIT_ENABLED );
    }

    private static final String RC_KEY_BOOLEAN_APP_OFFERS_ENABLED = "app_offers_enabled_v2";
    public static Boolean isAppOffersEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_APP_OFFERS_ENABLED );
    }

    private static final String RC_KEY_BOOLEAN_APPOPENADS_INTERSTITIAL_ALTERNATIVE = "appopenads_interstitial_alternative";
    public static boolean isAppOpenAdsInterstitialAlternative() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_APPOPENADS_INTERSTITIAL_ALTERNATIVE );
    }

    /**
     * From here on, each ad unit id getter returns the configured string unchanged; unset keys
     * give an empty string, never null.
     */
    private static final String RC_KEY_ADS_APP_OPEN_ID = "android_app_open_id";
    public static String getAppOpenId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_APP_OPEN_ID );
    }

    private static final String RC_KEY_ADS_APP_OPENING_INTERSTITIAL_ID = "android_app_opening_interstitial_id";
    public static String getAppOpeningInterstitialId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_APP_OPENING_INTERSTITIAL_ID );
    }

    private static final String RC_KEY_ADS_EXIT_BANNER_ID = "android_exit_banner_id";
    public static String getExitBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_EXIT_BANNER_ID );
    }

    private static final String RC_KEY_ADS_GAMEDETAILS_BANNER_ID = "android_gamedetails_banner_id";
    public static String getGamedetailsBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_GAMEDETAILS_BANNER_ID );
    }

    private static final String RC_KEY_ADS_GAMEDETAILS_LINEUP_BANNER_ID = "android_gamedetails_lineup_banner_id";
    public static String getGamedetailsLineupBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_GAMEDETAILS_LINEUP_BANNER_ID );
    }

    private static final String RC_KEY_ADS_GAMEDETAILS_LIVE_COMMENTS_BANNER_ID = "android_gamedetails_live_comments_id";
    public static String getGamedetailsLiveCommentsId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_GAMEDETAILS_LIVE_COMMENTS_BANNER_ID );
    }

    private static final String RC_KEY_ADS_GAMEDETAILS_OVERVIEW_BANNER_ID = "android_gamedetails_overview_banner_id";
    public static String getGamedetailsOverviewBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_GAMEDETAILS_OVERVIEW_BANNER_ID );
    }

    private static final String RC_KEY_BOOLEAN_ADS_INTERSTITIALS_IMMERSIVE_MODE_ENABLED = "interstitials_immersive_mode_enabled";
    /**
     * The boolean is boxed from the primitive result, so the Boolean is never null.
     */
    public static Boolean isInterstitialsImmersiveModeEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean( RC_KEY_BOOLEAN_ADS_INTERSTITIALS_IMMERSIVE_MODE_ENABLED );
    }

    private static final String RC_KEY_ADS_MAIN_BANNER_ID = "android_main_banner_id";
    /**
     * Banner and interstitial ids for the main screen come from separate keys, so each can name a
     * different unit.
     */
    public static String getMainBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_MAIN_BANNER_ID );
    }

    private static final String RC_KEY_ADS_MAIN_INTERSTITIAL_ID = "android_main_interstitial_id";
    public static String getMainInterstitialId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_MAIN_INTERSTITIAL_ID );
    }

    private static final String RC_KEY_ADS_NEWS_LIST_NATIVE_ID = "android_news_list_native_id";
    public static String getNewsListNativeId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_NEWS_LIST_NATIVE_ID );
    }

    private static final String RC_KEY_ADS_NEWS_PREVIEW_INLINE_BANNER_ID = "android_news_preview_inline_banner_id";
    public static String getNewsPreviewInlineBannerId() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getString( RC_KEY_ADS_NEWS_PREVIEW_INLINE_BANNER_ID );
    }

    private static final String RC_KEY_GAME_DETAILS_HEADER_ANIMATION_ENABLED = "game_details_header_animation_enabled";
    public static Boolean isGameDetailsHeaderAnimationEnabled() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        return config.getBoolean(RC_KEY_GAME_DETAILS_HEADER_ANIMATION_ENABLED);
    }

    private static final String RC_KEY_LONG_GAMEDETAILS_LIVE_COMMENTS_START_INDEX = "ad_live_comments_start_index";
    public static int getAdLiveCommentsStartIndex() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The index is narrowed to int by a cast; with no configured value it is 0.
        return (int)config.getLong(RC_KEY_LONG_GAMEDETAILS_LIVE_COMMENTS_START_INDEX);
    }
}
