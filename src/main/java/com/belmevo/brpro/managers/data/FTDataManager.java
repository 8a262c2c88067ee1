/*
 * Holds the championship data for three competitions (games, standings, top scorers and round date
 * ranges) in one shared instance, and builds the bucket addresses the app reads from.
 * Pipe-separated text, from a bundled raw resource or a downloaded file, is turned into an
 * FTChampionshipData by parseChampionshipData, and storeChampionshipData caches its lists per
 * competition and writes them to preferences as JSON. The getters reread that JSON on each call
 * and load the bundled file when games, standings or rounds are absent. FetchChampionshipTask
 * downloads in the background, primary bucket first, and reports to an UpdateCallback.
 */
package com.belmevo.brpro.managers.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.data.FTChampionshipData;
import com.belmevo.brpro.data.FTGame;
import com.belmevo.brpro.data.FTRound;
import com.belmevo.brpro.data.FTTeam;
import com.belmevo.brpro.data.FTTeamClassification;
import com.belmevo.brpro.data.FTTopScorerData;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PreferenceStore;
import com.belmevo.brpro.utils.RoundDateHelper;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import services.Analytics;
import services.ResponseCache;



/**
 * Reached through getInstance. The instance state is the twelve cached lists, four per
 * competition; everything else here is static constants, URL builders and preference helpers.
 */
public class FTDataManager {

    public static final int MAIN_ACTIVITY_SILENT_TIMER_MILLISECONDS = 10*1000;
    public static final int GAME_DETAILS_SILENT_TIMER_MILLISECONDS = 5*1000;
    public static final int NARRATION_INTERVAL_MILLISECONDS = 5*1000;
    /**
     * 3 * 60 gives 180 seconds.
     */
    public static final long SECONDS_TO_RETURN_GAME_STATE_RUNNING = 3 * 60;

    public static final int NEWS_LIST_AD_BETWEEN_COUNT = 3;
    public static final String WARNING_EXITING_APP_BEST_MOMENTS = "WARNING_EXITING_APP_BEST_MOMENTS";

    public static final String REFERENCE_LIBERTADORES_PRO_PACKAGE = "com.belmevo.libpro";

    /**
     * When true, the simple-data, game detail, narration and news URLs get S3_PATH_TEST_SUFFIX
     * appended after the whole path; offers, flag and logo URLs never get it.
     */
    public static final Boolean IS_TESTING = false;

    public static final long MIN_SECONDS_TO_AUTO_REFRESH_RSS = 25;
    /**
     * shouldRefresh skips a download only while fewer than this many whole seconds have passed
     * since the last network store, so with 1 any call at least a second later refreshes.
     */
    private static final int MIN_SECONDS_TO_REFRESH = 1;
    private static final long MILLISECONDS_TO_RETURN_CACHED_DATA = 800L;

    public static final String KEY_PUSH_NOTIFICATION_PROMPT_COUNT = "KEY_PUSH_NOTIFICATION_PROMPT_COUNT";
    public static final String REQUEST_TAG = "BrProRequest";
    private static final String TAG = "DataManager";

    /**
     * Outcome of one finished game from one team's side, as produced by getMatchResult; Unknown
     * covers a missing key, a null game or a team that did not play.
     */
    public enum MatchResult {
        MatchResultUnknown,
        MatchResultWon ,
        MatchResultLost ,
        MatchResultTied
    }

    /**
     * First pipe-separated field of each data line, used by parseChampionshipData to pick how the
     * rest of the line is read; settings lines are recognised but nothing is taken from them.
     */
    public static final String FILE_IDENTIFIER_SETTINGS = "S";
    public static final String FILE_IDENTIFIER_GAMES = "G";
    public static final String FILE_IDENTIFIER_CLASSIFICATION = "C";
    public static final String FILE_IDENTIFIER_ARTILLERY = "A";

    /**
     * Default news feed keys per competition; getNewsUrl uses them unless a current team key takes
     * their place.
     */
    public static final String NEWS_S3_SERIE_A_KEY = "NEWS_BRASILEIRAO_SERIE_A";
    public static final String NEWS_S3_SERIE_B_KEY = "NEWS_BRASILEIRAO_SERIE_B";
    public static final String NEWS_S3_CLUB_WORLD_CUP_KEY = "NEWS_MUNDIAL_DE_CLUBES";

    /**
     * Current-season keys substituted for [CHAMPIONSHIP_KEY] in the data paths and stamped on
     * parsed games.
     */
    public static final String S3_KEY_BRASILEIRAO_SERIE_A = "brasileirao-serie-a-2025";
    public static final String S3_KEY_BRASILEIRAO_SERIE_B = "brasileirao-serie-b-2025";
    public static final String S3_KEY_CLUB_WORLD_CUP = "mundial-clubes-2025";

    /**
     * These keys contain PREVIOUS_YEAR as text, which is the substring isCurrentSeason looks for.
     */
    public static final String S3_KEY_BRASILEIRAO_SERIE_A_PREVIOUS_YEAR = "brasileirao-serie-a-2024";
    public static final String S3_KEY_BRASILEIRAO_SERIE_B_PREVIOUS_YEAR = "brasileirao-serie-b-2024";

    public static final String S3_KEY_PARENT_CHAMPIONSHIP_BRASILEIRAO_SERIE_A = "brasileirao-serie-a";
    public static final String S3_KEY_PARENT_CHAMPIONSHIP_BRASILEIRAO_SERIE_B = "brasileirao-serie-b";
    public static final String S3_KEY_PARENT_CHAMPIONSHIP_CLUB_WORLD_CUP = "mundial-clubes";

    private static final String GAME_CHAMPIONSHIP_KEY_SERIE_A = "brasileirao-serie-a-2025";
    private static final String GAME_CHAMPIONSHIP_KEY_SERIE_B = "brasileirao-serie-b-2025";
    private static final String GAME_CHAMPIONSHIP_KEY_CLUB_WORLD_CUP = "mundial-clubes-2025";


    public static final int S3_GET_TIMEOUT_SECONDS = 30;

    public static final String CURRENT_YEAR = "2025";
    public static final int CURRENT_YEAR_INT = 2025;
    public static final String PREVIOUS_YEAR = "2024";

    /**
     * Extra substrings that mark a key as not current in isCurrentSeason; null or empty entries
     * are skipped, and while the array is empty only PREVIOUS_YEAR decides.
     */
    public static final String[] LAST_CHAMPIONSHIP_WRONG_MONTHS_ARRAY = new String[]{};
    /**
     * Preference names for the team filter of the game list, one key entry and one name entry per
     * competition, picked by the helpers above saveSelectedTeam.
     */
    public static final String SELECTED_TEAM_NAME_IN_GAME_LIST_SERIE_A = "SelectedTeamNameInGameListSerieA";
    public static final String SELECTED_TEAM_KEY_IN_GAME_LIST_SERIE_A = "SelectedTeamKeyInGameListSerieA";
    public static final String SELECTED_TEAM_NAME_IN_GAME_LIST_SERIE_B = "SelectedTeamNameInGameListSerieB";
    public static final String SELECTED_TEAM_KEY_IN_GAME_LIST_SERIE_B = "SelectedTeamKeyInGameListSerieB";
    public static final String SELECTED_TEAM_NAME_IN_GAME_LIST_CLUB_WORLD_CUP = "SelectedTeamNameInGameListClubWorldCup";
    public static final String SELECTED_TEAM_KEY_IN_GAME_LIST_CLUB_WORLD_CUP = "SelectedTeamKeyInGameListClubWorldCup";

    /**
     * Mutable static shared by all callers, starting at the current season's year.
     */
    public static String selectedClassificationYear = FTDataManager.CURRENT_YEAR;
    /**
     * Value getSelectedTeamKey returns when no team filter is stored.
     */
    public static String ALL_TEAM_KEY_OPTION = "AllTeamsKeyOption";


    /**
     * Maps a competition to the preference key its standings JSON is stored under; Serie A and any
     * other value, null included, use the Serie A key. The next three helpers follow the same
     * pattern for games, rounds and top scorers.
     */
    private String getClassificationsPersistKey(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return PERSISTED_CLASSIFICATIONS_ARRAY_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return PERSISTED_CLASSIFICATIONS_ARRAY_CLUB_WORLD_CUP;
        }
        return PERSISTED_CLASSIFICATIONS_ARRAY_SERIE_A;
    }

    private String getGamesPersistKey(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return PERSISTED_GAMES_ARRAY_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return PERSISTED_GAMES_ARRAY_CLUB_WORLD_CUP;
        }
        return PERSISTED_GAMES_ARRAY_SERIE_A;
    }

    private String getRoundsPersistKey(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return PERSISTED_ROUNDS_ARRAY_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return PERSISTED_ROUNDS_ARRAY_CLUB_WORLD_CUP;
        }
        return PERSISTED_ROUNDS_ARRAY_SERIE_A;
    }

    private String getTopScorersPersistKey(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return PERSISTED_TOPSCORERS_ARRAY_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return PERSISTED_TOPSCORERS_ARRAY_CLUB_WORLD_CUP;
        }
        return PERSISTED_TOPSCORERS_ARRAY_SERIE_A;
    }

    /**
     * Returns the current-season key used to build the data paths; null gets the Serie A key,
     * unlike getCurrentChampionshipKey, which returns an empty string for null.
     */
    public static String getChampionshipKey(SerieType serie) {
        if(serie == SerieType.SerieTypeB) {
            return S3_KEY_BRASILEIRAO_SERIE_B;
        }else if(serie == SerieType.SerieTypeClubWorldCup){
            return S3_KEY_CLUB_WORLD_CUP;
        }
        return S3_KEY_BRASILEIRAO_SERIE_A;
    }

    /**
     * Treats a key as current unless it contains PREVIOUS_YEAR or one of the non-empty wrong-month
     * entries. For example "brasileirao-serie-a-2024" gives false and "brasileirao-serie-a-2025"
     * gives true, while null gives true because both checks are skipped.
     */
    public static Boolean isCurrentSeason(String championshipKey){
        if(championshipKey != null){
            if(championshipKey.contains(PREVIOUS_YEAR)){
                return false;
            }
            for(int i = 0; i < LAST_CHAMPIONSHIP_WRONG_MONTHS_ARRAY.length; i++){
                String lastChampionshipWrongMonth = LAST_CHAMPIONSHIP_WRONG_MONTHS_ARRAY[i];
                if (lastChampionshipWrongMonth == null || lastChampionshipWrongMonth.isEmpty()){
                    continue;
                }
                if(championshipKey.contains(lastChampionshipWrongMonth) ){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the previous-season key used when a game detail or narration URL is asked for with a
     * past-season key; Serie B gets its own key and every other serie the Serie A one.
     */
    public static String getPreviousYearChampionshipKey(SerieType serie) {
        if(serie == SerieType.SerieTypeB) {
            return S3_KEY_BRASILEIRAO_SERIE_B_PREVIOUS_YEAR;
        }
        return S3_KEY_BRASILEIRAO_SERIE_A_PREVIOUS_YEAR;
    }

    /**
     * Upper bounds that getRoundForDate clamps its result to, one per kind of competition.
     */
    public static final int NUMBER_OF_ROUNDS = 38;
    public static final int NUMBER_OF_ROUNDS_CLUB_WORLD_CUP = 7;
    /**
     * Display names for the club world cup rounds, index 0 being round 1; its seven entries match
     * NUMBER_OF_ROUNDS_CLUB_WORLD_CUP.
     */
    public static final String worldCupRoundNamesArray[] = {"Rodada 01", "Rodada 02", "Rodada 03", "Oitavas", "Quartas", "Semifinal", "Final" };



    /**
     * Outcome ids for odds entries: home win, draw and away win.
     */
    public static final String BWISE_ODDS_HOME_WIN_ID = "1";
    public static final String BWISE_ODDS_DRAW_ID = "X";
    public static final String BWISE_ODDS_AWAY_WIN_ID = "2";
    /**
     * Raw resource names of the bundled season files, resolved by name at run time in
     * loadLocalChampionshipDefaultData; the year is part of each name, so a new season needs
     * resources carrying the new year.
     */
    private static final String DEFAULT_LOCAL_DATABASE_SERIE_A= "default_games_text_" + CURRENT_YEAR;
    private static final String DEFAULT_LOCAL_DATABASE_SERIE_B= "default_games_text_serie_b_" + CURRENT_YEAR;
    private static final String DEFAULT_LOCAL_DATABASE_CLUB_WORLD_CUP= "default_games_text_club_world_cup_" + CURRENT_YEAR;
    /**
     * Template for bundled past standings; loadLocalClassifications replaces [SERIE] with a or b
     * and [YEAR] with the requested year.
     */
    private static final String DEFAULT_LOCAL_DATABASE_CLASSIFICATION_YEARS = "classification_data_[SERIE]_[YEAR]";
    /**
     * Preference keys under which the four lists of each competition are kept as JSON.
     */
    public static final String PERSISTED_GAMES_ARRAY_SERIE_A = "PERSISTED_GAMES_ARRAY";
    public static final String PERSISTED_GAMES_ARRAY_SERIE_B = "PERSISTED_GAMES_ARRAY_SERIE_B";
    public static final String PERSISTED_GAMES_ARRAY_CLUB_WORLD_CUP = "PERSISTED_GAMES_ARRAY_CLUB_WORLD_CUP";
    public static final String PERSISTED_CLASSIFICATIONS_ARRAY_SERIE_A = "PERSISTED_CLASSIFICATIONS_ARRAY";
    public static final String PERSISTED_CLASSIFICATIONS_ARRAY_SERIE_B = "PERSISTED_CLASSIFICATIONS_ARRAY_SERIE_B";
    public static final String PERSISTED_CLASSIFICATIONS_ARRAY_CLUB_WORLD_CUP = "PERSISTED_CLASSIFICATIONS_ARRAY_CLUB_WORLD_CUP";
    public static final String PERSISTED_ROUNDS_ARRAY_SERIE_A = "PERSISTED_ROUNDS_ARRAY";
    public static final String PERSISTED_ROUNDS_ARRAY_SERIE_B = "PERSISTED_ROUNDS_ARRAY_SERIE_B";
    public static final String PERSISTED_ROUNDS_ARRAY_CLUB_WORLD_CUP = "PERSISTED_ROUNDS_ARRAY_CLUB_WORLD_CUP";
    public static final String PERSISTED_TOPSCORERS_ARRAY_SERIE_A = "PERSISTED_TOPSCORERS_ARRAY";
    public static final String PERSISTED_TOPSCORERS_ARRAY_SERIE_B = "PERSISTED_TOPSCORERS_ARRAY_SERIE_B";
    public static final String PERSISTED_TOPSCORERS_ARRAY_CLUB_WORLD_CUP = "PERSISTED_TOPSCORERS_ARRAY_CLUB_WORLD_CUP";

    /**
     * Preference keys for the time of the last network store, written by saveLastUpdatedDate and
     * read by shouldRefresh and getSecondsSinceLastUpdate.
     */
    public static final String DATA_LAST_UPDATED_DATE_SERIE_A = "DATA_LAST_UPDATED_DATE";
    public static final String DATA_LAST_UPDATED_DATE_SERIE_B = "DATA_LAST_UPDATED_DATE_SERIE_B";
    public static final String DATA_LAST_UPDATED_DATE_CLUB_WORLD_CUP = "DATA_LAST_UPDATED_DATE_CLUB_WORLD_CUP";


    /**
     * Where a date falls relative to a round's date range, as returned by getDateInterval.
     */
    public enum DateInterval {
        DateIntervalEnum_Earlier,
        DateIntervalEnum_In,
        DateIntervalEnum_Later
    }

    /**
     * Competition selector passed to most methods; it picks the cache fields, preference keys,
     * resource names and URL keys.
     */
    public enum SerieType {
        SerieTypeA,
        SerieTypeB,
        SerieTypeClubWorldCup
    }

    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static FTDataManager _instance;

    public static FTDataManager getInstance() {
        if (_instance == null) {
            _instance = new FTDataManager ();
        }
        return _instance;
    }



    /**
     * Per-competition caches. Each getter reloads its field from preferences on every call and
     * storeChampionshipData replaces all four fields of a competition together, so a field holds
     * the last list read or stored, or null before either happened.
     */
    private ArrayList<FTGame> mGamesArraySerieA;
    private ArrayList<FTTeamClassification> mClassificationArraySerieA;
    private ArrayList<FTTopScorerData> mTopScorersArraySerieA;
    private ArrayList<FTRound> mRoundsArraySerieA;

    private ArrayList<FTGame> mGamesArraySerieB;
    private ArrayList<FTTeamClassification> mClassificationArraySerieB;
    private ArrayList<FTTopScorerData> mTopScorersArraySerieB;
    private ArrayList<FTRound> mRoundsArraySerieB;

    private ArrayList<FTGame> mGamesArrayClubWorldCup;
    private ArrayList<FTTeamClassification> mClassificationArrayClubWorldCup;
    private ArrayList<FTTopScorerData> mTopScorersArrayClubWorldCup;
    private ArrayList<FTRound> mRoundsArrayClubWorldCup;




    /**
     * Replaces the cached lists of the given competition with those in data and persists all four
     * as JSON, so later getter calls read the same lists back. Null data leaves caches and
     * preferences untouched. The last-updated time is written only for network data; bundled
     * defaults pass loadedFromLocal TRUE, so they never count as a fresh download in
     * shouldRefresh.
     */
    public void storeChampionshipData(FTChampionshipData data, SerieType serie, Boolean loadedFromLocal) {
        if (data == null) {
            return;
        }
        if (serie == SerieType.SerieTypeA) {
            mGamesArraySerieA = data.gamesArray;
            mClassificationArraySerieA = data.classificationsArray;
            mTopScorersArraySerieA = data.topScorersArray;
            mRoundsArraySerieA = data.rounds;
        } else if (serie == SerieType.SerieTypeB) {
            mGamesArraySerieB = data.gamesArray;
            mClassificationArraySerieB = data.classificationsArray;
            mTopScorersArraySerieB = data.topScorersArray;
            mRoundsArraySerieB = data.rounds;
        } else if (serie == SerieType.SerieTypeClubWorldCup) {
            mGamesArrayClubWorldCup = data.gamesArray;
            mClassificationArrayClubWorldCup = data.classificationsArray;
            mTopScorersArrayClubWorldCup = data.topScorersArray;
            mRoundsArrayClubWorldCup = data.rounds;
        }
        // Persisting comes after the field update and writes under the serie's own preference
        // keys, replacing any lists stored before.
        saveGames(serie, data.gamesArray);
        saveClassifications(serie, data.classificationsArray);
        saveTopScorers(serie, data.topScorersArray);
        saveRounds(serie, data.rounds);

        if (!loadedFromLocal) {
            this.saveLastUpdatedDate(serie);
        }
    }
    /**
     * Base addresses; each URL builder picks primary or secondary by its flag and then appends a
     * path whose bracketed placeholders are filled in afterwards.
     */
    private static final String S3_PRIMARY_DATA_BUCKET = "https://files-main.example";
    private static final String S3_SECONDARY_DATA_BUCKET = "https://files-backup.example";
    private static final String S3_PRIMARY_OFFERS_BUCKET = "https://feeds-main.example";
    private static final String S3_SECONDARY_OFFERS_BUCKET = "https://feeds-backup.example";
    /**
     * Path templates; String.replace in the builders below fills [CHAMPIONSHIP_KEY], [ROUND],
     * [TEAM1KEY] and [TEAM2KEY], replacing every occurrence of each.
     */
    private static final String S3_SIMPLE_GAME_DATA_PATH = "/championships/[CHAMPIONSHIP_KEY]/data/simplegamedata";
    private static final String S3_FULL_GAME_DATA_PATH = "/championships/[CHAMPIONSHIP_KEY]/data/[ROUND]/[TEAM1KEY]-[TEAM2KEY]";
    private static final String S3_NARRATION_PATH = "/championships/[CHAMPIONSHIP_KEY]/data/[ROUND]/[TEAM1KEY]-[TEAM2KEY]-NARRATION";

    private static final String S3_PRIMARY_NEWS_BUCKET = "https://feeds-main.example";
    private static final String S3_SECONDARY_NEWS_BUCKET = "https://feeds-backup.example";
    private static final String S3_NEWS_PATH = "/teams/[NEWS_KEY]";
    private static final String S3_PATH_TEST_SUFFIX = "-TEST-V2";
    private static final String S3_OFFERS_PATH = "/offers/[TEAM_KEY]";
    /**
     * Offers key used by getOffersUrl when no team key is given.
     */
    public static final String S3_OFFERS_GENERAL_KEY = "GENERAL";
    public static final String S3_FLAGS_PATH = "/general-resources/flags/";
    public static final String S3_BOOKMAKERS_MATCH_DETAILS_LOGO_PATH = "/general-resources/bookmakers/";
    public static final String S3_MERCHANT_LOGO_PATH = "/general-resources/stores/";
    public static final String S3_BOOKMAKERS_MAIN_SCREEN_HEADER_LOGO_PATH = "/general-resources/bookmakers/main-screen-header/";

    /**
     * Returns an empty string for a null or empty org; otherwise the primary data base, the stores
     * path and org with no extension added, unlike the bookmaker logo builders, which append .png.
     */
    public static String getMerchantLogoUrl(String org) {
        if(AppUtils.isNullOrEmpty(org))
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append(S3_PRIMARY_DATA_BUCKET);
        builder.append(S3_MERCHANT_LOGO_PATH);
        builder.append(org);
        String url = builder.toString();
        return url;
    }

    /**
     * Builds the offers address for a team, falling back to S3_OFFERS_GENERAL_KEY when teamKey is
     * null or empty; for example a null key gives the chosen offers base followed by
     * /offers/GENERAL.
     */
    public static String getOffersUrl( Boolean primaryBucket, String teamKey) {
        String key = AppUtils.isNullOrEmpty(teamKey) ? S3_OFFERS_GENERAL_KEY : teamKey;

        StringBuilder stringBuilder = new StringBuilder();
        if (primaryBucket) {
            stringBuilder.append(S3_PRIMARY_OFFERS_BUCKET);
        } else {
            stringBuilder.append(S3_SECONDARY_OFFERS_BUCKET);
        }
        stringBuilder.append(S3_OFFERS_PATH);
        String retval = stringBuilder.toString();
        retval = retval.replace("[TEAM_KEY]", key);
        return retval;
    }

    /**
     * Builds the address of the whole-season data file that FetchChampionshipTask downloads; for
     * Serie B the path part is /championships/brasileirao-serie-b-2025/data/simplegamedata after
     * the chosen base.
     */
    public String getSimpleGameDataUrl(SerieType serie, Boolean primaryBucket) {
        StringBuilder stringBuilder = new StringBuilder();

        if (primaryBucket) {
            stringBuilder.append(S3_PRIMARY_DATA_BUCKET);
        } else {
            stringBuilder.append(S3_SECONDARY_DATA_BUCKET);
        }

        stringBuilder.append(S3_SIMPLE_GAME_DATA_PATH);
        String retval = stringBuilder.toString();

        String championshipKey = getChampionshipKey(serie);

        retval = retval.replace("[CHAMPIONSHIP_KEY]", championshipKey);

        if (IS_TESTING)
            retval = retval.concat(S3_PATH_TEST_SUFFIX);

        return retval;
    }

    /**
     * Builds the address of one game's detail file. The passed championship key only decides which
     * season is used; the path gets either the serie's current key or its previous-season key.
     * Example: Serie B, round 5, teams AAA and BBB with a null key gives
     * /championships/brasileirao-serie-b-2025/data/5/AAA-BBB after the chosen base.
     */
    public static String getGameDetailsUrl(SerieType serie, Boolean primaryBucket, int round, String team1Key, String team2Key, String championshipKey) {
        StringBuilder stringBuilder = new StringBuilder();

        if (primaryBucket) {
            stringBuilder.append(S3_PRIMARY_DATA_BUCKET);
        } else {
            stringBuilder.append(S3_SECONDARY_DATA_BUCKET);
        }

        stringBuilder.append(S3_FULL_GAME_DATA_PATH);
        String retval = stringBuilder.toString();

        String defaultKey = getChampionshipKey(serie);
        // Only keys from a past season are redirected; every other key falls back to the current one
        if (championshipKey != null && !FTDataManager.isCurrentSeason(championshipKey)) {
            championshipKey = FTDataManager.getPreviousYearChampionshipKey(serie);
        } else {
            championshipKey = defaultKey;
        }

        retval = retval.replace("[CHAMPIONSHIP_KEY]", championshipKey);

        retval = retval.replace("[ROUND]", Integer.toString(round));
        retval = retval.replace("[TEAM1KEY]", team1Key);
        retval = retval.replace("[TEAM2KEY]", team2Key);

        if (IS_TESTING)
            retval = retval.concat(S3_PATH_TEST_SUFFIX);

        return retval;
    }

    /**
     * Same season choice and placeholder filling as getGameDetailsUrl, with -NARRATION after the
     * team pair, so both files of a game sit in the same round folder.
     */
    public static String getNarrationUrl(SerieType serie, Boolean primaryBucket, int round, String team1Key, String team2Key, String championshipKey) {
        StringBuilder stringBuilder = new StringBuilder();

        if (primaryBucket) {
            stringBuilder.append(S3_PRIMARY_DATA_BUCKET);
        } else {
            stringBuilder.append(S3_SECONDARY_DATA_BUCKET);
        }

        stringBuilder.append(S3_NARRATION_PATH);
        String retval = stringBuilder.toString();

        String defaultKey = getChampionshipKey(serie);
        if (championshipKey != null && !FTDataManager.isCurrentSeason(championshipKey)) {
            championshipKey = FTDataManager.getPreviousYearChampionshipKey(serie);
        } else {
            championshipKey = defaultKey;
        }

        retval = retval.replace("[CHAMPIONSHIP_KEY]", championshipKey);

        retval = retval.replace("[ROUND]", Integer.toString(round));
        retval = retval.replace("[TEAM1KEY]", team1Key);
        retval = retval.replace("[TEAM2KEY]", team2Key);

        if (IS_TESTING)
            retval = retval.concat(S3_PATH_TEST_SUFFIX);

        return retval;
    }

    /**
     * Picks the preference name for the filtered team's key; Serie A and null share the Serie A
     * name, as in the name helper below.
     */
    private static String getSelectedTeamKeyPrefName(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return FTDataManager.SELECTED_TEAM_KEY_IN_GAME_LIST_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return FTDataManager.SELECTED_TEAM_KEY_IN_GAME_LIST_CLUB_WORLD_CUP;
        }
        return FTDataManager.SELECTED_TEAM_KEY_IN_GAME_LIST_SERIE_A;
    }

    private static String getSelectedTeamNamePrefName(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return FTDataManager.SELECTED_TEAM_NAME_IN_GAME_LIST_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return FTDataManager.SELECTED_TEAM_NAME_IN_GAME_LIST_CLUB_WORLD_CUP;
        }
        return FTDataManager.SELECTED_TEAM_NAME_IN_GAME_LIST_SERIE_A;
    }

    /**
     * Stores the team filter for the competition currently held by SelectedSerieHolder, not for
     * one passed in, so the selection must be set before calling. Analytics is asked to refresh
     * its data after both values are written.
     */
    public static void saveSelectedTeam(String teamKey, String teamName) {
        SerieType serie = SelectedSerieHolder.get();
        String teamKeyPrefKey = getSelectedTeamKeyPrefName(serie);
        String teamNamePrefKey = getSelectedTeamNamePrefName(serie);
        PreferenceStore.putString(teamKeyPrefKey, teamKey);
        PreferenceStore.putString(teamNamePrefKey, teamName);
        Analytics.getInstance().refreshData();
    }

    /**
     * Returns the generic team image when genericTeam is true or teamKey is null or empty.
     * Otherwise the address is the flags path plus teamKey and .png with a query suffix, where the
     * key ATLETICO_PR gets a different suffix value from every other team.
     */
    public static String getFlagUrl(String teamKey, Boolean genericTeam) {
        String retval = null;

        if(genericTeam){
            StringBuilder builder = new StringBuilder();
            builder.append(S3_PRIMARY_DATA_BUCKET);
            builder.append(S3_FLAGS_PATH);
            builder.append("genericteam.png");
            retval = builder.toString();
            return retval;
        }
        if (teamKey == null || teamKey.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(S3_PRIMARY_DATA_BUCKET);
            builder.append(S3_FLAGS_PATH);
            builder.append("genericteam.png");
            retval = builder.toString();
            return retval;
        }



        StringBuilder builder = new StringBuilder();
        builder.append(S3_PRIMARY_DATA_BUCKET);
        builder.append(S3_FLAGS_PATH);

        builder.append(teamKey);
        builder.append(teamKey.equals("ATLETICO_PR") ? ".png?random=3" : ".png?random=1");
        retval = builder.toString();
        return retval;
    }

    /**
     * Returns an empty string for a null or empty org, otherwise the bookmaker logo path plus org
     * and .png; the header variant below differs only in its folder.
     */
    public static String getBookmakerLogoUrl(String org){
        if(AppUtils.isNullOrEmpty(org))
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append(S3_PRIMARY_DATA_BUCKET);
        builder.append(S3_BOOKMAKERS_MATCH_DETAILS_LOGO_PATH);
        builder.append(org);
        builder.append(".png");
        String url = builder.toString();
        return url;
    }
    public static String getBookmakerHeaderLogoUrl(String org){
        if(AppUtils.isNullOrEmpty(org))
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append(S3_PRIMARY_DATA_BUCKET);
        builder.append(S3_BOOKMAKERS_MAIN_SCREEN_HEADER_LOGO_PATH);
        builder.append(org);
        builder.append(".png");
        String url = builder.toString();
        return url;
    }

    /**
     * Default news key per competition, the Serie A key for null.
     */
    public static String getNewsKey(SerieType serie) {
        if(serie == SerieType.SerieTypeB) {
            return NEWS_S3_SERIE_B_KEY;
        }else if(serie == SerieType.SerieTypeClubWorldCup){
            return NEWS_S3_CLUB_WORLD_CUP_KEY;
        }
        return NEWS_S3_SERIE_A_KEY;
    }

    /**
     * Builds the news feed address for the competition in SelectedSerieHolder. A non-empty current
     * team key from UserSession takes the place of the competition key, except in the club world
     * cup, so the path names the team instead. The result is an empty string only when the chosen
     * key is null or empty.
     */
    public static String getNewsUrl(Boolean primaryBucket) {

        StringBuilder stringBuilder = new StringBuilder();

        String key = getNewsKey(SelectedSerieHolder.get());
        String currentTeamKey = UserSession.getCurrentTeamKey();
        if(currentTeamKey != null && !currentTeamKey.isEmpty() && SelectedSerieHolder.get() != SerieType.SerieTypeClubWorldCup){
            key = currentTeamKey;
        }

        if (key == null || key.isEmpty())
            return "";

        if (primaryBucket) {
            stringBuilder.append(S3_PRIMARY_NEWS_BUCKET);
        } else {
            stringBuilder.append(S3_SECONDARY_NEWS_BUCKET);
        }

        stringBuilder.append(S3_NEWS_PATH);
        String retval = stringBuilder.toString();

        retval = retval.replace("[NEWS_KEY]", key);

        if (IS_TESTING)
            retval = retval.concat(S3_PATH_TEST_SUFFIX);

        return retval;
    }

    /**
     * Reads the team filter of the currently selected competition from the default shared
     * preferences; with nothing stored it gives ALL_TEAM_KEY_OPTION, while getSelectedTeamName
     * below gives an empty string.
     */
    public static String getSelectedTeamKey(Context c) {
        String teamKeyPrefKey = FTDataManager.getSelectedTeamKeyPrefName(SelectedSerieHolder.get());
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(c);
        String selectedTeamKey = defaultSP.getString(teamKeyPrefKey, FTDataManager.ALL_TEAM_KEY_OPTION);
        return selectedTeamKey;
    }

    public static String getSelectedTeamName(Context c) {
        String teamNamePrefKey = FTDataManager.getSelectedTeamNamePrefName(SelectedSerieHolder.get());
        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(c);
        String selectedTeamName = defaultSP.getString(teamNamePrefKey, "");
        return selectedTeamName;
    }

    /**
     * Builds one FTTeam per standings row, in standings order; the rows come from
     * getClassifications, so the bundled data are loaded first when nothing is persisted.
     */
    public static List getTeams(SerieType serie) {
        ArrayList classificationArray = FTDataManager.getInstance().getClassifications(serie);
        List retval = new ArrayList();
        for (int i = 0, size = classificationArray.size(); i < size; i++) {
            FTTeamClassification classification = (FTTeamClassification) classificationArray.get(i);
            FTTeam team = new FTTeam();
            team.fillTeamByKey(classification.teamKey, classification.teamName);
            retval.add(team);
        }
        return retval;
    }

    /**
     * Collects the keys of standings rows whose row, key and name are all non-null and sorts them
     * in natural String order, keeping duplicates. For example rows for CCC, AAA and a row with no
     * name give [AAA, CCC].
     */
    public static ArrayList getTeamKeys(SerieType serie) {
        ArrayList classificationArray = FTDataManager.getInstance().getClassifications(serie);
        ArrayList retval = new ArrayList();
        for (int i = 0; i < classificationArray.size(); i++) {
            FTTeamClassification classification = (FTTeamClassification) classificationArray.get(i);
            if (classification == null)
                continue;

            String teamKey = classification.teamKey;
            if (teamKey == null)
                continue;

            String teamName = classification.teamName;
            if (teamName == null)
                continue;

            retval.add(teamKey);
        }

        Collections.sort(retval);
        return retval;
    }

    /**
     * Current-season key stamped on every parsed game; null gives an empty string.
     */
    public static String getCurrentChampionshipKey(SerieType serie) {
        if (serie == SerieType.SerieTypeA) {
            return FTDataManager.S3_KEY_BRASILEIRAO_SERIE_A;
        } else if (serie == SerieType.SerieTypeB) {
            return FTDataManager.S3_KEY_BRASILEIRAO_SERIE_B;
        } else if(serie == SerieType.SerieTypeClubWorldCup){
            return FTDataManager.S3_KEY_CLUB_WORLD_CUP;
        }
        return "";
    }

    /**
     * Application-wide context used for resource lookups; the readers below log and give up when
     * it is null.
     */
    private Context getAppContext() {
        return BrProApplication.sAppContext;
    }
    /**
     * Bundled resource name for a competition, with Serie A as the fallback for null.
     */
    private String getDefaultDataFileName(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return DEFAULT_LOCAL_DATABASE_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return DEFAULT_LOCAL_DATABASE_CLUB_WORLD_CUP;
        }
        return DEFAULT_LOCAL_DATABASE_SERIE_A;
    }

    private String getLastUpdatedPrefKey(SerieType serie) {
        if (serie == SerieType.SerieTypeB) {
            return DATA_LAST_UPDATED_DATE_SERIE_B;
        }
        if (serie == SerieType.SerieTypeClubWorldCup) {
            return DATA_LAST_UPDATED_DATE_CLUB_WORLD_CUP;
        }
        return DATA_LAST_UPDATED_DATE_SERIE_A;
    }

    /**
     * Reads straight from preferences without touching the caches or loading defaults. True when
     * games, standings or rounds are absent or empty; top scorers are not checked, so an empty
     * scorer list alone does not count as missing.
     */
    public Boolean isDataMissing(SerieType serie) {
        ArrayList gamesArray = this.loadPersistedGames(serie);
        ArrayList classificationsArray = this.loadPersistedClassifications(serie);
        ArrayList roundsArray = this.loadPersistedRounds(serie);

        if (gamesArray == null || gamesArray.size() == 0
                || classificationsArray == null || classificationsArray.size() == 0
                || roundsArray == null || roundsArray.size() == 0
                ) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Scans games from the end of the list and returns the round of the first one dated today, so
     * with today's games in two rounds the later list entry wins. Gives -1 when no game is today
     * or the list is empty. It goes through getGames, which may load the bundled data first.
     */
    public int getTodayRound(SerieType serie) {
        ArrayList gamesArray = this.getGames(serie);
        int number = gamesArray.size();
        for (int i = number; i >= 1; i--) {
            FTGame game = (FTGame) gamesArray.get(i - 1);
            if (DateUtils.isToday(game.getDateAsDate().getTime())) {
                return game.round;
            }
        }
        return -1;
    }

    /**
     * Reads a bundled past-season standings file; for example year 2024 with Serie B resolves to
     * classification_data_b_2024, while Serie A, the club world cup and null all use a. A missing
     * or empty resource gives an empty list. Each line is expected to hold at least 13
     * pipe-separated fields in the fixed order below; a 14th field, when present, is the status
     * colour, otherwise 0.
     */
    public ArrayList loadLocalClassifications(String year, SerieType serie) {
        String classificationSerie;
        if (serie == SerieType.SerieTypeB) {
            classificationSerie = "b";
        } else {
            classificationSerie = "a";
        }

        String filename = DEFAULT_LOCAL_DATABASE_CLASSIFICATION_YEARS
                .replace("[SERIE]", classificationSerie)
                .replace("[YEAR]", year);
        String dataString = this.readRawResource(filename);

        ArrayList retval = new ArrayList();

        if (dataString == null || dataString.isEmpty())
            return retval;

        String[] components = dataString.split("\n");
        if (components == null || components.length <= 0) {
            return retval;
        }
        for (int i = 0; i < components.length; i++) {
            String line = components[i];
            // Splitting on newline leaves a carriage return at the end of each line of a file with
            // carriage-return line ends; stripping it lets the last numeric field parse.
            line = line.replace("\r", "");
            line = line.replace("\t", "");
            // The bar is quoted because split takes a regular expression, in which a bare | would
            // match the empty string.
            String[] innerComponents = line.split(Pattern.quote("|"));
            FTTeamClassification classification = new FTTeamClassification();
            classification.teamKey = innerComponents[0];
            classification.teamAbbreviation = innerComponents[1];
            classification.teamName = innerComponents[2];
            classification.pontos = Integer.parseInt(innerComponents[3]);
            classification.jogos = Integer.parseInt(innerComponents[4]);
            classification.vitorias = Integer.parseInt(innerComponents[5]);
            classification.empates = Integer.parseInt(innerComponents[6]);
            classification.derrotas = Integer.parseInt(innerComponents[7]);
            classification.golsPro = Integer.parseInt(innerComponents[8]);
            classification.golsContra = Integer.parseInt(innerComponents[9]);
            classification.saldoGols = Integer.parseInt(innerComponents[10]);
            classification.porcentagem = innerComponents[11];
            classification.position = Integer.parseInt(innerComponents[12]);
            classification.statusColor = innerComponents.length >= 14 ? Integer.parseInt(innerComponents[13]) : 0;
            retval.add(classification);
        }

        return retval;
    }

    /**
     * Looks up a raw resource by name rather than by generated id, so any name can be asked for at
     * run time, and reads it whole as UTF-8 in 1024-character chunks. Returns null when the
     * context is null, the name is null or empty, no resource matches, or reading fails; callers
     * treat null as no data.
     */
    public String readRawResource(String filename) {

        Context c = this.getAppContext();

        if (c == null) {
            Log.e("DataManager", "readRawDataFromFilename: context is null");
            return null;
        }

        if (filename == null || filename.isEmpty()) {
            Log.e("DataManager", "readRawDataFromFilename: filename is null or empty");
            return null;
        }

        // getIdentifier returns 0 when no resource has that name, which is why 0 is checked here
        // instead of relying on an exception.
        int resId = c.getResources().getIdentifier(filename, "raw", c.getPackageName());
        if (resId == 0) {
            Log.e("DataManager", "Raw resource not found: " + filename);
            return null;
        }

        // try-with-resources closes the reader chain even when a read throws, so the stream is
        // closed on the error paths as well.
        try (InputStream is = c.getResources().openRawResource(resId);
             Reader r = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(r)) {

            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int read;

            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }

            return sb.toString();

        } catch (Resources.NotFoundException e) {
            Log.e("DataManager", "Resource unexpectedly not found: " + filename, e);
        } catch (IOException e) {
            Log.e("DataManager", "I/O error reading raw resource: " + filename, e);
        }

        return null;
    }

    /**
     * Loads the bundled season file for a competition and hands it to storeChampionshipData with
     * loadedFromLocal TRUE, which fills caches and preferences without setting the last-updated
     * time. The performance trace is stopped on each early return and in the finally block, so it
     * ends on every path. A failed parse makes parseChampionshipData return null, which
     * storeChampionshipData ignores, leaving the caches as they were.
     */
    public void loadLocalChampionshipDefaultData(SerieType serie) {
        Trace trace = FirebasePerformance.startTrace("retrieveLocalChampionshipDefaultData");
        Context c = this.getAppContext();
        if (c == null) {
            Log.e("DataManager", "retrieveLocalChampionshipDefaultData: context is null");
            trace.stop();
            return;
        }

        String filename = getDefaultDataFileName(serie);
        if (filename == null || filename.isEmpty()) {
            Log.e("DataManager", "retrieveLocalChampionshipDefaultData: invalid filename for serie " + serie);
            trace.stop();
            return;
        }

        int resId = c.getResources().getIdentifier(filename, "raw", c.getPackageName());
        if (resId == 0) {
            Log.e("DataManager", "Raw resource not found: " + filename);
            trace.stop();
            return;
        }

        try (InputStream is = c.getResources().openRawResource(resId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int read;

            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }

            // Lines are split on newline only; the parser strips carriage returns and tabs itself.
            String[] saveDataLines = sb.toString().split("\n");
            FTChampionshipData championshipData = this.parseChampionshipData(saveDataLines, serie);
            this.storeChampionshipData(championshipData, serie, Boolean.TRUE);

        } catch (Resources.NotFoundException e) {
            Log.e("DataManager", "Failed to open raw resource: " + filename, e);
        } catch (IOException e) {
            Log.e("DataManager", "I/O error reading raw resource: " + filename, e);
        } catch (Exception e) {
            Log.e("DataManager", "Unexpected error loading default data for serie " + serie, e);
        }finally {
            trace.stop();
        }
    }

    /**
     * Writes the list as JSON under the competition's standings key, replacing what was there; the
     * rounds, games and top scorer savers below do the same under their own keys.
     */
    private void saveClassifications(SerieType serie, ArrayList classificationsArray) {
        Gson gson = new Gson();
        String json = gson.toJson(classificationsArray);
        PreferenceStore.putString(getClassificationsPersistKey(serie), json);
    }

    /**
     * Gives null when nothing or an empty string is stored; otherwise Gson rebuilds
     * FTTeamClassification objects, the TypeToken supplying the element type that generic erasure
     * would otherwise lose.
     */
    private ArrayList loadPersistedClassifications(SerieType serie) {
        String persistKey = getClassificationsPersistKey(serie);
        String json = PreferenceStore.getPreferences().getString(persistKey, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<FTTeamClassification>>() {}.getType();
        ArrayList classifications = gson.fromJson(json, collectionType);
        return classifications;
    }

    private void saveRounds(SerieType serie, ArrayList roundsArray) {
        String json;
        Gson builder;
        String persistKey;

        persistKey = getRoundsPersistKey(serie);
        builder = new Gson();
        json = builder.toJson(roundsArray);
        PreferenceStore.putString(persistKey, json);

    }

    /**
     * Same as the other loaders, except that a JSON parse failure is caught, logged and turned
     * into null, which makes getRounds fall back to the bundled data.
     */
    private ArrayList loadPersistedRounds(SerieType serie) {
        String persistKey;
        String json;
        Gson gson;
        ArrayList rounds;

        persistKey = getRoundsPersistKey(serie);
        json = PreferenceStore.getPreferences().getString(persistKey, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        gson = new Gson();
        try {
            Type collectionType = new TypeToken<ArrayList<FTRound>>() {
            }.getType();
            rounds = gson.fromJson(json, collectionType);
            return rounds;
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
            return null;
        }
    }

    /**
     * Rereads rounds from preferences on each call. When none are stored, loading the bundled data
     * fills the field through storeChampionshipData; otherwise the persisted list replaces the
     * field. The field is returned in both cases, so it can still be null if the bundled data
     * could not be loaded.
     */
    public ArrayList getRounds(SerieType serie) {

        ArrayList rounds = loadPersistedRounds(serie);
        if(rounds == null || rounds.size() == 0) {
            this.loadLocalChampionshipDefaultData(serie);
        }else{
            if(serie == SerieType.SerieTypeA){
                mRoundsArraySerieA = rounds;
            } else if (serie == SerieType.SerieTypeB) {
                mRoundsArraySerieB = rounds;
            }else{
                mRoundsArrayClubWorldCup = rounds;
            }
        }

        if (serie == SerieType.SerieTypeA)
            return this.mRoundsArraySerieA;
        else if (serie == SerieType.SerieTypeB)
            return this.mRoundsArraySerieB;
        return this.mRoundsArrayClubWorldCup;
    }

    private void saveGames(SerieType serie, ArrayList gamesArray) {
        String json;
        String persistKey = getGamesPersistKey(serie);
        Gson gson = new Gson();

        json = gson.toJson(gamesArray);
        PreferenceStore.putString(persistKey, json);
    }

    private ArrayList loadPersistedGames(SerieType serie) {
        String persistKey;
        String json;
        Gson gson;

        persistKey = getGamesPersistKey(serie);
        json = PreferenceStore.getPreferences().getString(persistKey, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<FTGame>>() {}.getType();
        ArrayList gamesArray = gson.fromJson(json, collectionType);
        return gamesArray;
    }

    /**
     * Same reload-then-fallback steps as getRounds, applied to games.
     */
    public ArrayList getGames(SerieType serie) {

        ArrayList games = loadPersistedGames(serie);
        if(games == null || games.size() == 0) {
            this.loadLocalChampionshipDefaultData(serie);
        }else {
            if (serie == SerieType.SerieTypeA){
                mGamesArraySerieA = games;
            } else if (serie == SerieType.SerieTypeB) {
                mGamesArraySerieB = games;
            }else{
                mGamesArrayClubWorldCup = games;
            }
        }

        if (serie == SerieType.SerieTypeA)
            return this.mGamesArraySerieA;
        else  if (serie == SerieType.SerieTypeB)
            return this.mGamesArraySerieB;
        return this.mGamesArrayClubWorldCup;
    }

    private void saveTopScorers(SerieType serie, ArrayList topScorersArray) {
        String json;
        Gson builder;
        String persistKey;

        persistKey = getTopScorersPersistKey(serie);
        builder = new Gson();
        json = builder.toJson(topScorersArray);
        PreferenceStore.putString(persistKey, json);
    }

    private ArrayList loadPersistedTopScorers(SerieType serie) {
        String persistKey;
        String json;
        Gson gson;
        ArrayList topScorers;

        persistKey = getTopScorersPersistKey(serie);
        json = PreferenceStore.getPreferences().getString(persistKey, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<FTTopScorerData>>() {}.getType();
        topScorers = gson.fromJson(json, collectionType);
        return topScorers;
    }

    /**
     * Unlike the other getters this one never falls back to the bundled data: whatever is
     * persisted, null included, replaces the field and is returned.
     */
    public ArrayList getTopScorers(SerieType serie) {
        ArrayList topScorers;
        topScorers = loadPersistedTopScorers(serie);

        if(serie == SerieType.SerieTypeA){
            mTopScorersArraySerieA = topScorers;
        } else if (serie == SerieType.SerieTypeB) {
            mTopScorersArraySerieB = topScorers;
        }else{
            mTopScorersArrayClubWorldCup = topScorers;
        }
        if (serie == SerieType.SerieTypeA)
            return this.mTopScorersArraySerieA;
        else  if (serie == SerieType.SerieTypeB)
            return this.mTopScorersArraySerieB;
        return this.mTopScorersArrayClubWorldCup;
    }

    /**
     * Stamps the current time; storeChampionshipData calls it only for network data.
     */
    public void saveLastUpdatedDate(SerieType serie) {
        String persistKey = getLastUpdatedPrefKey(serie);
        PreferenceStore.putDate(persistKey, new Date());
    }

    public Date getLastUpdatedDate(SerieType serie) {
        String persistKey = getLastUpdatedPrefKey(serie);
        Date date = PreferenceStore.getDate(persistKey);
        return date;
    }

    /**
     * Returns false only when the last network store is less than MIN_SECONDS_TO_REFRESH seconds
     * old and not in the future. With no stored date, or a date ahead of the clock giving a
     * negative difference, it returns true. For example a store 0.5 s ago gives 0 whole seconds
     * and false; 1.2 s ago gives 1 and true.
     */
    public Boolean shouldRefresh(SerieType serie) {
        Date lastUpdatedDate = this.getLastUpdatedDate(serie);
        if (lastUpdatedDate != null) {
            long diff = (new Date()).getTime() - lastUpdatedDate.getTime();
            long diffSeconds =  TimeUnit.MILLISECONDS.toSeconds(diff);
            if ((diffSeconds < MIN_SECONDS_TO_REFRESH)
                    && diffSeconds >= 0)
                return false;
        }
        return true;
    }

    /**
     * Same reload-then-fallback steps as getRounds, applied to standings.
     */
    public ArrayList getClassifications(SerieType serie) {
        ArrayList classifications = loadPersistedClassifications(serie);
        if(classifications == null || classifications.size() == 0) {
            this.loadLocalChampionshipDefaultData(serie);
        }else{
            if(serie == SerieType.SerieTypeA){
                mClassificationArraySerieA = classifications;
            } else if (serie == SerieType.SerieTypeB) {
                mClassificationArraySerieB = classifications;
            }else{
                mClassificationArrayClubWorldCup = classifications;
            }
        }

        if (serie == SerieType.SerieTypeA)
            return this.mClassificationArraySerieA;
        else if (serie == SerieType.SerieTypeB)
            return this.mClassificationArraySerieB;
        return this.mClassificationArrayClubWorldCup;
    }

    /**
     * Classifies date against the closed range from initialDate to endDate: before the start gives
     * Earlier, after the end gives Later, and either bound or anything between gives In. A null
     * bound gives Earlier, which makes getRoundForDate pass over that round; date itself must not
     * be null.
     */
    public DateInterval getDateInterval(Date date, Date initialDate, Date endDate) {
        if(initialDate == null || endDate == null)
            return DateInterval.DateIntervalEnum_Earlier;


        if (date.before(initialDate)) {
            return DateInterval.DateIntervalEnum_Earlier;
        } else if (date.after(endDate)) {
            return DateInterval.DateIntervalEnum_Later;
        }else if(date.compareTo(initialDate) == 0 || date.compareTo(endDate) == 0) {
            return DateInterval.DateIntervalEnum_In;
        }else if(date.compareTo(initialDate) > 0 && date.compareTo(endDate) < 0)
            return DateInterval.DateIntervalEnum_In;
        else return  DateInterval.DateIntervalEnum_Earlier;
    }


    /**
     * Gives the round a date belongs to. If a game is played today, its round is used whatever
     * date is passed. Otherwise rounds are sorted by number and walked from the last: a round
     * containing the date is picked, a round that ended before the date means the next one is
     * coming, so i + 1 is picked, and if every round lies after the date the walk ends at 1. The
     * result is then clamped to the competition's range.
     */
    public int getRoundForDate(Date date, SerieType serie) {

        ArrayList<FTRound> gamesArr = getRounds(serie);
        int totalRounds = gamesArr.size();
        int filterRound = this.getTodayRound(serie);
        if (filterRound <= 0) {
            // Sorting is needed because the parser builds rounds from a HashMap in no set order;
            // it happens in place on the list getRounds returned, which is the cached rounds
            // field.
            Collections.sort(gamesArr, new Comparator<FTRound>() {
                public int compare(FTRound l, FTRound r) {
                    if (l.number == r.number)
                        return 0;
                    if (l.number > r.number)
                        return 1;
                    else
                        return -1;
                }
            });

            // The walk uses list positions, which equal round numbers when rounds run from 1 to n
            // without gaps. Example with 38 rounds and a date between the end of round 10 and the
            // start of round 11: rounds 38 down to 11 are Earlier, round 10 is Later, so 11 is
            // picked.
            filterRound = gamesArr.size();

            // Walk back from the last round; the position in the sorted list is the round number
            for (int i = filterRound; i >= 1; i--) {

                FTRound rnd = gamesArr.get(i - 1);
                FTDataManager.DateInterval comp = this.getDateInterval(date, rnd.initialDate, rnd.endDate);
                if (comp == FTDataManager.DateInterval.DateIntervalEnum_In) {
                    filterRound = i;
                    break;
                }else if(comp == FTDataManager.DateInterval.DateIntervalEnum_Later){
                    filterRound = i + 1;
                    break;
                }
                filterRound = i;
            }
        }


        // An empty round list leaves 0, which becomes 1 here; a date after the last of 38 rounds
        // gives 39, which the cap below turns into 38.
        if (filterRound < 1)
            filterRound = 1;

        if(serie == SerieType.SerieTypeClubWorldCup){
            if(filterRound > NUMBER_OF_ROUNDS_CLUB_WORLD_CUP){
                filterRound = NUMBER_OF_ROUNDS_CLUB_WORLD_CUP;
            }
        }else if (filterRound > NUMBER_OF_ROUNDS) {
            filterRound = NUMBER_OF_ROUNDS;
        }
        return filterRound;
    }

    /**
     * Returns the parsed value, or defaultVal for null, empty or non-numeric text; for example "7"
     * gives 7 while "" and "x" give the default. Leading or trailing spaces count as non-numeric,
     * since Integer.parseInt does not trim.
     */
    public static int parseIntOrDefault(String val, int defaultVal) {
        int retval = defaultVal;
        if (val != null && !val.isEmpty()) {
            try {
                retval = Integer.parseInt(val);
            } catch (NumberFormatException e) {

            }
        }
        return retval;
    }

    /**
     * Turns pipe-separated lines into games, standings rows and top scorers, and derives each
     * round's date range from its games. Lines of unknown kind or with too few fields are skipped
     * quietly. Any exception while reading the lines makes the whole result null, so callers get
     * all the data or none. Rounds are gathered in a HashMap keyed by round number and copied out
     * at the end in the map's own order, not by number.
     */
    public FTChampionshipData parseChampionshipData(String[] responseLinesArray, SerieType serie) {

        FTChampionshipData retval;
        String currentLine;

        try {
            retval = new FTChampionshipData();
            retval.gamesArray = new ArrayList<>();
            retval.classificationsArray = new ArrayList<>();
            retval.topScorersArray = new ArrayList<>();

        } catch (Exception ex) {
            Log.e("Error","Parsing data exception:" + ex.getLocalizedMessage());
            return null;
        }
        // One FTRound per round number, keyed by its string form and merged as game lines arrive.
        HashMap<String,FTRound> hashMapRounds= new HashMap<>();
        currentLine = null;
        String[] innerComponents;
        try {
            if (responseLinesArray != null && responseLinesArray.length > 0) {
                for (int i = 0; i < responseLinesArray.length; i++) {
                    currentLine = responseLinesArray[i];
                    // Same stripping and quoted split as in loadLocalClassifications.
                    currentLine = currentLine.replace("\r", "");
                    currentLine = currentLine.replace("\t", "");
                    innerComponents = currentLine.split(Pattern.quote("|"));
                    // The first field of each line tells its kind: settings, game, classification or top scorer
                    if(innerComponents != null && innerComponents.length >= 1){
                        // Because String.split drops trailing empty strings, a line made only of
                        // bars gives no fields and is logged in the else branch, while a blank
                        // line gives one empty field that matches no identifier and is skipped.
                        if (innerComponents[0].equals(FILE_IDENTIFIER_SETTINGS)) {
                        }
                        else if (innerComponents[0].equals(FILE_IDENTIFIER_GAMES)) {
                            // A game line needs at least 15 fields: round, inner round, date and
                            // state, then key, name, score and penalties for each team, then place
                            // and odds. Missing numbers default to round 1, state 0 and -1 for
                            // scores and penalties, which getLastFiveResults skips. Since split
                            // drops trailing empty fields, a line whose last fields are empty can
                            // fall short of 15 and be skipped.
                            if (innerComponents.length >= 15) {

                                int round = this.parseIntOrDefault(innerComponents[1], 1);
                                String innerRound = innerComponents[2];
                                String date = innerComponents[3];
                                int state = this.parseIntOrDefault(innerComponents[4], 0);
                                String team1Key = innerComponents[5];
                                String team1Name = innerComponents[6];
                                int team1Score = this.parseIntOrDefault(innerComponents[7], -1);
                                int team1Penalties = this.parseIntOrDefault(innerComponents[8], -1);
                                String team2Key = innerComponents[9];
                                String team2Name = innerComponents[10];
                                int team2Score = this.parseIntOrDefault(innerComponents[11], -1);
                                int team2Penalties = this.parseIntOrDefault(innerComponents[12], -1);
                                String placeName = innerComponents[13];
                                String odds = innerComponents[14];

                                FTGame game = new FTGame();
                                FTTeam teamA = new FTTeam();
                                teamA.fillTeamByKey(team1Key, team1Name);

                                FTTeam teamB = new FTTeam();
                                teamB.fillTeamByKey(team2Key, team2Name);

                                game.team1Key = team1Key;
                                game.team1 = teamA;
                                game.team1Name = team1Name;
                                game.team2Key = team2Key;
                                game.team2 = teamB;
                                game.team2Name = team2Name;
                                game.placeName = placeName;
                                game.date = date;
                                game.pointsTeam1 = team1Score;
                                game.pointsTeam2 = team2Score;
                                game.penaltisTeam1 = team1Penalties;
                                game.penaltisTeam2 = team2Penalties;
                                game.round = round;
                                game.innerRound = innerRound;
                                game.state = state;
                                game.odds = odds;
                                // Every game gets the serie's current-season key, whichever file
                                // the lines came from.
                                game.championshipKey = getCurrentChampionshipKey(serie);
                                retval.gamesArray.add(game);


                                // Widen the round's date range to include this game
                                String roundKey = String.valueOf(round);
                                if (!hashMapRounds.containsKey(roundKey) && game.hasDate()) {
                                    FTRound roundData = new FTRound();
                                    // The range runs from RoundDateHelper's boundary for the first
                                    // game's date with false to its boundary with true; a game
                                    // without a date never starts a round.
                                    roundData.initialDate = game.hasDate() ? RoundDateHelper.getRoundBoundary(game.getDateAsDate(), false) : null;
                                    roundData.endDate = game.hasDate() ? RoundDateHelper.getRoundBoundary(game.getDateAsDate(), true) : null;
                                    roundData.number = round;
                                    hashMapRounds.put(roundKey, roundData);
                                } else {
                                    // Reached for an existing round or for a game without a date.
                                    // In the dateless case roundData may be null, but both checks
                                    // test hasDate first and stop there, so it is never read. The
                                    // start moves earlier or the end later only when this game
                                    // lies outside the current bounds, compared against the stored
                                    // boundaries rather than raw game dates.
                                    FTRound roundData = hashMapRounds.get(roundKey);
                                    if (game.hasDate() && game.getDateAsDate().compareTo(roundData.initialDate) < 0) {
                                        roundData.initialDate = (RoundDateHelper.getRoundBoundary(game.getDateAsDate(), false));
                                        roundData.number = round;
                                        hashMapRounds.put(roundKey, roundData);
                                    }
                                    if (game.hasDate() && game.getDateAsDate().compareTo(roundData.endDate) > 0) {
                                        roundData.endDate = RoundDateHelper.getRoundBoundary(game.getDateAsDate(), true);
                                        roundData.number = round;
                                        hashMapRounds.put(roundKey, roundData);
                                    }
                                }


                            }

                        }
                        else if (innerComponents[0].equals(FILE_IDENTIFIER_CLASSIFICATION)) {
                            // A standings line needs at least 19 fields, stored in the fixed order
                            // read below, with missing numbers defaulting to 0.
                            if (innerComponents.length >= 19) {
                                FTTeamClassification cls = new FTTeamClassification();
                                int position = this.parseIntOrDefault(innerComponents[1], 0);
                                String group = innerComponents[2];
                                String teamKey = innerComponents[3];
                                String teamName = innerComponents[4];
                                int points = this.parseIntOrDefault(innerComponents[5], 0);
                                int games = this.parseIntOrDefault(innerComponents[6], 0);
                                int wins = this.parseIntOrDefault(innerComponents[7], 0);
                                int ties = this.parseIntOrDefault(innerComponents[8], 0);
                                int losses = this.parseIntOrDefault(innerComponents[9], 0);
                                int favor = this.parseIntOrDefault(innerComponents[10], 0);
                                int against = this.parseIntOrDefault(innerComponents[11], 0);
                                // The value read into wins2 is stored as saldoGols, wins25 as
                                // porcentagem and position2 as positionsChanged, so the file order
                                // is what matters here.
                                int wins2 = this.parseIntOrDefault(innerComponents[12], 0);
                                String wins25 = innerComponents[13];
                                String position2 = innerComponents[14];
                                int color = this.parseIntOrDefault(innerComponents[15], 0);
                                String color2 = innerComponents[16];
                                String abbrev = innerComponents[17];
                                String extraData = innerComponents[18];

                                cls.position = position;
                                cls.group = group;
                                cls.teamKey = teamKey;
                                cls.teamName = teamName;
                                cls.pontos = points;
                                cls.jogos = games;
                                cls.vitorias = wins;
                                cls.empates = ties;
                                cls.derrotas = losses;
                                cls.golsPro = favor;
                                cls.golsContra = against;
                                cls.saldoGols = wins2;
                                cls.porcentagem = wins25;
                                cls.positionsChanged = position2;
                                cls.statusColor = color;
                                cls.classificationTeamColor = color2;
                                cls.teamAbbreviation = abbrev;
                                cls.extraData = extraData;
                                retval.classificationsArray.add(cls);
                            }

                        }
                        else if (innerComponents[0].equals(FILE_IDENTIFIER_ARTILLERY)) {

                            // A top scorer line needs at least 7 fields; the eighth, a photo
                            // reference, is optional and defaults to an empty string. A team
                            // object is built only when the team key is non-empty.
                            if (innerComponents.length >= 7) {
                                FTTopScorerData topScorerData = new FTTopScorerData();
                                topScorerData.position = innerComponents[1];
                                topScorerData.numberOfGoals = this.parseIntOrDefault(innerComponents[2], 0);
                                topScorerData.name = innerComponents[3];
                                topScorerData.teamKey = innerComponents[4];
                                topScorerData.teamName = innerComponents[5];

                                if (!topScorerData.teamKey.isEmpty()) {
                                    topScorerData.team = new FTTeam();
                                    topScorerData.team.fillTeamByKey(topScorerData.teamKey, topScorerData.teamName);
                                }

                                topScorerData.playerType = innerComponents[6];
                                topScorerData.photo = innerComponents.length >= 8 ? innerComponents[7] : "";

                                retval.topScorersArray.add(topScorerData);
                            }

                        }

                    }else{
                        Log.e("ParserException", "Current line '" + responseLinesArray[i] + "' has no identifier - index:" + i);
                    }
                }



            }

        } catch (Exception ex) {

                Log.e("Error","Parsing data exception:" + ex.getLocalizedMessage());
            return null;
        }
        // Copied out in HashMap iteration order, which is why getRoundForDate sorts by number
        // before walking.
        ArrayList<FTRound> roundsArray = new ArrayList<>();
        for (Map.Entry<String, FTRound> entry : hashMapRounds.entrySet()) {
            roundsArray.add(entry.getValue());
        }

        retval.rounds = roundsArray;
        retval.serie = serie;
        return retval;
    }

    /**
     * Assembles data from the four getters, so it reflects what is persisted, with the bundled
     * file filling in games, standings and rounds when those are absent. Used when no refresh is
     * due and when a download gives nothing.
     */
    private FTChampionshipData buildChampionshipData(SerieType serie) {
        FTChampionshipData retval = new FTChampionshipData();
        retval.gamesArray = getGames(serie);
        retval.classificationsArray = getClassifications(serie);
        retval.serie = serie;
        retval.topScorersArray = getTopScorers(serie);
        retval.rounds = getRounds(serie);
        return retval;
    }

    /**
     * Background download of one competition's season file. doInBackground runs fetchInBackground
     * off the main thread, and onPostExecute passes the result to deliverResult on the main
     * thread, which calls the callback. An AsyncTask instance can execute only once, which is why
     * fetchChampionship creates a new one per call.
     */
    public class FetchChampionshipTask extends AsyncTask {

        UpdateCallback updateCallback;
        SerieType serieType;
        FetchChampionshipTask(SerieType serieType, UpdateCallback updateCallback){
            this.updateCallback = updateCallback;
            this.serieType = serieType;
        }

        /**
         * Takes the response for url from ResponseCache and returns null when there is none or it
         * has no bytes. Otherwise the bytes are decoded, split into lines and parsed; a result
         * with at least one game is stored as network data, setting the last-updated time, and
         * returned. Empty text, a failed parse, zero games or an IOException from decoding all
         * give null and store nothing.
         */
        private FTChampionshipData s3AttemptForUrl(String url) {


            FTChampionshipData updatedChampionship;
            String simpleGameDataStr;
            ResponseCache.CachedResponse cacheResponse = ResponseCache.get(url);
            if(cacheResponse == null || cacheResponse.byteArrayResponse == null || cacheResponse.byteArrayResponse.length <= 0) {
                return null;
            }
            try {

                simpleGameDataStr = AppUtils.decodeBytes(cacheResponse.byteArrayResponse);
                if (simpleGameDataStr == null || simpleGameDataStr.isEmpty()) {
                    return null;
                }


                String[] responseLinesArray = simpleGameDataStr.split("\n");

                updatedChampionship = FTDataManager.getInstance().parseChampionshipData(responseLinesArray, serieType);
                if (updatedChampionship == null || updatedChampionship.gamesArray == null || updatedChampionship.gamesArray.size() == 0) {
                    return null;
                }
                FTDataManager.this.storeChampionshipData(updatedChampionship, serieType, Boolean.FALSE);
                return updatedChampionship;

            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }
            return null;
        }

        /**
         * When the last network store is under MIN_SECONDS_TO_REFRESH old, waits 800 ms and
         * returns the stored data without downloading. Otherwise the primary bucket is tried first
         * and the secondary only when the primary gives no games. A null return means both
         * attempts gave nothing.
         */
        protected FTChampionshipData fetchInBackground(Void... voids ) {
            if (!FTDataManager.this.shouldRefresh(serieType)) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    // A return inside finally runs even after an interrupted sleep, so an
                    // interrupt does not skip handing back the stored data.
                    return buildChampionshipData(serieType);
                }
            }

            FTChampionshipData champData = s3AttemptForUrl(getSimpleGameDataUrl(serieType, true));
            // s3AttemptForUrl has already stored whatever it parsed with games. A primary response
            // that parses to zero games is not saved and gives null, so the secondary bucket is
            // tried.
            if(champData == null || champData.gamesArray == null || champData.gamesArray.size() == 0)
            {
                champData = s3AttemptForUrl(getSimpleGameDataUrl(serieType, false));
            }
            return champData;
        }

        /**
         * Does nothing without a callback. A non-null result from the background step is passed
         * with TRUE; on null the data rebuilt from preferences or the bundled file are passed with
         * FALSE, so the callback receives an FTChampionshipData object on both paths.
         */
        protected void deliverResult(FTChampionshipData serverChampionshipData) {
            super.onPostExecute(serverChampionshipData);
            if (this.updateCallback == null)
                return;

            if (serverChampionshipData != null) {
                this.updateCallback.onChampionshipDataUpdated(serverChampionshipData, Boolean.TRUE);
            } else {
                this.updateCallback.onChampionshipDataUpdated(buildChampionshipData(serieType), Boolean.FALSE);
            }
        } ;

        /**
         * The raw AsyncTask types hand over Object arrays; these two overrides cast them to the
         * typed methods above.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected Object doInBackground(Object[] voids) {
            return fetchInBackground((Void[]) voids);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            deliverResult((FTChampionshipData) result);
        }
    }

    /**
     * Called on the main thread once per fetch; fromNetwork is TRUE for a non-null background
     * result and FALSE for rebuilt stored data.
     */
    public interface UpdateCallback {
        void onChampionshipDataUpdated(FTChampionshipData data, Boolean fromNetwork);
    }

    /**
     * Starts a new task for the given competition; the callback runs later on the main thread,
     * never before this method returns.
     */
    public void fetchChampionship(SerieType serie, UpdateCallback callback) {
        (new FetchChampionshipTask(serie, callback)).execute(new Void[0]);
    }

    /**
     * Fetches the competition currently held by SelectedSerieHolder.
     */
    public void refreshChampionship(UpdateCallback callback) {
        SerieType serie = SelectedSerieHolder.get();
        this.fetchChampionship(serie, callback);
    }

    /**
     * Collects each team's results in up to five finished games with both scores known, walking
     * from the last game in list order, and stops once both teams have five. The lists are then
     * reversed to read from earliest to latest in list order. For example, if team A's three
     * latest qualifying games are a loss, a tie, then a win, the walk finds win, tie, loss and the
     * reversed list reads loss, tie, win.
     */
    public HashMap getLastFiveResults(String team1Key, String team2Key, SerieType serie) {
        ArrayList<FTGame> gamesArray = getGames(serie);
        ArrayList<FTDataManager.MatchResult> lastFiveGamesTeam1Arr = new ArrayList<>();
        ArrayList<FTDataManager.MatchResult> lastFiveGamesTeam2Arr = new ArrayList<>();

        for (int i = gamesArray.size() - 1; i >= 0; i--) {
            FTGame currentLoopedGame = gamesArray.get(i);
            // Scores below zero mean the parser found no number, so those games are left out even
            // when marked finalized.
            if(currentLoopedGame == null || !currentLoopedGame.isGameStateFinalized() || currentLoopedGame.pointsTeam1 < 0 || currentLoopedGame.pointsTeam2 < 0)
                continue;

            if (lastFiveGamesTeam1Arr.size() < 5 && (currentLoopedGame.team1Key.equals(team1Key) || currentLoopedGame.team2Key.equals(team1Key))) {
                lastFiveGamesTeam1Arr.add(getMatchResult(currentLoopedGame, team1Key));
            }

            if (lastFiveGamesTeam2Arr.size() < 5 && (currentLoopedGame.team1Key.equals(team2Key) || currentLoopedGame.team2Key.equals(team2Key))) {
                lastFiveGamesTeam2Arr.add(getMatchResult(currentLoopedGame, team2Key));
            }

            if (lastFiveGamesTeam1Arr.size() == 5 && lastFiveGamesTeam2Arr.size() == 5) {
                break;
            }
        }

        Collections.reverse(lastFiveGamesTeam1Arr);
        Collections.reverse(lastFiveGamesTeam2Arr);

        // Keyed by the two team keys; if they are equal, the second put replaces the first list.
        HashMap retval = new HashMap();
        retval.put(team1Key, lastFiveGamesTeam1Arr);
        retval.put(team2Key, lastFiveGamesTeam2Arr);
        return retval;
    }
    /**
     * Judges the game from the named team's side: with scores 1 to 2, the team listed second gets
     * Won and the first gets Lost. Equal scores give Tied; a null or empty key, a null game or a
     * team that did not play give Unknown.
     */
    private MatchResult getMatchResult(FTGame game, String team1Key) {
        if (team1Key == null || team1Key.isEmpty())
            return MatchResult.MatchResultUnknown;
        if (game == null)
            return MatchResult.MatchResultUnknown;

        if (!game.team1Key.equals(team1Key) && !game.team2Key.equals(team1Key))
            return MatchResult.MatchResultUnknown;

        if (game.team1Key.equals(team1Key)) {
            if (game.pointsTeam1 > game.pointsTeam2) {
                return MatchResult.MatchResultWon;
            } else if (game.pointsTeam1 < game.pointsTeam2) {
                return MatchResult.MatchResultLost;
            } else {
                return MatchResult.MatchResultTied;
            }
        } else if (game.team2Key.equals(team1Key)) {
            if (game.pointsTeam1 > game.pointsTeam2) {
                return MatchResult.MatchResultLost;
            } else if (game.pointsTeam1 < game.pointsTeam2) {
                return MatchResult.MatchResultWon;
            } else {
                return MatchResult.MatchResultTied;
            }
        }

        return MatchResult.MatchResultUnknown;
    }


    /**
     * Keeps the team's games on either side, in list order.
     */
    public ArrayList getGamesByTeam(String teamKey, SerieType serie) {
        ArrayList<FTGame> gamesArray = getGames(serie);
        ArrayList<FTGame> retval = new ArrayList<FTGame>();

        for (int i = 0, size = gamesArray.size(); i < size; i++) {
            FTGame game = gamesArray.get(i);
            if (game.team1Key.equals(teamKey) || game.team2Key.equals(teamKey)) {
                retval.add(game);
            }
        }

        return retval;
    }

    /**
     * Keeps the games of one round number in list order; an unknown round gives an empty list.
     */
    public ArrayList getGamesByRound(int round, SerieType serie) {
        ArrayList<FTGame> gamesArray = getGames(serie);
        ArrayList<FTGame> retval = new ArrayList<FTGame>();

        for (int i = 0, size = gamesArray.size(); i < size; i++) {
            FTGame game = gamesArray.get(i);
            if (game.round == round) {
                retval.add(game);
            }
        }

        return retval;
    }


    /**
     * Matches team1Key and team2Key in that order only, so the same pairing with sides swapped is
     * not found and gives null, as does a round with no games.
     */
    public FTGame findGame(int round, SerieType serie, String team1Key, String team2Key) {
        ArrayList<FTGame> gamesArr = getGamesByRound(round, serie);
        if (gamesArr == null || gamesArr.size() <= 0)
            return null;
        for (FTGame ftGame : gamesArr) {
            if (ftGame.team1Key.equals(team1Key) && ftGame.team2Key.equals(team2Key)) {
                return ftGame;
            }
        }
        return null;
    }

    /**
     * Whole seconds since the last network store; Long.MAX_VALUE when none has been recorded, so
     * any comparison against a limit sees it as old. A stored time ahead of the clock gives a
     * negative value.
     */
    public long getSecondsSinceLastUpdate(SerieType serie){
        Date lastUpdateDate = getLastUpdatedDate(serie);
        if (lastUpdateDate != null) {
            long diff = (new Date()).getTime() - lastUpdateDate.getTime();
            long diffSeconds = 0;
            diffSeconds += TimeUnit.MILLISECONDS.toSeconds(diff);
            return diffSeconds;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Round for the current moment, through getRoundForDate with the present date.
     */
    public int getCurrentRoundNumber(SerieType serie){
        return getRoundForDate(new Date(), serie);
    }

}
