/*
 * Holds championship data (matches, standings, top scorers and rounds), fetching it off the main
 * thread, storing it as JSON in preferences and answering queries from it. fetchChampionshipAsync
 * runs fetchChampionship on a three-thread pool. When the data is stale, it downloads gzip data
 * from one championship URL and tries the other URL when that yields no matches. It then parses
 * the data, rebuilding rounds from match dates, and saves it to preferences, the in-memory cache
 * and the last-updated timestamp before posting the callback to the main looper. Every query goes
 * through loadChampionship, which reads the ConcurrentHashMap first and falls back to parsing the
 * persisted JSON; round lookups such as getRoundForDate combine getTodayRound, round date ranges
 * and the configured round count. The static helpers derive URLs through AppConfigManager and keep
 * per-championship team filters in shared preferences.
 */
package com.belmevo.brpro.managers.data;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belmevo.brpro.BrProApplication;
import analytics.AnalyticsTracker;
import analytics.WebRequestManager;
import com.belmevo.brpro.data.ChampionshipDTO;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.RoundDTO;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.data.TeamDTO;
import com.belmevo.brpro.data.TopScorerDTO;
import com.belmevo.brpro.data.config.FavoriteTeamConfigDTO;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.DateHelper;
import com.belmevo.brpro.utils.PrefsHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Used through getInstance. The public constructor does no I/O, but each instance it creates gets
 * its own cache and thread pool while reading and writing the same preference keys.
 */
public class ChampionshipDataManager {
    private static final String TAG = "DataManager";

    // ── Enums ────────────────────────────────────────────────────────────────

    public enum MatchResult {
        /**
         * Outcome for one team as computed by getMatchResult; Unknown covers missing input and
         * matches the team did not play.
         */
        MatchResultUnknown,
        MatchResultWon,
        MatchResultLost,
        MatchResultTied
    }

    public enum DateInterval {
        /**
         * Where a date falls relative to a round's inclusive initialDate to endDate range, as
         * returned by getDateInterval; Earlier is also returned when either bound is null.
         */
        DateIntervalEnum_Earlier,
        DateIntervalEnum_In,
        DateIntervalEnum_Later
    }

    // ── Constants ────────────────────────────────────────────────────────────

    public final static Boolean IS_TESTING = false;

    /**
     * Raw resource name template for bundled standings: loadStandings replaces [SERIE] with a or b
     * and [YEAR] with the requested year, so the result must match a res/raw file name exactly.
     */
    private final static String DEFAULT_LOCAL_DATABASE_CLASSIFICATION_YEARS = "classification_data_[SERIE]_[YEAR]";

    public final static String ODDS_HOME_WIN_IDENTIFIER = "1";
    public final static String ODDS_DRAW_IDENTIFIER = "X";
    public final static String ODDS_AWAY_WIN_IDENTIFIER = "2";

    public final static long MIN_SECONDS_TO_AUTO_REFRESH_RSS = 25;
    public final static String KEY_PUSH_NOTIFICATION_PROMPT_COUNT = "KEY_PUSH_NOTIFICATION_PROMPT_COUNT";

    /**
     * Prefix of the last-updated timestamp key, followed by the championship key; markUpdated,
     * isDataStale, getLastUpdated and getSecondsSinceUpdate all build the same key through
     * getLastUpdatedKey.
     */
    public final static String PREFERENCES_DATA_LAST_UPDATED_PREFIX = "PREFERENCES_DATA_LAST_UPDATED_";
    private final static String PREFERENCES_SELECTED_TEAM_KEY_FILTER_PREFIX = "SELECTED_TEAM_KEY_FILTER_";
    private final static String PREFERENCES_SELECTED_TEAM_NAME_FILTER_PREFIX = "SELECTED_TEAM_NAME_FILTER_";

    public final static int NEWS_LIST_AD_BETWEEN_COUNT = 3;

    /**
     * Value returned by getSelectedTeamKey when no team filter is stored for the current
     * championship.
     */
    public static String ALL_TEAM_KEY_OPTION = "AllTeamsKeyOption";

    /**
     * Appended to the end of data URLs when IS_TESTING is true.
     */
    private final static String S3_PATH_TEST_SUFFIX = "-TEST";

    /**
     * Staleness threshold for isDataStale, in whole seconds; with 1, data counts as fresh only
     * while less than one full second has passed since markUpdated.
     */
    private final static int MIN_SECONDS_TO_REFRESH = 1;
    public final static int S3_GET_TIMEOUT_SECONDS = 30;

    /**
     * Year filter for standings, kept only in memory and never persisted; 0 means unset, and
     * getSelectedStandingsYear then falls back to the configured current year.
     */
    private static int currentSelectedStandingsYearFilter = 0;

    public final static int MAIN_ACTIVITY_SILENT_TIMER_MILLISECONDS = 10000;
    public final static int GAME_DETAILS_SILENT_TIMER_MILLISECONDS = 5000;
    public final static int NARRATION_INTERVAL_MILLISECONDS = 5000;

    /**
     * Prefix of the preferences key that holds a championship serialized as JSON; the championship
     * key follows it.
     */
    public final static String PREFERENCES_PERSISTED_CHAMPIONSHIP_DATA_PREFIX = "PERSISTED_CHAMPIONSHIP_DATA_";

    /**
     * Delay that fetchChampionship applies on the worker thread before handing back cached data
     * that is still fresh.
     */
    private final static long MILLISECONDS_TO_RETURN_CACHED_DATA = 800;
    public final static long SECONDS_TO_RETURN_GAME_STATE_RUNNING = 60 * 3;

    /**
     * Logo key that getTeamLogoUrl uses when no key is given or when the fallback URL is
     * requested.
     */
    private static final String TEAM_KEY_LOGO_EMPTY = "genericteam";

    // App config server URLs
    private final String PRIMARY_APP_CONFIG_SERVER_URL = "https://config-primary.example/app-config/app_config_json";
    private final String SECONDARY_APP_CONFIG_SERVER_URL = "https://config-secondary.example/app-config/app_config_json";
    /**
     * System property name read by getAppConfigUrl; when it is set to a base URL, that value
     * replaces the scheme and host of the config URL.
     */
    public static final String CONFIG_SERVER_PROPERTY = "brpro.configServer";

    /**
     * Shared instance, created by getInstance on its first call.
     */
    private static ChampionshipDataManager _instance;

    /**
     * Executor for championship data fetches.
     */
    private final java.util.concurrent.ExecutorService executorService =
            java.util.concurrent.Executors.newFixedThreadPool(3);

    /** Main looper handler for posting callbacks back to the UI thread. */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    // In-memory cache of championship data. Keyed by appChampionshipKey.
    // Concurrent because fetches run off the main thread via executorService and
    // populate the cache; getters run on the main thread.
    private final java.util.concurrent.ConcurrentHashMap<String, ChampionshipDTO> championshipsDataCache =
            new java.util.concurrent.ConcurrentHashMap<>();

    // Interface for championship fetch callbacks
    public interface ChampionshipCallback {
        /**
         * Runs on the main thread. dataUpdated is true when a downloaded or still-fresh
         * championship is delivered, and false when the fetch produced nothing and whatever is
         * stored is passed instead.
         */
        void onChampionshipLoaded(ChampionshipDTO championship, Boolean dataUpdated);
    }

    /**
     * Returns the shared instance.
     */
    public static ChampionshipDataManager getInstance() {
        if (_instance == null) {
            _instance = new ChampionshipDataManager();
        }
        return _instance;
    }

    // ── Cache helpers ────────────────────────────────────────────────────────

    private ChampionshipDTO loadChampionship(String championshipKey) {
        // Fast path: in-memory cache hit
        ChampionshipDTO cached = championshipsDataCache.get(championshipKey);
        // The cached object itself is returned, so lists read from it are the cache's own lists
        // and changes to them are seen by every later reader.
        if (cached != null) {
            return cached;
        }

        // Fall back to persisted data
        String persistedKey = getPersistedKey(championshipKey);
        // On a miss, reads the JSON that saveChampionship stored; an absent or empty value means
        // nothing was ever saved for this key, and null is returned.
        String json = PrefsHelper.getPrefs().getString(persistedKey, null);
        if (json == null || json.isEmpty()) {
            return null;
        }

        try {
            Gson gson = new Gson();
            ChampionshipDTO parsed = gson.fromJson(json, ChampionshipDTO.class);
            // The parsed object is cached so later reads skip Gson; rounds come back as saved,
            // because saveChampionship serialized the whole DTO.
            championshipsDataCache.put(championshipKey, parsed);
            return parsed;
        } catch (Exception e) {
            // Unparsable JSON is logged and treated as no data; the entry stays in preferences and
            // is parsed again on the next call.
            Log.e(TAG, "Exception parsing championship data", e);
            return null;
        }
    }

    private String getPersistedKey(String appChampionshipKey) {
        return PREFERENCES_PERSISTED_CHAMPIONSHIP_DATA_PREFIX + appChampionshipKey;
    }

    public ChampionshipDataManager() {
        // Lightweight — no I/O here
    }

    // Compute match result from the perspective of a given team
    private MatchResult getMatchResult(MatchDTO match, String teamKey) {
        // Result is seen from teamKey's side: as home team it compares team1Goals with team2Goals,
        // and as away team the comparison is inverted. For example, a 2-1 home win is Won for
        // team1Key and Lost for team2Key, and 1-1 is Tied for both.
        if (teamKey == null || teamKey.isEmpty() || match == null) {
            return MatchResult.MatchResultUnknown;
        }

        // A team that played neither side yields Unknown rather than a result.
        if (!match.team1Key.equals(teamKey) && !match.team2Key.equals(teamKey)) {
            return MatchResult.MatchResultUnknown;
        }

        if (match.team1Key.equals(teamKey)) {
            // Team is home team
            if (match.team1Goals > match.team2Goals) return MatchResult.MatchResultWon;
            else if (match.team1Goals < match.team2Goals) return MatchResult.MatchResultLost;
            else return MatchResult.MatchResultTied;
        } else if (match.team2Key.equals(teamKey)) {
            // Team is away team
            if (match.team1Goals > match.team2Goals) return MatchResult.MatchResultLost;
            else if (match.team1Goals < match.team2Goals) return MatchResult.MatchResultWon;
            else return MatchResult.MatchResultTied;
        }

        return MatchResult.MatchResultUnknown;
    }

    // ── Team filter preferences — SharedPreferences ──────────────────────────

    private static String getTeamKeyFilterKey(String championshipKey) {
        return PREFERENCES_SELECTED_TEAM_KEY_FILTER_PREFIX + championshipKey;
    }

    private static String getTeamNameFilterKey(String championshipKey) {
        return PREFERENCES_SELECTED_TEAM_NAME_FILTER_PREFIX + championshipKey;
    }

    /**
     * Both the key and the display name are stored under the current championship, so each
     * championship keeps its own filter; the analytics user properties are resynced afterwards so
     * they reflect the new choice.
     */
    public static void setTeamFilter(String teamKey, String teamName) {
        String championshipKey = CurrentChampionshipManager.getCurrentChampionship();

        String teamKeyKey = getTeamKeyFilterKey(championshipKey);
        String teamNameKey = getTeamNameFilterKey(championshipKey);

        PrefsHelper.putString(teamKeyKey, teamKey);
        PrefsHelper.putString(teamNameKey, teamName);
        AnalyticsTracker.getInstance().syncUserProperties();
    }

    // Returns the selected team key filter of the current championship, or ALL_TEAM_KEY_OPTION
    public static String getSelectedTeamKey(Context context) {
        String teamKeyKey = getTeamKeyFilterKey(CurrentChampionshipManager.getCurrentChampionship());
        // Reads the context's default SharedPreferences under the per-championship key built by
        // getTeamKeyFilterKey.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(teamKeyKey, ALL_TEAM_KEY_OPTION);
    }

    // Returns the selected team name filter of the current championship, or an empty string
    public static String getSelectedTeamName(Context context) {
        String teamNameKey = getTeamNameFilterKey(CurrentChampionshipManager.getCurrentChampionship());
        return PreferenceManager.getDefaultSharedPreferences(context).getString(teamNameKey, "");
    }

    // ── Standings year ───────────────────────────────────────────────────────

    public static int getSelectedStandingsYear() {
        // 0 is the unset marker; any other value is returned as is, even a year with no bundled
        // standings file.
        if (currentSelectedStandingsYearFilter == 0) {
            return AppConfigManager.getInstance().getCurrentYear();
        }
        return currentSelectedStandingsYearFilter;
    }

    public static void setSelectedStandingsYear(int year) {
        currentSelectedStandingsYearFilter = year;
    }

    // ── Remote data refresh ──────────────────────────────────────────────────

    // Returns a championship by fetching fresh data only when the cache is stale.
    // (1) If data is stale (or missing), fetches from the remote URL (primary, then secondary fallback)
    // and saves the result.
    // (2) After fetching, checks if matches are available; if not, fetches fallback URL.
    // (3) Notifies the callback on the main thread when done.
    public void fetchChampionshipAsync(String championshipKey, ChampionshipCallback callback) {
        // The work runs on the shared pool, so up to three fetches run at once, and calls for the
        // same key are not merged into one.
        executorService.execute(() -> {
            fetchChampionship(championshipKey, callback);
        });
    }

    // ── App config URL helpers ─────────────────────────────────────────────

    public String getAppConfigUrl(Boolean shouldFetchFallbackURL) {
        String primaryUrl = PRIMARY_APP_CONFIG_SERVER_URL;
        String fallbackUrl = SECONDARY_APP_CONFIG_SERVER_URL;
        String remoteDatabaseURL = shouldFetchFallbackURL ? primaryUrl : fallbackUrl;

        // The setting brpro.configServer (a base URL such as http://127.0.0.1:8080) replaces the config host.
        String configServer = System.getProperty(CONFIG_SERVER_PROPERTY);
        if (configServer != null && !configServer.isEmpty()) {
            // The regex matches the leading scheme and host, and only its first match is replaced,
            // so the path after the host is kept.
            remoteDatabaseURL = remoteDatabaseURL.replaceFirst("^https?://[^/]+", configServer);
        }

        // The test suffix is added after any host override, so it always ends the URL.
        if (IS_TESTING) {
            remoteDatabaseURL += S3_PATH_TEST_SUFFIX;
        }

        return remoteDatabaseURL;
    }

    // ── Championship data URL helpers ──

    public String getChampionshipUrl(String championshipKey, Boolean shouldFetchFallbackURL) {
        // AppConfigManager builds the URL; this method only adds the test suffix.
        String url = AppConfigManager.getInstance().buildChampionshipDataUrl(championshipKey, shouldFetchFallbackURL);
        if (IS_TESTING) {
            url += S3_PATH_TEST_SUFFIX;
        }
        return url;
    }

    public static String getNewsUrl(Boolean shouldFetchFallbackURL) {
        String championshipKey = CurrentChampionshipManager.getCurrentChampionship();
        String newsKey = AppConfigManager.getInstance().getNewsKey(championshipKey);

        // Favorite team override: if user selected a team with hasCustomNews, use that key instead
        String currentFavoriteTeam = FavoriteTeamManager.getCurrentFavoriteTeam();
        if (currentFavoriteTeam != null && !currentFavoriteTeam.isEmpty()) {
            FavoriteTeamConfigDTO teamConfig = AppConfigManager.getInstance().findFavoriteTeam(currentFavoriteTeam);
            if (teamConfig != null && teamConfig.hasCustomNews()) {
                newsKey = currentFavoriteTeam;
            }
        }

        // When neither the championship nor a favorite team supplies a news key, an empty string
        // is returned rather than null, so callers must check for empty before fetching.
        if (newsKey == null || newsKey.isEmpty()) {
            return "";
        }

        String url = AppConfigManager.getInstance().buildNewsUrl(newsKey, shouldFetchFallbackURL);
        if (IS_TESTING) {
            url += S3_PATH_TEST_SUFFIX;
        }
        return url;
    }

    public static String getTeamLogoUrl(String logoKey, Boolean shouldFetchFallbackURL) {
        // A blank key and a fallback request both map to the generic logo key, so a fallback
        // request always yields the generic logo.
        String key = (AppUtils.isBlank(logoKey) || shouldFetchFallbackURL) ? TEAM_KEY_LOGO_EMPTY : logoKey;
        return AppConfigManager.getInstance().buildTeamLogoUrl(key);
    }

    public static String getBookmakerMatchesLogoUrl(String bookmakerKey) {
        return AppConfigManager.getInstance().buildBookmakerMatchesLogoUrl(bookmakerKey);
    }

    public static String getBookmakerMatchDetailsLogoUrl(String bookmakerKey) {
        return AppConfigManager.getInstance().buildBookmakerMatchDetailsLogoUrl(bookmakerKey);
    }

    public static String getOffersUrl(Boolean shouldFetchFallbackURL, String offerTypeKey) {
        // A blank offer type falls back to the general offers key from config.
        String key = AppUtils.isBlank(offerTypeKey) ? AppConfigManager.getInstance().getOffersGeneralKey() : offerTypeKey;
        return AppConfigManager.getInstance().buildOffersUrl(key, shouldFetchFallbackURL);
    }

    public static String getOffersMerchantLogoUrl(String merchantKey) {
        return AppConfigManager.getInstance().buildOffersMerchantLogoUrl(merchantKey);
    }

    public static String getLiveCommentsUrl(String championshipKey, Boolean shouldFetchFallbackURL, int roundNumber, String team1Key, String team2Key, String kickOffDate) {
        String url = AppConfigManager.getInstance().buildLiveCommentsUrl(championshipKey, roundNumber, team1Key, team2Key, shouldFetchFallbackURL);
        if (IS_TESTING) {
            url += S3_PATH_TEST_SUFFIX;
        }
        return url;
    }

    public static String getFullMatchDataUrl(String championshipKey, Boolean shouldFetchFallbackURL, int roundNumber, String team1Key, String team2Key, String kickOffDate) {
        String url = AppConfigManager.getInstance().buildFullMatchDataUrl(championshipKey, roundNumber, team1Key, team2Key, shouldFetchFallbackURL);
        if (IS_TESTING) {
            url += S3_PATH_TEST_SUFFIX;
        }
        return url;
    }

    private Context getContext()
    {
        // Application-wide context held by BrProApplication; readRawResource handles it being
        // null.
        return BrProApplication.sAppContext;
    }

    // ── Save championship data (raw JSON to preferences) ──

    public void saveChampionship(ChampionshipDTO championship, String appChampionshipKey) {
        // Null is ignored, so a failed parse never overwrites stored data.
        if (championship == null) return;
        String json = new Gson().toJson(championship);
        PrefsHelper.putString(getPersistedKey(appChampionshipKey), json);
        // The cache and the timestamp are written after the JSON, so isDataStale reports fresh
        // only once the data is in preferences.
        championshipsDataCache.put(appChampionshipKey, championship);
        markUpdated(appChampionshipKey);
    }

    // Returns the number of seconds since the data was last refreshed.
    public long getSecondsSinceUpdate(String championshipNameForProfileAndName) {
        Date lastUpdated = getLastUpdated(championshipNameForProfileAndName);
        // Data that was never updated gives Long.MAX_VALUE, so any "older than N seconds" check
        // passes. An update 90 500 ms ago gives 90, because toSeconds truncates.
        long secondsSinceLastUpdate = Long.MAX_VALUE;
        if (lastUpdated != null) {
            long diffMS = new Date().getTime() - lastUpdated.getTime();
            secondsSinceLastUpdate = TimeUnit.MILLISECONDS.toSeconds(diffMS);
        }
        return secondsSinceLastUpdate;
    }

    // Marks the current time as the last update time for the given championshipName.
    public void markUpdated(String appChampionshipKey) {
        String lastUpdatedKey = getLastUpdatedKey(appChampionshipKey);
        // Records the device clock; saveChampionship calls this after each successful download.
        PrefsHelper.putDate(lastUpdatedKey, new Date());
    }

    // Returns true when data is at least MIN_SECONDS_TO_REFRESH seconds old (considered stale) or never fetched
    public Boolean isDataStale(String championshipNameForProfileAndName) {
        Date lastUpdated = getLastUpdated(championshipNameForProfileAndName);
        if (lastUpdated == null) return true;
        long diffMS = new Date().getTime() - lastUpdated.getTime();
        long secondsSinceLastUpdate = TimeUnit.MILLISECONDS.toSeconds(diffMS);
        // Only a non-negative age below the threshold counts as fresh. A 400 ms age gives 0
        // seconds and returns false, and 1 200 ms gives 1 and returns true. A negative age, from a
        // stored time ahead of the device clock, is stale too.
        if (secondsSinceLastUpdate < MIN_SECONDS_TO_REFRESH && secondsSinceLastUpdate >= 0) {
            return false;
        }
        return true;
    }

    // Core fetch logic. Only runs the remote fetch logic when the cache is stale —
    // otherwise returns the cached value directly. Notifies the callback on the main thread.
    private void fetchChampionship(String championshipKey, ChampionshipCallback callback) {
        ChampionshipDTO result;

        // Staleness is the only gate; missing data counts as stale because isDataStale finds no
        // timestamp.
        Boolean dataIsStale = isDataStale(championshipKey);

        if (dataIsStale) {
            // Fetch from primary URL
            String primaryUrl = getChampionshipUrl(championshipKey, true);
            // When downloadChampionship returns non-null, it has already saved the result with its
            // matches.
            result = downloadChampionship(primaryUrl, championshipKey);

            // Fallback: if primary failed or returned empty matches, try fallback URL
            if (result == null || result.matches == null || result.matches.isEmpty()) {
                // Retries with the other URL flag; if that also fails, result stays null and the
                // stored data is left untouched.
                String fallbackUrl = getChampionshipUrl(championshipKey, false);
                result = downloadChampionship(fallbackUrl, championshipKey);
            }
        } else {
            // Cache is fresh — wait briefly, then return cached data directly.
            try {
                // Blocks only the worker thread, not the UI.
                Thread.sleep(MILLISECONDS_TO_RETURN_CACHED_DATA);
            } catch (InterruptedException e) {
                Log.e(TAG, "Sleep interrupted", e);
            }

            // buildChampionship assembles a new DTO from the loaded data; its lists are null when
            // nothing is stored for this key.
            result = this.buildChampionship(championshipKey);
        }

        final ChampionshipDTO finalResult = result;
        // Evaluated on the worker thread, so the posted lambda only reads final locals.
        final boolean hasResult = finalResult != null;

        // The callback always runs on the main looper, so UI code can use the result directly.
        mainHandler.post(() -> {
            if (callback != null) {
                if (hasResult) {
                    callback.onChampionshipLoaded(finalResult, true);
                    return;
                }
                // Nothing downloaded: hand over whatever is cached
                callback.onChampionshipLoaded(buildChampionship(championshipKey), false);
            }
        });
    }

    // Builds a ChampionshipDTO from the cached data.
    private ChampionshipDTO buildChampionship(String championshipKey) {
        // Never returns null. Each list comes from a getter that gives null when nothing is loaded
        // for the key and an empty list when the stored field is null.
        ChampionshipDTO championship = new ChampionshipDTO();
        championship.championshipKey = championshipKey;
        championship.matches = this.getMatches(championshipKey);
        championship.standings = this.getStandings(championshipKey);
        championship.topScorers = this.getTopScorers(championshipKey);
        championship.rounds = this.getRounds(championshipKey);
        return championship;
    }

    // Downloads championship data from the given URL (gzip-compressed), decompresses it,
    // generates the ChampionshipDTO, and persists it.
    // Returns null on error, on an empty response or when it holds no matches.
    private ChampionshipDTO downloadChampionship(String urlString, String appChampionshipKey) {
        WebRequestManager.WebResponse response =
                WebRequestManager.get(urlString);

        // A missing or zero-length body is treated as failure before any decompression is tried.
        if (response == null || response.byteArrayResponse == null || response.byteArrayResponse.length <= 0) {
            return null;
        }

        String jsonData;
        try {
            // The body is expected to be gzip; a body that is not gzip or is cut short throws
            // IOException, and null is returned.
            jsonData = AppUtils.decompressGzip(response.byteArrayResponse);
        } catch (IOException e) {
            Log.e(TAG, "Error decompressing gzip data", e);
            return null;
        }

        if (jsonData == null || jsonData.isEmpty()) {
            return null;
        }

        // A championship that parses to null or to no matches is not saved and gives null, so the
        // stored data stays and the caller tries the other URL.
        ChampionshipDTO championship = this.parseChampionship(jsonData, appChampionshipKey);
        if (championship == null || championship.matches == null || championship.matches.isEmpty()) {
            return null;
        }
        // Saving updates preferences, cache and timestamp together, which is what makes the next
        // isDataStale call report fresh.
        this.saveChampionship(championship, appChampionshipKey);
        return championship;
    }

    // Returns the date the championship data was last updated.
    public Date getLastUpdated(String championshipNameForProfileAndName) {
        String prefsKey = getLastUpdatedKey(championshipNameForProfileAndName);
        // Null when no date is stored under the key.
        return PrefsHelper.getDate(prefsKey);
    }

    private String getLastUpdatedKey(String championshipNameForProfileAndName) {
        return PREFERENCES_DATA_LAST_UPDATED_PREFIX + championshipNameForProfileAndName;
    }

    public ArrayList getRounds(String appChampionshipKey)
    {
        ChampionshipDTO championship = loadChampionship(appChampionshipKey);
        // Null means no championship is stored for the key; a stored championship without rounds
        // gives an empty list instead, so callers can tell the two apart.
        if (championship == null) return null;
        ArrayList finalArray = championship.rounds;
        if (finalArray == null)
        {
            finalArray = new ArrayList<RoundDTO>();
        }

        return finalArray;
    }

    public ArrayList getStandings(String appChampionshipKey)
    {
        ChampionshipDTO championship = loadChampionship(appChampionshipKey);
        // Same contract as getRounds: null for no stored data, and an empty list for a
        // championship without standings.
        if (championship == null) return null;
        ArrayList finalArray = championship.standings;
        if (finalArray == null)
        {
            finalArray = new ArrayList<StandingsItemDTO>();
        }

        return finalArray;
    }

    public ArrayList getTopScorers(String appChampionshipKey)
    {
        ChampionshipDTO championship = loadChampionship(appChampionshipKey);
        // Same contract as getRounds: null for no stored data, and an empty list for a
        // championship without top scorers.
        if (championship == null) return null;
        ArrayList finalArray = championship.topScorers;
        if (finalArray == null)
        {
            finalArray = new ArrayList<TopScorerDTO>();
        }

        return finalArray;
    }

    public Boolean isDataMissing(String appChampionshipKey) {

        // Data counts as missing when no championship is stored, it has no matches, or it has no
        // rounds. A championship whose matches buildRounds skipped entirely therefore counts as
        // missing as well.
        ChampionshipDTO championship = loadChampionship(appChampionshipKey);
        ArrayList allMatches = (championship == null) ? null : championship.matches;

        if (allMatches == null || allMatches.isEmpty()) {
            return true;
        }

        ArrayList allRounds = (championship == null) ? null : championship.rounds;
        return allRounds == null || allRounds.isEmpty();
    }

    public int getTodayRound(String appChampionshipKey) {

        ArrayList allMatches = this.getMatches(appChampionshipKey);

        if (allMatches != null)
        {
            // Scans from the last match backward and returns the round of the first considered
            // match dated today in the device's time zone. Returns -1 when there is none, which
            // getRoundForDate treats as not found.
            for (int i = allMatches.size() ; i >= 1 ; i--)
            {
                MatchDTO currentMatch = (MatchDTO)allMatches.get(i - 1);
                if (currentMatch.shouldConsiderThisMatchWhenCalculatingRounds() == false)
                {
                    continue;
                }

                if (android.text.format.DateUtils.isToday(currentMatch.getDateAsDate().getTime()))
                {
                    // Found today's round!
                    return currentMatch.round;
                }
            }
        }

        return -1;
    }

    public ArrayList getMatchesByRound(int round, String championshipKey)
    {
        ArrayList allMatches = this.getMatches(championshipKey);
        ArrayList finalMatches = new ArrayList<MatchDTO>();
        if (allMatches != null)
        {
            // Keeps list order; an unknown round or no stored data gives an empty list, never
            // null.
            for (int i = 0 ; i < allMatches.size() ; i++)
            {
                MatchDTO currentMatch = (MatchDTO)allMatches.get(i);
                if (currentMatch.round == round)
                {
                    finalMatches.add(currentMatch);
                }
            }
        }

        return finalMatches;
    }

    public ArrayList getMatchesForTeam(String teamKey, String championshipKey)
    {
        ArrayList allMatches = this.getMatches(championshipKey);
        ArrayList finalMatches = new ArrayList<MatchDTO>();
        if (allMatches != null)
        {
            for (int i = 0 ; i < allMatches.size() ; i++)
            {
                MatchDTO currentMatch = (MatchDTO)allMatches.get(i);
                // A match counts for the team whether it played home or away.
                if (currentMatch.team1Key.equals(teamKey) || currentMatch.team2Key.equals(teamKey))
                {
                    finalMatches.add(currentMatch);
                }
            }
        }

        return finalMatches;
    }

    // Returns every team found in the championship's matches, each one once
    public static List getTeams(String championshipKey)
    {
        // Teams appear in order of first appearance and take their names from that first match;
        // blank keys are skipped, and the HashSet drops repeats.
        ArrayList allMatches = getInstance().getMatches(championshipKey);
        List teams = new ArrayList<TeamDTO>();
        Set addedTeamKeys = new HashSet<String>();
        if (allMatches != null)
        {
            for (int i = 0 ; i < allMatches.size() ; i++)
            {
                MatchDTO currentMatch = (MatchDTO)allMatches.get(i);
                if (!AppUtils.isBlank(currentMatch.team1Key) && !addedTeamKeys.contains(currentMatch.team1Key))
                {
                    TeamDTO team = new TeamDTO();
                    team.key = currentMatch.team1Key;
                    team.name = currentMatch.team1Name;
                    team.championshipKey = championshipKey;
                    teams.add(team);
                    addedTeamKeys.add(currentMatch.team1Key);
                }

                if (!AppUtils.isBlank(currentMatch.team2Key) && !addedTeamKeys.contains(currentMatch.team2Key))
                {
                    TeamDTO team = new TeamDTO();
                    team.key = currentMatch.team2Key;
                    team.name = currentMatch.team2Name;
                    team.championshipKey = championshipKey;
                    teams.add(team);
                    addedTeamKeys.add(currentMatch.team2Key);
                }
            }
        }

        return teams;
    }

    // Returns up to 5 last results for each of the two given teams
    public HashMap getLastResults(String team1Key, String team2Key, String appChampionshipKey)
    {
        ArrayList allMatches = this.getMatches(appChampionshipKey);
        ArrayList team1Results = new ArrayList<MatchResult>();
        ArrayList team2Results = new ArrayList<MatchResult>();
        if (allMatches != null)
        {
            // Walks from the end of the list, so the last finalized matches by list position are
            // taken first; a negative goal count marks a score that is not usable and skips the
            // match.
            for (int i = allMatches.size() - 1 ; i >= 0 ; i--)
            {
                MatchDTO currentMatch = (MatchDTO)allMatches.get(i);
                if (currentMatch != null && currentMatch.isGameStateFinalized() && currentMatch.team1Goals >= 0 && currentMatch.team2Goals >= 0) // Check if score is valid
                {
                    // Each team stops collecting at 5, and a match between the two given teams
                    // counts for both.
                    if (team1Results.size() < 5 && (currentMatch.team1Key.equals(team1Key) || currentMatch.team2Key.equals(team1Key)))
                    {
                        team1Results.add(getMatchResult(currentMatch, team1Key));
                    }

                    if (team2Results.size() < 5 && (currentMatch.team1Key.equals(team2Key) || currentMatch.team2Key.equals(team2Key)))
                    {
                        team2Results.add(getMatchResult(currentMatch, team2Key));
                    }

                    // Stops early only once both teams have 5 results; otherwise the whole list is
                    // scanned.
                    if (team1Results.size() == 5 && team2Results.size() == 5)
                    {
                        break; // We got 5 results for both teams, we can call it a day
                    }
                }
            }
        }

        // Reversed so that each list runs oldest to newest; for example, [W, L, T] collected from
        // the end becomes [T, L, W].
        Collections.reverse(team1Results);
        Collections.reverse(team2Results);

        HashMap finalResult = new HashMap<>();
        // Keys are the team keys; if both keys are equal, the second put replaces the first and
        // the map holds one entry.
        finalResult.put(team1Key, team1Results);
        finalResult.put(team2Key, team2Results);
        return finalResult;
    }

    // Returns the standings of the given year, read from the bundled raw resource
    public ArrayList loadStandings(String yearStr, String championshipKey) {

        ArrayList finalStandings = new ArrayList<StandingsItemDTO>();

        // Any championship key containing the Serie B marker uses the b file; every other key uses
        // a.
        boolean isLeagueB = championshipKey.contains("brasileirao-serie-b");

        String filenameTemplate = DEFAULT_LOCAL_DATABASE_CLASSIFICATION_YEARS;
        String filename = filenameTemplate.replace("[SERIE]", isLeagueB ? "b" : "a").replace("[YEAR]", yearStr);
        String fileContents = this.readRawResource(filename);

        if (fileContents != null && fileContents.isEmpty() == false)
        {
            // Each line is one standings row; carriage returns and tabs are stripped so that CRLF
            // files parse the same way.
            String lines[] = fileContents.split("\n");
            if (lines != null && lines.length > 0) {
                for (int i = 0; i < lines.length; i++)
                {
                    try {
                        String currentLine = lines[i];
                        // Replace "\r" or "\t" if they exist anywhere
                        currentLine = currentLine.replace("\r", "");
                        currentLine = currentLine.replace("\t", "");

                        // Fields are pipe-separated. Pattern.quote is needed because a bare | in
                        // split is regex alternation, which would split between every character.
                        String[] data = currentLine.split(Pattern.quote("|"));

                        // Rows with fewer than 13 fields, such as blank lines, are skipped. Fields
                        // are read in this order: key, abbreviation, name, points, matches, wins,
                        // draws, defeats, goals for, goals against, difference, percentage and
                        // position. An optional 14th field holds statusColor, which defaults to
                        // "0".
                        if (data.length >= 13) {
                            StandingsItemDTO currentStandingsItemDTO = new StandingsItemDTO();
                            currentStandingsItemDTO.teamKey = data[0];
                            currentStandingsItemDTO.teamAbbreviation = data[1];
                            currentStandingsItemDTO.teamName = data[2];
                            currentStandingsItemDTO.points = parseIntSafe(data[3]);
                            currentStandingsItemDTO.matches = parseIntSafe(data[4]);
                            currentStandingsItemDTO.victories = parseIntSafe(data[5]);
                            currentStandingsItemDTO.draws = parseIntSafe(data[6]);
                            currentStandingsItemDTO.defeats = parseIntSafe(data[7]);
                            currentStandingsItemDTO.goalsScored = parseIntSafe(data[8]);
                            currentStandingsItemDTO.goalsTaken = parseIntSafe(data[9]);
                            currentStandingsItemDTO.goalsDifference = parseIntSafe(data[10]);
                            currentStandingsItemDTO.percentage = data[11];
                            currentStandingsItemDTO.position = parseIntSafe(data[12]);
                            currentStandingsItemDTO.statusColor = (data.length >= 14) ? data[13] : "0";

                            finalStandings.add(currentStandingsItemDTO);
                        }
                    } catch (Exception ex) {
                        // try next
                    }
                }
            }
        }
        return finalStandings;
    }

    private int parseIntSafe(String value) {
        try {
            // Null, empty or non-numeric text becomes 0, so a bad number never drops the row; for
            // example, " 5" with a leading space also gives 0.
            if (value == null || value.isEmpty()) return 0;
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Reads a resource from res/raw/, looked up dynamically by name.
    public String readRawResource(String resourceName) {
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "readRawDataFromFilename: context is null");
            return null;
        }

        if (resourceName == null || resourceName.isEmpty()) {
            Log.e(TAG, "readRawDataFromFilename: filename is null or empty");
            return null;
        }

        // Check if filename exists in res/raw/ directory
        int resId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        // getIdentifier looks the name up at run time and returns 0 when no raw resource has that
        // name, so a missing year file yields null rather than an exception.
        if (resId == 0) {
            // Resource not found
            Log.e(TAG, "Raw resource not found: " + resourceName);
            return null;
        }

        // try-with-resources closes the reader and the stream; the content is decoded as UTF-8 and
        // read in 1024-character chunks until read returns -1.
        try (InputStream inputStream = context.getResources().openRawResource(resId);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {

            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            while ((read = bufferedReader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, read);
            }
            return stringBuilder.toString();
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resource unexpectedly not found: " + resourceName, e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "I/O error reading raw resource: " + resourceName, e);
            return null;
        }
    }

    // Calculates the rounds and their dates from the given matches
    public ArrayList buildRounds(List matchesList, String championshipKey) {
        // Null or empty input gives an empty list, never null.
        if (matchesList == null || matchesList.isEmpty()) {
            return new ArrayList();
        }

        HashMap<Integer, RoundDTO> roundMap = new HashMap<>();

        for (Object matchObj : matchesList) {
            MatchDTO match = (MatchDTO) matchObj;

            long milliseconds = match.matchDateEpochMilliseconds;
            // Matches without a positive epoch time have no usable date and do not shape any
            // round.
            if (milliseconds <= 0) continue;

            Date date = new Date(milliseconds);

            if (!match.shouldConsiderThisMatchWhenCalculatingRounds()) {
                continue;
            }

            int roundNumber = match.round;

            // Check if round already exists
            if (!roundMap.containsKey(roundNumber)) {
                // The first considered match of a round sets both bounds from its own day and the
                // round name from its roundString; later matches only widen the bounds.
                RoundDTO newRound = new RoundDTO();
                newRound.number = roundNumber;
                newRound.championshipKey = championshipKey;
                newRound.name = match.roundString;
                newRound.initialDate = DateHelper.getDayBoundary(date, false);
                newRound.endDate = DateHelper.getDayBoundary(date, true);
                roundMap.put(roundNumber, newRound);
            } else {
                // Example: if round 3 has matches on days D and D+2, it ends with initialDate at
                // D's boundary from getDayBoundary(false) and endDate at D+2's boundary from
                // getDayBoundary(true).
                RoundDTO existingRound = roundMap.get(roundNumber);

                // Update initialDate
                if (existingRound != null && date.compareTo(existingRound.initialDate) < 0) {
                    existingRound.initialDate = DateHelper.getDayBoundary(date, false);
                }

                // Update endDate
                if (existingRound != null && date.compareTo(existingRound.endDate) > 0) {
                    existingRound.endDate = DateHelper.getDayBoundary(date, true);
                }

                // Re-putting the same object changes nothing, since it was modified in place.
                roundMap.put(roundNumber, existingRound);
            }
        }

        // Convert to list and sort
        ArrayList rounds = new ArrayList();
        for (java.util.Map.Entry<Integer, RoundDTO> entry : roundMap.entrySet()) {
            rounds.add(entry.getValue());
        }

        // HashMap iteration order is arbitrary, so the list is sorted by round number before it is
        // returned.
        Collections.sort(rounds, new Comparator<RoundDTO>() {
            @Override
            public int compare(RoundDTO o1, RoundDTO o2) {
                return Integer.compare(o1.number, o2.number);
            }
        });

        return rounds;
    }

    /**
     * Parses championship data from a JSON string. Uses the v4 structure.
     */
    public ChampionshipDTO parseChampionship(String jsonString, String championshipKey) {
        // Returns null for empty input, a Gson failure or a null parse. Otherwise it stamps the
        // key on the championship and on every non-null match, standing and top scorer, then
        // derives rounds from the matches.
        if (jsonString == null || jsonString.isEmpty()) {
            Log.e(TAG, "generateChampionshipDataFromJsonString: jsonString is null or empty");
            return null;
        }

        try {
            // Parse directly as ChampionshipDTO (v4 structure)
            Gson gson = new Gson();
            ChampionshipDTO championship = gson.fromJson(jsonString, ChampionshipDTO.class);

            if (championship == null) {
                Log.e(TAG, "generateChampionshipDataFromJsonString: Failed to parse JSON");
                return null;
            }

            // Set championship keys for all entities
            championship.championshipKey = championshipKey;

            if (championship.matches != null) {
                for (MatchDTO match : championship.matches) {
                    if (match != null) {
                        match.championshipKey = championshipKey;
                    }
                }
            }

            if (championship.standings != null) {
                for (StandingsItemDTO standing : championship.standings) {
                    if (standing != null) {
                        standing.championshipKey = championshipKey;
                    }
                }
            }

            if (championship.topScorers != null) {
                for (TopScorerDTO scorer : championship.topScorers) {
                    if (scorer != null) {
                        scorer.championshipKey = championshipKey;
                    }
                }
            }

            // Build the rounds from the matches
            championship.rounds = this.buildRounds(championship.matches, championshipKey);

            // Any rounds present in the JSON have been replaced by the ones buildRounds derived.
            return championship;
        } catch (Exception e) {
            Log.e(TAG, "Error parsing V4 JSON data: " + e.getMessage(), e);
            return null;
        }
    }

    // Returns the round number that corresponds to the given date
    public int getRoundForDate(Date targetDate, String appChampionshipKey) {

        ArrayList rounds = this.getRounds(appChampionshipKey);

        // 0 means not yet found; getTodayRound may set it to -1.
        int foundRound = 0;

        if (rounds != null && rounds.isEmpty() == false)
        {
            int lastRound = rounds.size();

            // Whenever any considered match is dated today, today's round takes precedence over
            // the date search, whatever targetDate is.
            foundRound = getTodayRound(appChampionshipKey);

            if (foundRound <= 0) { // No round found for today, so search the rounds by date

                // Sorting by number lets the loop treat position i as round i; the sort reorders
                // the stored list itself.
                Collections.sort(rounds, new Comparator<RoundDTO>() {
                    @Override
                    public int compare(RoundDTO o1, RoundDTO o2) {
                        return Integer.compare(o1.number, o2.number);
                    }
                });

                int lastAnalyzedRound = lastRound;
                // Scans from the last round backward. In picks that round. Later means the date is
                // past round i's end, so i+1 is chosen. Earlier keeps going. For example, with
                // three rounds and a date between round 2's end and round 3's start: i=3 gives
                // Earlier, i=2 gives Later, and the result is 3.
                for (int i = lastRound; i >= 1; i--) {
                    RoundDTO currentRound = (RoundDTO) rounds.get(i - 1);
                    DateInterval dateInterval = getDateInterval(targetDate, currentRound.initialDate, currentRound.endDate);

                    if (dateInterval == DateInterval.DateIntervalEnum_In) {
                        foundRound = i;
                        lastAnalyzedRound = i;
                        break;
                    } else if (dateInterval == DateInterval.DateIntervalEnum_Later) {
                        foundRound = i + 1;
                        break;
                    }
                    lastAnalyzedRound = i;
                }
                // A date before every round lets the loop run out at i=1, leaving
                // lastAnalyzedRound at 1.
                if (foundRound == 0) {
                    foundRound = lastAnalyzedRound;
                }
            }
        }

        // A date after the last round yields i+1, past the data. For example, Later at i=3 gives
        // 4, which has no matches, so hasNoValidTeams steps the result back to 3.
        if (this.hasNoValidTeams(foundRound, appChampionshipKey))
        {
            // It seems like all teams are "-" or null/emptyString
            if (foundRound > 1)
            {
                foundRound = foundRound - 1;
            }
        }

        // foundRound might be -1
        if (foundRound < 1)
        {
            // Also catches the 0 left when no rounds exist, so the result is at least 1 at this
            // point.
            foundRound = 1;
        }

        // Never go beyond the championship's number of rounds
        int numberOfRounds = AppConfigManager.getInstance().getNumberOfRounds(appChampionshipKey);
        // The cap from config is applied last, so it overrides the lower bound if numberOfRounds
        // is below 1.
        if (foundRound > numberOfRounds) {
            foundRound = numberOfRounds;
        }

        return foundRound;
    }

    // Returns true if all matches from the given round have invalid team keys
    private boolean hasNoValidTeams(int round, String championshipKey) {
        // A round with no matches counts as having no valid teams; a single match with one real
        // team key is enough to return false.
        ArrayList matches = this.getMatchesByRound(round, championshipKey);

        if (matches == null || matches.isEmpty()) {
            return true;
        }

        for (Object obj : matches) {
            MatchDTO match = (MatchDTO)obj;
            if (isValidKey(match.team1Key) || isValidKey(match.team2Key)) {
                return false;
            }
        }

        return true;
    }

    private boolean isValidKey(String key) {
        // A dash is treated as a placeholder, the same as null or empty.
        return key != null && !key.isEmpty() && !key.equals("-");
    }

    public ArrayList getMatches(String championshipKey)
    {
        // Returns the cached list itself: null when nothing is stored, and an empty list when the
        // stored field is null.
        ChampionshipDTO championship = loadChampionship(championshipKey);
        if (championship == null) return null;
        ArrayList finalArray = championship.matches;
        if (finalArray == null)
        {
            finalArray = new ArrayList<MatchDTO>();
        }

        return finalArray;
    }

    public DateInterval getDateInterval(Date referenceDate, Date initialDate, Date endDate)
    {
        // Missing bounds are reported as Earlier, which makes getRoundForDate keep searching lower
        // rounds.
        if (initialDate == null || endDate == null)
        {
            return DateInterval.DateIntervalEnum_Earlier;
        }

        if (referenceDate.before(initialDate))
        {
            return DateInterval.DateIntervalEnum_Earlier;
        }

        if (referenceDate.after(endDate))
        {
            return DateInterval.DateIntervalEnum_Later;
        }

        // Both bounds are inclusive: a date equal to initialDate or to endDate counts as In.
        if (referenceDate.compareTo(initialDate) == 0 ||
                referenceDate.compareTo(endDate) == 0 ||
                (referenceDate.compareTo(initialDate) > 0 && referenceDate.compareTo(endDate) < 0))
        {
            return DateInterval.DateIntervalEnum_In;
        }

        return DateInterval.DateIntervalEnum_Earlier;
    }

    /**
     * Convenience method to fetch the current championship.
     */
    public void fetchCurrentChampionshipAsync(ChampionshipCallback callback) {
        // Resolves the key at call time, so a later championship switch does not affect a fetch
        // already queued.
        String currentChampionshipKey = CurrentChampionshipManager.getCurrentChampionship();
        fetchChampionshipAsync(currentChampionshipKey, callback);
    }

    // Returns the current round from downloaded json data (By current date)
    public int getCurrentRound(String appChampionshipKey) {
        Date today = new Date();
        // Uses the device clock; today's matches take precedence through getTodayRound.
        return this.getRoundForDate(today, appChampionshipKey);
    }

    // Returns the match of the given round played by the given home and away teams
    public MatchDTO findMatch(int roundNumber, String championshipKey, String team1Key, String team2Key) {
        ArrayList allMatchesFromThisRound = this.getMatchesByRound(roundNumber, championshipKey);

        if (allMatchesFromThisRound == null || allMatchesFromThisRound.isEmpty()) {
            return null;
        }

        for (Object obj : allMatchesFromThisRound) {
            MatchDTO aMatch = (MatchDTO)obj;
            // team1Key must be the home side and team2Key the away side, so a reversed pair finds
            // nothing; the first match in list order wins.
            if (aMatch.team1Key.equals(team1Key) && aMatch.team2Key.equals(team2Key)) {
                return aMatch;
            }
        }

        return null;
    }
}
