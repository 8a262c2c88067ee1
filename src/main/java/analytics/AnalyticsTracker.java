/*
 * Records app usage in Firebase Analytics through a lazily created singleton and keeps a set of
 * user properties in step with the app's settings. Each log method packs its arguments into a
 * Bundle under fixed parameter names and hands it to logEvent. logEvent drops the event when there
 * is no Firebase handle or the name is blank. syncUserProperties pushes the favorite team,
 * championship, game list filter, theme and notification state, then stores them as one '#'-joined
 * string plus the current date in preferences. shouldSyncUserProperties rebuilds that string from
 * the current settings and checks it and the stored date to decide whether another sync is due.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PrefsHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AnalyticsTracker {

    private static final String ANALYTICS_LOG_KEY = "BrProAnalytics";
    private static AnalyticsTracker _instance = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Preferences key holding the date of the last user-property sync. setUserPropertiesSynced
     * writes or removes it, and shouldSyncUserProperties reads it through getLastSyncDate and a
     * contains check.
     */
    static final private String FIREBASE_USER_PROPERTIES_LAST_SYNC = "FIREBASE_USER_PROPERTIES_LAST_SYNC";
    /**
     * 60 * 24 * 3 = 4320 minutes, so a periodic resync is due once more than three days have
     * passed since the stored sync date.
     */
    private static final int MINUTES_TO_SYNC_USER_PROPERTIES = 60 * 24 * 3;

    /**
     * Preferences key for the '#'-joined snapshot from buildUserPropertiesKey, written by
     * syncUserProperties and compared in shouldSyncUserProperties.
     */
    private static final String SHARED_PREF_LAST_USER_PROPERTIES = "SHARED_PREF_LAST_USER_PROPERTIES";

    static private final String FIREBASE_EVENT_NAME_OPENED_NEWS = "OPENED_NEWS";
    static private final String FIREBASE_EVENT_NAME_LOADED_NEWS = "LOADED_NEWS";
    static private final String FIREBASE_EVENT_NAME_GAME_DETAIL_UNIQUE_YEAR_PREFIX_SERIE_A = "brasileirao-serie-a-";
    static private final String FIREBASE_EVENT_NAME_GAME_DETAIL_UNIQUE_YEAR_PREFIX_SERIE_B = "brasileirao-serie-b-";

    // Properties
    private static final String FIREBASE_USER_PROPERTY_FAVORITE_TEAM = "FAVORITE_TEAM";
    /**
     * The favorite team, championship, theme and team filter names serve as user property keys in
     * syncUserProperties. They are also the event names in logFavoriteTeam,
     * logFavoriteChampionship, logThemeChanged and logTeamFilter, so renaming one changes both.
     */
    private static final String FIREBASE_USER_PROPERTY_FAVORITE_CHAMPIONSHIP = "FAVORITE_CHAMPIONSHIP";
    private static final String FIREBASE_USER_PROPERTY_THEME = "SELECTED_THEME";
    private static final String FIREBASE_USER_PROPERTY_GAMELIST_TEAM_FILTER = "GAMELIST_TEAM_FILTER";
    private static final String FIREBASE_USER_PROPERTY_NOTIFICATIONS_ENABLED = "NOTIFICATIONS_ENABLED";

    // Events
    private static final String FIREBASE_EVENT_ID_NEWS = "NEWS";
    /**
     * The two NEWS_FROM categories and FIREBASE_EVENT_ID_NEWS only appear in logNewsOpened's log
     * message, never in a sent Bundle.
     */
    private static final String FIREBASE_EVENT_CATEGORY_OPENED_NEWS_FROM_LIST = "NEWS_FROM_LIST";

    private static final String FIREBASE_EVENT_CATEGORY_OPENED_NEWS_FROM_PUSH = "NEWS_FROM_PUSH";
    private static final String FIREBASE_EVENT_ACTIVITY_NAVIGATION = "ACTIVITY_NAVIGATION";
    private static final String FIREBASE_EVENT_FRAGMENT_NAVIGATION = "FRAGMENT_NAVIGATION";
    private static final String FIREBASE_EVENT_OPENED_GAME_DETAIL = "GAME_DETAIL";
    private static final String FIREBASE_EVENT_CHANGED_ROUND = "CHANGED_ROUND";
    private static final String FIREBASE_EVENT_SOCIAL_NETWORKS = "SOCIAL_NETWORKS_NAVIGATION";

    // Offers
    static private final String FIREBASE_EVENT_OFFER_DETAILS = "OFFER_DETAILS";
    static private final String FIREBASE_EVENT_OFFER_DETAILS_NAVIGATE_STORE = "OFFER_DETAILS_NAVIGATE_STORE";
    static private final String FIREBASE_EVENT_OFFERS_LIST = "OFFERS_LIST";


    // Odds
    private static final String FIREBASE_EVENT_ODDS_EMPTY_SEEN = "ODDS_EMPTY_SEEN"; // game_detail_empty_odds_seen_game_key
    private static final String FIREBASE_EVENT_ODDS_SEEN = "ODDS_SEEN"; // seen_game_key, seen_external_id, seen_bookmaker
    private static final String FIREBASE_EVENT_ODDS_CLICKED = "ODDS_CLICKED"; // clicked_external_id, clicked_game_key, clicked_bookmaker

    private static final String FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_HEADER_CLICKED = "MATCHES_LIST_ODDS_HEADER_CLICKED";
    private static final String FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_ITEM_CLICKED = "MATCHES_LIST_ODDS_ITEM_CLICKED";
    private static final String FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_SEEN = "MATCHES_LIST_ODDS_SEEN";


    static private final String EVENT_PARAM_NAME_GAMES_LIST_ODDS_SEEN_BOOKMAKER = "games_list_odds_seen_bookmaker";
    static private final String EVENT_PARAM_NAME_GAMES_LIST_ODDS_CLICKED_GAME_KEY = "games_list_odds_clicked_game_key";
    /**
     * Shared by the header-click and item-click events, so both report the bookmaker under the
     * same parameter name.
     */
    static private final String EVENT_PARAM_NAME_GAMES_LIST_ODDS_CLICKED_BOOKMAKER = "games_list_odds_clicked_bookmaker";

    static private final String EVENT_PARAM_NAME_LISTED_OFFERS_FILTER = "listed_offers_filter";

    static private final String EVENT_PARAM_NAME_OFFER_DETAILS_ID = "offer_details_id";
    static private final String EVENT_PARAM_NAME_OFFER_DETAILS_FILTER = "offer_details_filter";

    static private final String EVENT_PARAM_NAME_OFFER_INTERACTION_ID = "offer_interaction_id";
    static private final String EVENT_PARAM_NAME_OFFER_INTERACTION_FILTER = "offer_interaction_filter";


    static private final String EVENT_PARAM_NAME_GAME_DETAIL_EMPTY_ODDS_SEEN_GAME_KEY = "game_detail_empty_odds_seen_game_key";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_GAME_KEY = "game_detail_odds_seen_game_key";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_EXTERNAL_ID = "game_detail_odds_seen_external_id";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_BOOKMAKER = "game_detail_odds_seen_bookmaker";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_GAME_KEY = "game_detail_odds_clicked_game_key";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_GAME_EXTERNAL_ID = "game_detail_odds_clicked_external_id";
    static private final String EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_BOOKMAKER = "game_detail_odds_clicked_bookmaker";

    // Event naming
    private static final String EVENT_PARAM_NAME_NEWS_URL = "news_url";
    private static final String EVENT_PARAM_NAME_NEWS_FROM_PUSH = "news_opened_from_push";
    private static final String EVENT_PARAM_NAME_ACTIVITY_NAVIGATION = "activity_navigation";
    private static final String EVENT_PARAM_NAME_NAVIGATION_FROM_PUSH = "navigation_from_push";
    private static final String EVENT_PARAM_NAME_SOCIAL_NETWORK = "social_network";
    private static final String EVENT_PARAM_NAME_GAME_DETAILS_KEY = "game_details_key";
    private static final String EVENT_PARAM_NAME_GAME_DETAILS_TEAM1 = "game_details_team1";
    private static final String EVENT_PARAM_NAME_GAME_DETAILS_TEAM2 = "game_details_team2";
    private static final String EVENT_PARAM_NAME_GAME_DETAILS_FROM_PUSH = "game_details_from_push";
    private static final String EVENT_PARAM_NAME_FRAGMENT_NAVIGATION = "fragment_navigation";
    private static final String EVENT_PARAM_NAME_TEAM_FILTER = "team_filter";
    private static final String EVENT_PARAM_NAME_THEME_CHANGED = "theme_changed";
    private static final String EVENT_PARAM_NAME_CHAMPIONSHIP_CHANGED = "championship_changed";
    private static final String EVENT_PARAM_NAME_FAVORITE_TEAM = "favorite_team";
    private static final String EVENT_PARAM_NAME_ROUND_CHANGED = "round_changed";


    /**
     * logRoundChanged sends name() of the value, so renaming a constant changes the string that
     * gets reported.
     */
    public enum RoundChangeType {
        ROUND_CHANGE_NEXT, ROUND_CHANGE_PREVIOUS, ROUND_CHANGE_MANUAL
    }

    /**
     * Returns true when the settings snapshot differs from the stored one, when no sync date is
     * stored, or when more than 4320 minutes have passed. For example, a sync 4321 minutes ago
     * with an unchanged snapshot gives true, while exactly 4320 gives false because the test is
     * strictly greater.
     */
    public static Boolean shouldSyncUserProperties()
    {
        String teamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        // A null or empty team becomes "NONE", matching syncUserProperties so that an unchanged
        // state yields an identical snapshot.
        String favoriteTeam = (teamKey != null && !teamKey.isEmpty()) ? teamKey : "NONE";

        String series = CurrentChampionshipManager.getCurrentChampionship();
        String gameListFilter = ChampionshipDataManager.getSelectedTeamKey(BrProApplication.sAppContext);

        // The all-teams option is reported as "NONE", again mirroring syncUserProperties.
        if (gameListFilter.equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION))
        {
            gameListFilter = "NONE";
        }
        String notificationsEnabled = AppUtils.areNotificationsEnabled2() ? "true" : "false";

        // Field order here must match the call in syncUserProperties, otherwise the two strings
        // never compare equal and every check forces a sync.
        String currentSyncValue = buildUserPropertiesKey(favoriteTeam, series, gameListFilter, ThemeManager.getThemeName(), notificationsEnabled);

        // Read with a null default, so a missing entry counts as blank in the test below.
        String lastSyncValue = PrefsHelper.getPrefs().getString(AnalyticsTracker.SHARED_PREF_LAST_USER_PROPERTIES, null);

        // With no stored snapshot, as before the first sync, the change check is skipped and only
        // the date decides.
        if (!AppUtils.isBlank(lastSyncValue))
        {
            if (!currentSyncValue.equals(lastSyncValue))
            {
                // Forced sync
                return true;
            }
        }

        boolean syncKeyExists = PrefsHelper.getPrefs().contains(AnalyticsTracker.FIREBASE_USER_PROPERTIES_LAST_SYNC);
        if (syncKeyExists)
        {
            // If the key exists but getLastSyncDate yields null, the minutes come back as
            // Long.MAX_VALUE and a sync is still due.
            long syncInterval = getMinutesSinceLastSync();
            boolean shouldSync = syncInterval > AnalyticsTracker.MINUTES_TO_SYNC_USER_PROPERTIES;

            return shouldSync;
        }
        else
        {
            return true;
        }
    }

    /**
     * Joins the five values with '#'. For example NONE, A, NONE, Dark, true gives
     * "NONE#A#NONE#Dark#true", and a null argument appears as the text "null".
     */
    private static String buildUserPropertiesKey(String favoriteTeam, String series, String gameListFilter, String themeName, String hasNotificationsEnabled)
    {
        return favoriteTeam + "#" + series + "#" + gameListFilter + "#" + themeName + "#" + hasNotificationsEnabled;
    }

    /**
     * Creates the tracker on first use and attaches FirebaseAnalytics only if the application
     * context is already set. The instance is kept either way, so later calls don't retry the
     * lookup and logEvent sends nothing for that instance.
     */
    public static AnalyticsTracker getInstance() {
        if (_instance == null) {
            _instance = new AnalyticsTracker();
            Context appContext = BrProApplication.sAppContext;
            if (appContext != null) {
                _instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            }
        }

        return _instance;
    }

    private static Date getLastSyncDate()
    {
        Date lastSyncDate =  PrefsHelper.getDate(AnalyticsTracker.FIREBASE_USER_PROPERTIES_LAST_SYNC);
        return lastSyncDate;
    }

    /**
     * Returns whole minutes since the stored sync date, truncated toward zero: 179,999 ms gives 2.
     * A clock moved back before the stored date gives a negative count, which never passes the
     * sync threshold.
     */
    public static long getMinutesSinceLastSync()
    {
        Date lastSync = getLastSyncDate();
        if (lastSync != null)
        {
            Date currentDate = new Date();
            long diff = currentDate.getTime() - lastSync.getTime();
            long minutesSinceLastSync = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
            return minutesSinceLastSync;
        }
        else
        {
            // a lot of minutes.
            return Long.MAX_VALUE;
        }
    }

    /**
     * true stamps the current date. false removes the key, so the next shouldSyncUserProperties
     * call finds no date and returns true.
     */
    public static void setUserPropertiesSynced(Boolean synced)
    {
        if (synced == true)
        {
            PrefsHelper.putDate(AnalyticsTracker.FIREBASE_USER_PROPERTIES_LAST_SYNC, new Date());
        }
        else
        {
            PrefsHelper.removeKey(AnalyticsTracker.FIREBASE_USER_PROPERTIES_LAST_SYNC);
        }
    }

    /**
     * Every log method below ends here. Events are dropped without notice when the Firebase handle
     * is missing or the name is blank, and a null bundle sends the event with no parameters.
     */
    public void logEvent(String eventName, Bundle eventBundle)
    {
        if (mFirebaseAnalytics == null || AppUtils.isBlank(eventName)) { return; }

        if (eventBundle != null)
        {
            mFirebaseAnalytics.logEvent(eventName, eventBundle);
            Log.e(ANALYTICS_LOG_KEY, eventName + " - " + eventBundle.toString());
        }
        else
        {
            mFirebaseAnalytics.logEvent(eventName, null);
            Log.e(ANALYTICS_LOG_KEY, eventName + " - " + "no params");
        }
    }

    public void logActivityNavigation(String activityName, Boolean fromPush)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_ACTIVITY_NAVIGATION, activityName);
        bundle.putBoolean(EVENT_PARAM_NAME_NAVIGATION_FROM_PUSH, fromPush);

        logEvent(FIREBASE_EVENT_ACTIVITY_NAVIGATION, bundle);
    }

    public void logRoundChanged(RoundChangeType roundChangeType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_ROUND_CHANGED, roundChangeType.name());

        logEvent(FIREBASE_EVENT_CHANGED_ROUND, bundle);
    }

    public void logFavoriteChampionship(String championship)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_CHAMPIONSHIP_CHANGED, championship);

        // Sent as an event under the user property's name. The property itself only changes on the
        // next syncUserProperties.
        logEvent(FIREBASE_USER_PROPERTY_FAVORITE_CHAMPIONSHIP, bundle);
    }

    public void logFavoriteTeam(String favoriteTeamName)
    {
        Bundle bundle = new Bundle();
        String finalFavoriteTeamName = AppUtils.isBlank(favoriteTeamName) ? "NONE" : favoriteTeamName;
        bundle.putString(EVENT_PARAM_NAME_FAVORITE_TEAM, finalFavoriteTeamName);

        // A blank name is reported as "NONE", the same placeholder the user-property snapshot
        // uses.
        logEvent(FIREBASE_USER_PROPERTY_FAVORITE_TEAM, bundle);
    }

    public void logFragmentNavigation(String fragmentName)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_FRAGMENT_NAVIGATION, fragmentName);

        logEvent(FIREBASE_EVENT_FRAGMENT_NAVIGATION, bundle);
    }

    public void logGameDetail(Boolean fromPush, String teamKey, String gameKey, String team1, String team2)
    {
        // Example: teamKey "t", gameKey "g1", team1 "a", team2 "b" give "t#g1#a#b". teamKey is not
        // checked below, so a null one shows as "null" inside the key.
        String gameDetailKey = teamKey + "#" + gameKey + "#" + team1 + "#" + team2;

        // Only a missing Firebase handle, or a null or empty gameKey, team1 or team2, blocks the
        // event. The joined key always holds at least three '#' characters, so its own checks
        // pass.
        if (mFirebaseAnalytics != null && gameDetailKey != null && !gameDetailKey.isEmpty() && gameKey != null && !gameKey.isEmpty() && team1 != null && !team1.isEmpty() && team2 != null && !team2.isEmpty())
        {
            // Sending events
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAILS_KEY, gameDetailKey);
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAILS_TEAM1, team1);
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAILS_TEAM2, team2);
            bundle.putBoolean(EVENT_PARAM_NAME_GAME_DETAILS_FROM_PUSH, fromPush);

            logEvent(FIREBASE_EVENT_OPENED_GAME_DETAIL, bundle);

            Log.e("BrPro_UserProperties", "Sending events from game: " + gameDetailKey);
        }
        else
        {
            Log.e("BrPro_UserProperties", "sendFirebaseEventGameDetail ERROR -- fields are null");
        }
    }

    /**
     * A blank game key still sends the event, just without parameters.
     */
    public void logOddsEmptySeen(String gameKey)
    {
        if (!AppUtils.isBlank(gameKey))
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_EMPTY_ODDS_SEEN_GAME_KEY, gameKey);

            logEvent(FIREBASE_EVENT_ODDS_EMPTY_SEEN, bundle);
        }
        else
        {
            logEvent(FIREBASE_EVENT_ODDS_EMPTY_SEEN, null);
        }
    }

    /**
     * Unlike logOddsSeen, nulls are replaced with empty strings, so the click is always sent with
     * all three parameters.
     */
    public void logOddsClicked(String bookmakerName, String gameKey, String externalId)
    {
        String finalGameKey = gameKey != null ? gameKey : "";
        String finalBookmakerName = bookmakerName != null ? bookmakerName : "";
        String finalExternalId = externalId != null ? externalId : "";

        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_GAME_KEY, finalGameKey);
        bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_GAME_EXTERNAL_ID, finalExternalId);
        bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_CLICKED_BOOKMAKER, finalBookmakerName);

        logEvent(FIREBASE_EVENT_ODDS_CLICKED, bundle);
    }

    /**
     * All three values must be non-blank, otherwise nothing is sent.
     */
    public void logOddsSeen(String gameKey, String bookmakerName, String externalId)
    {
        if (!AppUtils.isBlank(gameKey) && !AppUtils.isBlank(bookmakerName) && !AppUtils.isBlank(externalId))
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_GAME_KEY, gameKey);
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_EXTERNAL_ID, externalId);
            bundle.putString(EVENT_PARAM_NAME_GAME_DETAIL_ODDS_SEEN_BOOKMAKER, bookmakerName);

            logEvent(FIREBASE_EVENT_ODDS_SEEN, bundle);
        }
    }

    /**
     * Nothing is sent when the bookmaker name is blank.
     */
    public void logMatchesListOddsHeaderClicked(String bookmakerName)
    {
        if (!AppUtils.isBlank(bookmakerName))
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAMES_LIST_ODDS_CLICKED_BOOKMAKER, bookmakerName);

            logEvent(FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_HEADER_CLICKED, bundle);
        }
    }

    /**
     * The bookmaker is required, while the game key is added only when present.
     */
    public void logMatchesListOddsItemClicked(String bookmakerName, String gameKey)
    {
        if (!AppUtils.isBlank(bookmakerName))
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAMES_LIST_ODDS_CLICKED_BOOKMAKER, bookmakerName);

            if (!AppUtils.isBlank(gameKey))
            {
                bundle.putString(EVENT_PARAM_NAME_GAMES_LIST_ODDS_CLICKED_GAME_KEY, gameKey);
            }

            logEvent(FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_ITEM_CLICKED, bundle);
        }
    }

    public void logMatchesListOddsSeen(String bookmakerName)
    {
        if (!AppUtils.isBlank(bookmakerName))
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_GAMES_LIST_ODDS_SEEN_BOOKMAKER, bookmakerName);

            logEvent(FIREBASE_EVENT_MAIN_MATCHES_LIST_ODDS_SEEN, bundle);
        }
    }


    public void logNewsOpened(Boolean fromPush, String newsUrl)
    {
        String typeOfNewsOpened = fromPush ? FIREBASE_EVENT_CATEGORY_OPENED_NEWS_FROM_PUSH : FIREBASE_EVENT_CATEGORY_OPENED_NEWS_FROM_LIST;

        // When the handle is missing, only the error line is logged; logEvent would drop the event
        // anyway.
        if (mFirebaseAnalytics != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_PARAM_NAME_NEWS_URL, newsUrl);
            bundle.putBoolean(EVENT_PARAM_NAME_NEWS_FROM_PUSH, fromPush);

            logEvent(FIREBASE_EVENT_NAME_OPENED_NEWS, bundle);

            Log.e("BrPro_UserProperties", "LogEventNewsOpened: " + FIREBASE_EVENT_ID_NEWS +  "#" + FIREBASE_EVENT_NAME_OPENED_NEWS + "#" + typeOfNewsOpened + "#" + newsUrl);
        }
        else
        {
            Log.e("BrPro_UserProperties", "sendFirebaseEventNewsOpened ERROR -- fields are null");
        }
    }

    /** The news page opened in the app's web view finished loading. */
    public void logNewsLoaded(Boolean fromPush, String newsUrl)
    {
        // Sends the same two parameters as logNewsOpened, under LOADED_NEWS. It has no handle
        // check of its own beyond the one in logEvent.
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_NEWS_URL, newsUrl);
        bundle.putBoolean(EVENT_PARAM_NAME_NEWS_FROM_PUSH, fromPush);

        logEvent(FIREBASE_EVENT_NAME_LOADED_NEWS, bundle);
    }

    /**
     * Uses the offer_details_* parameter names, while logOfferDetailsNavigateStore uses the
     * offer_interaction_* ones for the same two values.
     */
    public void logOfferDetails(String offerFilter, String offerId)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_OFFER_DETAILS_ID, offerId);
        bundle.putString(EVENT_PARAM_NAME_OFFER_DETAILS_FILTER, offerFilter);

        logEvent(FIREBASE_EVENT_OFFER_DETAILS, bundle);
    }

    public void logOfferDetailsNavigateStore(String offerFilter, String offerId)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_OFFER_INTERACTION_ID, offerId);
        bundle.putString(EVENT_PARAM_NAME_OFFER_INTERACTION_FILTER, offerFilter);

        logEvent(FIREBASE_EVENT_OFFER_DETAILS_NAVIGATE_STORE, bundle);
    }

    public void logOffersList(String offerFilter)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_LISTED_OFFERS_FILTER, offerFilter);
        logEvent(FIREBASE_EVENT_OFFERS_LIST, bundle);
    }

    public void logSocialNetworksNavigation(String socialNetworkName)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_SOCIAL_NETWORK, socialNetworkName);

        logEvent(FIREBASE_EVENT_SOCIAL_NETWORKS, bundle);
    }

    public void logTeamFilter(String teamName)
    {
        // The team name is sent as given, without the "NONE" substitution used for the user
        // property.
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_TEAM_FILTER, teamName);

        logEvent(FIREBASE_USER_PROPERTY_GAMELIST_TEAM_FILTER, bundle);
    }

    public void logThemeChanged(String themeName)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_PARAM_NAME_THEME_CHANGED, themeName);

        logEvent(FIREBASE_USER_PROPERTY_THEME, bundle);
    }

    // Sends the current user properties and stores them together with the sync date.
    public void syncUserProperties()
    {
        // Reads the settings the same way as shouldSyncUserProperties, including the "NONE"
        // substitutions, so the stored snapshot matches what that check rebuilds.
        String teamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        String favoriteTeam = (teamKey != null && !teamKey.isEmpty()) ? teamKey : "NONE";

        String series = CurrentChampionshipManager.getCurrentChampionship();
        String gameListFilter = ChampionshipDataManager.getSelectedTeamKey(BrProApplication.sAppContext);

        if (gameListFilter.equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION))
        {
            gameListFilter = "NONE";
        }
        String notificationsEnabled = AppUtils.areNotificationsEnabled2() ? "true" : "false";

        // Snapshot and date are stored only when the handle exists. Without it nothing is saved,
        // and the stored snapshot and date keep their previous values.
        if (mFirebaseAnalytics != null)
        {
            mFirebaseAnalytics.setUserProperty(FIREBASE_USER_PROPERTY_FAVORITE_TEAM, favoriteTeam);
            mFirebaseAnalytics.setUserProperty(FIREBASE_USER_PROPERTY_FAVORITE_CHAMPIONSHIP, series);
            mFirebaseAnalytics.setUserProperty(FIREBASE_USER_PROPERTY_GAMELIST_TEAM_FILTER, gameListFilter);
            mFirebaseAnalytics.setUserProperty(FIREBASE_USER_PROPERTY_THEME, ThemeManager.getThemeName());
            mFirebaseAnalytics.setUserProperty(FIREBASE_USER_PROPERTY_NOTIFICATIONS_ENABLED, notificationsEnabled);

            String userPropertiesKey = buildUserPropertiesKey(favoriteTeam, series, gameListFilter, ThemeManager.getThemeName(), notificationsEnabled);
            PrefsHelper.putString(AnalyticsTracker.SHARED_PREF_LAST_USER_PROPERTIES, userPropertiesKey);

            // Stamping the date restarts the 4320-minute interval checked by
            // shouldSyncUserProperties.
            AnalyticsTracker.setUserPropertiesSynced(true);

            Log.e("BrPro_UserProperties", "TeamKey:" + favoriteTeam + " - Series:" + series + " -GameListFilter:" + gameListFilter);
        }
        else
        {
            Log.e("BrPro_UserProperties", "ERROR FIREBASE ANALYTICS NULL");
        }
    }
}
