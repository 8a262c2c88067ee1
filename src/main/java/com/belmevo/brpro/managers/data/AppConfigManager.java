package com.belmevo.brpro.managers.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.config.AppConfigDTO;
import com.belmevo.brpro.data.config.ChampionshipConfigDTO;
import com.belmevo.brpro.data.config.FavoriteTeamConfigDTO;
import com.belmevo.brpro.data.config.GeneralAppConfigDTO;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import analytics.WebRequestManager;

/**
 * AppConfigManager
 * Manages app configuration by fetching from remote endpoints or using bundled JSON.
 */
public class AppConfigManager {

    private static final String TAG = "FTAppConfigManager";
    private static final String DEFAULT_CONFIG_FILE = "app_config";

    // SharedPreferences keys
    private static final String PREF_APP_CONFIG_JSON = "PREF_APP_CONFIG_JSON";
    /**
     * Written on every save, from either the bundled or the remote source.
     */
    private static final String PREF_APP_CONFIG_LAST_UPDATE = "PREF_APP_CONFIG_LAST_UPDATE";

    // Broadcast action for config updates
    public static final String ACTION_APP_CONFIG_UPDATED = "com.belmevo.brpro.APP_CONFIG_UPDATED";

    private static AppConfigManager instance;

    // In-memory cache of current configuration
    private AppConfigDTO inMemoryCurrentAppConfig;

    // Feature keys
    private final String FEATURE_FIXTURES = "FIXTURES";
    private final String FEATURE_SIMULATOR = "SIMULATOR";
    private final String FEATURE_STANDINGS = "STANDINGS";
    private final String FEATURE_NEWS = "NEWS";
    private final String FEATURE_TOP_SCORERS = "TOP_SCORERS";
    private final String FEATURE_OFFERS = "OFFERS";
    private final String FEATURE_SETTINGS = "SETTINGS";

    // Private constructor to prevent instantiation
    private AppConfigManager() {
        // Empty constructor - no dependencies needed
    }

    /**
     * Get singleton instance
     *
     * @return AppConfigManager instance
     */
    public static AppConfigManager getInstance() {
        // Created on first call. All getters and builders share this one instance and its cached
        // config.
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * Load config from SharedPreferences, fallback to bundled JSON
     */
    private void loadConfigFromPrefs() {
        // Try to load from SharedPreferences first
        String jsonFromPrefs = PrefsHelper.getPrefs().getString(PREF_APP_CONFIG_JSON, null);

        // An empty stored string is treated the same as no stored config.
        if (jsonFromPrefs != null && !jsonFromPrefs.isEmpty()) {
            try {
                AppConfigDTO parsedConfig = parseConfig(jsonFromPrefs);
                // Stored before the null check, so a null parse clears the cache and the bundled
                // fallback below decides the config.
                setInMemoryCurrentAppConfig(parsedConfig);
                if (parsedConfig != null) {
                    Log.e(TAG, "Configuration loaded from SharedPreferences");
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse config from SharedPreferences", e);
            }
        }

        // Fallback to bundled JSON
        loadBundledConfig();
    }


    /**
     * Loads the bundled JSON config from raw resources
     */
    private void loadBundledConfig() {
        // The application context is needed to open the raw resource
        Context context = BrProApplication.sAppContext;

        // Without a context, nothing is loaded and the config stays null. Every later getAppConfig
        // call then retries the whole load.
        if (context == null) {
            Log.e(TAG, "Context is null, cannot load bundled configuration");
            return;
        }

        // try-with-resources closes both the reader and the raw resource stream, even on error.
        try (java.io.InputStream inputStream = context.getResources().openRawResource(R.raw.app_config);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {

            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            // Reads in chunks of up to 1024 chars and appends only the count read, since the last
            // chunk may be partial. For example, 2500 chars arrive as 1024, 1024 and 452.
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }

            String json = builder.toString();
            AppConfigDTO config = parseConfig(json);
            if (config != null) {
                Log.d(TAG, "Configuration loaded from bundled JSON");
                setInMemoryCurrentAppConfig(config);
                // The bundled JSON is written to preferences, so later loads take the preferences
                // path and skip the championship reset below.
                saveConfigToPrefs(json);
                // Must run after setInMemoryCurrentAppConfig, because applyDefaultChampionship
                // reads inMemoryCurrentAppConfig directly. The current championship is reset only
                // on this bundled path, not when loading from preferences.
                applyDefaultChampionship();
            }

        } catch (android.content.res.Resources.NotFoundException e) {
            Log.e(TAG, "Bundled config resource not found", e);
        } catch (java.io.IOException e) {
            Log.e(TAG, "Error reading bundled config", e);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected error loading bundled config", e);
        }

    }

    /**
     * Parses a JSON string into an AppConfigDTO object
     *
     * @param json The JSON string to parse
     * @return The parsed AppConfigDTO, or null if parsing fails
     */
    private AppConfigDTO parseConfig(String json) {
        Gson gson = new Gson();
        try {
            // Only JsonSyntaxException becomes a null result; any other exception goes to the
            // caller.
            return gson.fromJson(json, AppConfigDTO.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Invalid JSON format", e);
            return null;
        }
    }

    /**
     * Applies the default championship from the config
     */
    private void applyDefaultChampionship() {
        // Precondition: inMemoryCurrentAppConfig is not null. Both callers reach this point only
        // after a non-null config is in memory.
        ChampionshipConfigDTO defaultChamp = inMemoryCurrentAppConfig.getDefaultChampionship();
        if (defaultChamp != null) {
            CurrentChampionshipManager.setCurrentChampionship(defaultChamp.key);
        } else {
            // If there is no default, use the constant from resources
            CurrentChampionshipManager.setCurrentChampionship(BrProApplication.sAppContext.getString(R.string.default_championship_key));
        }
    }

    /**
     * Saves the configuration JSON to SharedPreferences
     *
     * @param json The JSON string to save
     */
    private void saveConfigToPrefs(String json) {
        PrefsHelper.putString(PREF_APP_CONFIG_JSON, json);
        // The timestamp records when this copy was saved, on both the bundled and remote paths,
        // not when the remote content changed.
        PrefsHelper.putDate(PREF_APP_CONFIG_LAST_UPDATE, new Date());
    }

    /**
     * Sets the in-memory app config
     *
     * @param config The AppConfigDTO to set
     */
    private void setInMemoryCurrentAppConfig(AppConfigDTO config) {
        this.inMemoryCurrentAppConfig = config;
    }

    /**
     * Validates and fixes invalid favorite team or championship selections
     */
    private void validateSelections() {
        // Get current championship selection
        String currentChamp = CurrentChampionshipManager.getCurrentChampionship();
        // A blank selection is left untouched. So is a selection when the config lists no
        // championships, since there is nothing to check it against. Keys are compared exactly and
        // case-sensitively.
        if (!AppUtils.isBlank(currentChamp)) {
            AppConfigDTO newConfig = getAppConfig();
            if (newConfig != null && newConfig.championships != null && !newConfig.championships.isEmpty()) {
                // Check if current championship exists in new config
                boolean championshipExists = false;
                for (ChampionshipConfigDTO champ : newConfig.championships) {
                    if (champ != null && !AppUtils.isBlank(champ.key) && champ.key.equals(currentChamp)) {
                        championshipExists = true;
                        break;
                    }
                }

                // If current championship doesn't exist in new config, apply default
                if (!championshipExists) {
                    applyDefaultChampionship();
                }
            }
        }

        // Check favorite team
        String favoriteTeam = FavoriteTeamManager.getCurrentFavoriteTeam();
        if (!AppUtils.isBlank(favoriteTeam)) {
            AppConfigDTO newConfig = getAppConfig();
            // The favorite team is cleared only when the config has a non-empty team list that
            // lacks the key. An empty or missing list keeps the selection.
            if (newConfig != null && newConfig.favTeamKeys != null && !newConfig.favTeamKeys.isEmpty()) {
                // Check if team key exists in new config
                boolean teamKeyExists = false;
                for (FavoriteTeamConfigDTO team : newConfig.favTeamKeys) {
                    if (team != null && !AppUtils.isBlank(team.key) && team.key.equals(favoriteTeam)) {
                        teamKeyExists = true;
                        break;
                    }
                }

                // If team key doesn't exist in new config, clear selection
                if (!teamKeyExists) {
                    // Setting null clears the selection, rather than replacing it with a default
                    // as is done for championships.
                    FavoriteTeamManager.setFavoriteTeam(null);
                }
            }
        }
    }

    /**
     * Broadcasts an intent to notify that config has been updated
     */
    private void broadcastConfigUpdate() {
        // The broadcast is process-local: receivers must register through LocalBroadcastManager to
        // get it.
        Context context = BrProApplication.sAppContext;;
        if (context != null) {
            try {
                Intent intent = new Intent(ACTION_APP_CONFIG_UPDATED);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d(TAG, "Broadcasted: " + ACTION_APP_CONFIG_UPDATED);
            } catch (Exception e) {
                Log.e(TAG, "Failed to send broadcast: " + e.getMessage());
            }
        }
    }

    /**
     * Fetches config from a URL and decompresses the response
     *
     * @param urlString The URL to fetch from
     * @return Decompressed JSON string, or null if failed
     */
    private String fetchConfigFromUrl(String urlString) {
        try {
            // Use WebRequestManager for the download
            WebRequestManager.WebResponse response = WebRequestManager.get(urlString);

            // The response body is expected to be gzip-compressed. A missing body or empty
            // decompressed text returns null, so the caller can fall back to the other server.
            if (response != null && response.byteArrayResponse != null) {
                // Decompress the response
                String decompressed = AppUtils.decompressGzip(response.byteArrayResponse);

                if (decompressed != null && !decompressed.isEmpty()) {
                    Log.d(TAG, "Successfully fetched config from: " + urlString);
                    return decompressed;
                } else {
                    Log.e(TAG, "Empty response from: " + urlString);
                }
            } else {
                Log.e(TAG, "No response data from: " + urlString);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception fetching config from: " + urlString, e);
        }

        return null;
    }

    /**
     * Builds the data URL by appending path to bucket URL
     *
     * @param primaryBucketUrl   The primary bucket URL
     * @param secondaryBucketUrl The secondary bucket URL
     * @param path               The path to append
     * @param primary            True to use primary, false to use secondary
     * @return The complete URL
     */
    public String buildDataUrl(String primaryBucketUrl, String secondaryBucketUrl, String path, Boolean primary) {
        // primary must not be null, because the ternary unboxes it.
        String result = primary ? primaryBucketUrl : secondaryBucketUrl;
        // Plain concatenation adds no separator, so the bucket URL or the path must carry the
        // slash: bucket "B/" plus path "p.json" gives "B/p.json". The result is never null; a null
        // bucket or path appears as the text "null".
        return result + path;
    }

    /**
     * Finds a favorite team config by its unique key
     *
     * @param teamKey The team's unique key
     * @return FavoriteTeamConfigDTO or null
     */
    public FavoriteTeamConfigDTO findFavoriteTeam(String teamKey) {
        if (AppUtils.isBlank(teamKey)) {
            return null;
        }

        List<FavoriteTeamConfigDTO> teams = getFavoriteTeamKeys();
        if (teams == null || teams.isEmpty()) {
            return null;
        }

        for (FavoriteTeamConfigDTO team : teams) {
            if (team != null && !AppUtils.isBlank(team.key) && team.key.equals(teamKey)) {
                return team;
            }
        }

        return null;
    }

    /**
     * Returns the list of favorite team configurations from current config
     *
     * @return List of FavoriteTeamConfigDTO, or null
     */
    public List<FavoriteTeamConfigDTO> getFavoriteTeamKeys() {
        AppConfigDTO config = getAppConfig();
        return (config != null) ? config.favTeamKeys : null;
    }

    /**
     * Build full match data URL with parameters
     *
     * @param championshipKey Championship key
     * @param round           Round number
     * @param team1Key        Home team key
     * @param team2Key        Away team key
     * @param primary         True to use primary bucket, false for secondary
     * @return URL with [CHAMPIONSHIP_KEY], [ROUND], [TEAM1KEY], and [TEAM2KEY] replaced
     */
    public String buildFullMatchDataUrl(String championshipKey, int round,
                                        String team1Key, String team2Key, Boolean primary) {
        // Round 0 is accepted here, while getRoundName treats it as no round.
        if (AppUtils.isBlank(championshipKey) || round < 0
                || AppUtils.isBlank(team1Key) || AppUtils.isBlank(team2Key)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.fullMatchDataPath,
                primary);

        if (url != null) {
            // Replace all placeholders at once
            url = url.replace("[CHAMPIONSHIP_KEY]", championshipKey)
                    .replace("[ROUND]", String.valueOf(round))
                    .replace("[TEAM1KEY]", team1Key)
                    .replace("[TEAM2KEY]", team2Key);
        }

        return url;
    }

    /**
     * Get the current year
     *
     * @return Current year
     */
    public int getCurrentYear() {
        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        // Returns 0 when no config or general section is available.
        return (generalConfig != null) ? generalConfig.currentYear : 0;
    }

    /**
     * Get default round text when that round's text is not set
     *
     * @return Default round text
     */
    public String getDefaultRoundName() {
        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        return (generalConfig != null) ? generalConfig.defaultRoundName : null;
    }

    /**
     * Get the previous year
     *
     * @return Previous year
     */
    public int getPreviousYear() {
        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        return (generalConfig != null) ? generalConfig.previousYear : 0;
    }

    /**
     * Returns the general configuration section
     *
     * @return GeneralAppConfigDTO or null
     */
    public GeneralAppConfigDTO getGeneralConfig() {
        AppConfigDTO config = getAppConfig();
        return (config != null) ? config.generalConfigurations : null;
    }

    /**
     * Build live comments URL with parameters
     *
     * @param championshipKey Championship key
     * @param round           Round number
     * @param team1Key        Home team key
     * @param team2Key        Away team key
     * @param primary         True to use primary bucket, false for secondary
     * @return URL with [CHAMPIONSHIP_KEY], [ROUND], [TEAM1KEY], and [TEAM2KEY] replaced
     */
    public String buildLiveCommentsUrl(String championshipKey, int round,
                                       String team1Key, String team2Key, Boolean primary) {
        if (AppUtils.isBlank(championshipKey) || round < 0
                || AppUtils.isBlank(team1Key) || AppUtils.isBlank(team2Key)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.liveCommentsPath,
                primary);

        if (url != null) {
            // Replace all placeholders at once
            url = url.replace("[CHAMPIONSHIP_KEY]", championshipKey)
                    .replace("[ROUND]", String.valueOf(round))
                    .replace("[TEAM1KEY]", team1Key)
                    .replace("[TEAM2KEY]", team2Key);
        }

        return url;
    }


    /**
     * Get news key for a championship (handles custom news championships)
     *
     * @param championshipKey Championship key
     * @return News key
     */
    public String getNewsKey(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);

        // The parent key is used only when hasCustomNews is set and parentKey is not blank. An
        // unknown championship key falls through to the general news key.
        if (championship != null && championship.hasCustomNews && !AppUtils.isBlank(championship.parentKey)) {
            return championship.parentKey;
        }

        AppConfigDTO config = getAppConfig();
        if (config != null && config.generalConfigurations != null) {
            return config.generalConfigurations.newsGeneralKey;
        }

        return null;
    }

    /**
     * Build news URL with news key
     *
     * @param newsKey News key
     * @param primary True to use primary bucket, false for secondary
     * @return URL with [NEWS_KEY] replaced
     */
    public String buildNewsUrl(String newsKey, Boolean primary) {
        if (AppUtils.isBlank(newsKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryExtraDataBucket,
                generalConfig.secondaryExtraDataBucket,
                generalConfig.newsPath,
                primary);

        if (url != null) {
            url = url.replace("[NEWS_KEY]", newsKey);
        }

        return url;
    }

    /**
     * Build offers merchant logo URL
     *
     * @param offersKey Merchant logo key
     * @return Merchant logo URL
     */
    public String buildOffersMerchantLogoUrl(String offersKey) {
        if (AppUtils.isBlank(offersKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        // Merchant logos always come from the primary bucket, whatever bucket the caller uses
        // elsewhere.
        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.offersMerchantLogoPath,
                true);

        if (url != null) {
            // The key is appended with no extension, unlike team and championship logos, which add
            // ".png".
            url = url + offersKey;
        }

        return url;
    }

    public String buildOffersUrl(String offersKey, Boolean primary) {
        if (AppUtils.isBlank(offersKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryExtraDataBucket,
                generalConfig.secondaryExtraDataBucket,
                generalConfig.offersPath,
                primary);

        if (url != null) {
            // The offers path uses the [TEAM_KEY] placeholder, filled with offersKey.
            url = url.replace("[TEAM_KEY]", offersKey);
        }

        return url;
    }

    /**
     * Get round name by number with fallback logic
     *
     * @param championshipKey Championship key
     * @param roundNumber     Round number
     * @return Round name or default format
     */
    public String getRoundName(String championshipKey, int roundNumber) {
        // Round 0 and negative rounds render as "---".
        if (roundNumber <= 0) {
            return "---";
        }

        int numberOfRounds = AppConfigManager.getInstance().getNumberOfRounds(championshipKey);
        String defaultText = AppConfigManager.getInstance().getDefaultRoundName();
        List<String> roundsNames = AppConfigManager.getInstance().getRoundsNames(championshipKey);
        // Round names are used only when the list length equals numberOfRounds exactly. For
        // example, with 38 rounds and 37 names, every round falls back to the default text.
        boolean areCompleteRoundsNames = (roundsNames != null && (roundsNames.size() == numberOfRounds));

        // Round 1 maps to index 0. The size check keeps roundNumber within the list.
        if (areCompleteRoundsNames && roundsNames.size() >= roundNumber) {
            return roundsNames.get(roundNumber - 1);
        } else {
            String roundNumberStr = String.valueOf(roundNumber);
            // Numbers are zero-padded to two digits. With default name "Round", round 5 gives
            // "Round 05" and round 12 gives "Round 12". A null default name gives "null 05".
            if (roundNumber < 10) {
                roundNumberStr = "0" + roundNumberStr;
            }
            return (defaultText + " " + roundNumberStr);
        }
    }


    /**
     * Returns the round names list for a championship
     *
     * @param championshipKey Championship key
     * @return List of round names, or null
     */
    public List<String> getRoundsNames(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        return (championship != null && championship.roundsNames != null)
                ? championship.roundsNames : null;
    }

    /**
     * Builds team logo URL
     *
     * @param teamKey Team's unique key
     * @return URL to team logo PNG file
     */
    public String buildTeamLogoUrl(String teamKey) {
        if (AppUtils.isBlank(teamKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.teamLogoPath,
                true);

        if (url != null) {
            // With key "abc", the result is bucket + teamLogoPath + "abc.png".
            url = url + teamKey + ".png";
        }

        return url;
    }

    /**
     * Initialize the config manager
     */
    public void initialize() {
        Log.d(TAG, "Initializing FTAppConfigManager");
        // Always re-reads from preferences and replaces the in-memory config, even if one is
        // already loaded.
        loadConfigFromPrefs();
    }

    /**
     * Get the number of rounds for a championship by its key.
     *
     * @param championshipKey Championship key
     * @return Number of rounds, or 0 if not found
     */
    public int getNumberOfRounds(String championshipKey) {
        ChampionshipConfigDTO champ = getChampionship(championshipKey);
        if (champ != null) {
            return champ.numberOfRounds;
        }
        return 0;
    }

    /**
     * Fetches remote app configuration and broadcasts an event on success.
     * Tries primary server first, then falls back to secondary if primary fails.
     * Does not block the caller - downloads asynchronously.
     */
    public void fetchRemoteConfig(final ConfigCallback callback) {
        // Each call starts a new background thread. The fields it writes are later read by the
        // getters on whatever thread calls them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                AppConfigDTO config = null;

                // Try primary server first
                Log.d(TAG, "Fetching config from primary server: ");
                // The app-config URLs come from ChampionshipDataManager, not from this config, so
                // they are available before any config is loaded.
                String primaryUrl = ChampionshipDataManager.getInstance().getAppConfigUrl(true);
                json = fetchConfigFromUrl(primaryUrl);

                if (json != null && !json.isEmpty()) {
                    config = parseConfig(json);
                    if (config != null) {
                        Log.d(TAG, "Successfully parsed config from primary server");
                    } else {
                        Log.e(TAG, "Failed to parse config from primary server");
                    }
                }

                // If primary failed, try secondary server
                if (config == null) {
                    Log.d(TAG, "Primary server failed, trying secondary server: ");
                    String secondaryUrl = ChampionshipDataManager.getInstance().getAppConfigUrl(false);
                    json = fetchConfigFromUrl(secondaryUrl);

                    if (json != null && !json.isEmpty()) {
                        config = parseConfig(json);
                        if (config != null) {
                            Log.d(TAG, "Successfully parsed config from secondary server");
                        } else {
                            Log.e(TAG, "Failed to parse config from secondary server");
                        }
                    }
                }

                // If both servers failed, log error
                if (config == null || json == null) {
                    Log.e(TAG, "Failed to fetch or parse config from both primary and secondary servers");
                    return;
                }

                // Update in-memory config
                setInMemoryCurrentAppConfig(config);
                saveConfigToPrefs(json);
                // Runs only after a successful fetch. Invalid selections are corrected against the
                // new config before listeners are told.
                validateSelections();
                broadcastConfigUpdate();

                Log.d(TAG, "Configuration updated successfully from remote");
            }
        }).start();
    }

    /**
     * Interface for config fetch callback.
     */
    public interface ConfigCallback {
    }


    /**
     * Check if a championship has news feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has news feature
     */
    public Boolean hasNewsFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            // Features are matched by exact string, as in "NEWS". A championship with no features
            // list has none enabled.
            return championship.features.contains(FEATURE_NEWS);
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has offers feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has offers feature
     */
    public Boolean hasOffersFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            return championship.features.contains(FEATURE_OFFERS);
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has settings feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has settings feature
     */
    public Boolean hasSettingsFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            return championship.features.contains(FEATURE_SETTINGS);
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has simulator feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has simulator feature
     */
    public Boolean hasSimulatorFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            return championship.features.contains(FEATURE_SIMULATOR);
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has standings feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has standings feature
     */
    public Boolean hasStandingsFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            return championship.features.contains(FEATURE_STANDINGS);
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has standings history
     *
     * @param championshipKey Championship key
     * @return True if standings history is available
     */
    public Boolean hasStandingsHistory(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null) {
            // A value of 0 means no history. Gson leaves a missing int field at 0.
            return championship.standingsHistoryFrom > 0;
        }
        return Boolean.FALSE;
    }

    /**
     * Check if a championship has top scorers feature enabled
     *
     * @param championshipKey Championship key
     * @return True if has top scorers feature
     */
    public Boolean hasTopScorersFeature(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        if (championship != null && championship.features != null) {
            return championship.features.contains(FEATURE_TOP_SCORERS);
        }
        return Boolean.FALSE;
    }

    /**
     * Get the year when standings history begins for a championship.
     *
     * @param championshipKey Championship unique key
     * @return Starting year for standings history, 0 if not found
     */
    public int getStandingsHistoryFrom(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        // Returns 0 both for an unknown championship and for one with no history.
        return (championship != null) ? championship.standingsHistoryFrom : 0;
    }

    /**
     * Get abbreviated name for a championship
     *
     * @param championshipKey Championship key
     * @return Abbreviated name
     */
    public String getAbbvName(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        return (championship != null) ? championship.abbvName : null;
    }

    /**
     * Get offers general key for handling offers-only merchants
     *
     * @return Offers general key or empty string if not configured
     */
    public String getOffersGeneralKey() {
        AppConfigDTO config = getAppConfig();
        if (config != null && config.generalConfigurations != null) {
            return config.generalConfigurations.offersGeneralKey;
        }
        // The empty string is returned only when the config or its general section is missing. A
        // missing field still yields null.
        return "";
    }

    /**
     * Build the bookmaker matches list header logo URL.
     *
     * @param bookmakerKey The bookmaker "merchant" key
     * @return The URL for the bookmaker logo
     */
    public String buildBookmakerMatchesLogoUrl(String bookmakerKey) {
        if (AppUtils.isBlank(bookmakerKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.bookmakerMatchesListHeaderLogoPath,
                true);

        if (url != null) {
            url = url + bookmakerKey + ".png";
        }

        return url;
    }

    /**
     * Build the bookmaker match details logo URL.
     *
     * @param bookmakerKey The bookmaker "merchant" key
     * @return The URL for the bookmaker logo
     */
    public String buildBookmakerMatchDetailsLogoUrl(String bookmakerKey) {
        if (AppUtils.isBlank(bookmakerKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.bookmakerMatchDetailsLogoPath,
                true);

        if (url != null) {
            url = url + bookmakerKey + ".png";
        }

        return url;
    }

    /**
     * Finds a championship config by its unique key
     *
     * @param championshipKey The championship's unique key
     * @return ChampionshipConfigDTO or null
     */
    public ChampionshipConfigDTO getChampionship(String championshipKey) {
        AppConfigDTO config = getAppConfig();
        return (config != null) ? config.getChampionshipByKey(championshipKey) : null;
    }

    /**
     * Builds championship logo URL
     *
     * @param championshipKey Championship's unique key
     * @return URL to championship logo PNG file
     */
    public String buildChampionshipLogoUrl(String championshipKey) {
        if (AppUtils.isBlank(championshipKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.championshipLogoPath,
                true);

        if (url != null) {
            url = url + championshipKey + ".png";
        }

        return url;
    }

    /**
     * Returns the championship name by its key
     *
     * @param championshipKey The championship's unique key
     * @return Championship name or null
     */
    public String getChampionshipName(String championshipKey) {
        ChampionshipConfigDTO championship = getChampionship(championshipKey);
        return (championship != null) ? championship.name : null;
    }

    /**
     * Builds JSON data URL for a championship
     *
     * @param championshipKey Championship's unique key
     * @param primary         True to use primary bucket, false for secondary
     * @return URL to championship JSON file
     */
    public String buildChampionshipDataUrl(String championshipKey, Boolean primary) {
        if (AppUtils.isBlank(championshipKey)) {
            return null;
        }

        GeneralAppConfigDTO generalConfig = getGeneralConfig();
        if (generalConfig == null) {
            return null;
        }

        String url = buildDataUrl(
                generalConfig.primaryDataBucket,
                generalConfig.secondaryDataBucket,
                generalConfig.championshipDataPath,
                primary);

        if (url != null) {
            url = url.replace("[CHAMPIONSHIP_KEY]", championshipKey);
        }

        return url;
    }

    /**
     * Returns all championships sorted
     *
     * @return List of ChampionshipConfigDTO
     */
    public List<ChampionshipConfigDTO> getChampionshipsSorted() {
        AppConfigDTO config = getAppConfig();
        return (config != null) ? config.getChampionshipsSorted() : null;
    }

    /**
     * Returns the current app configuration.
     * Loads from SharedPreferences or bundled JSON if not in memory.
     *
     * @return AppConfigDTO or null
     */
    public AppConfigDTO getAppConfig() {
        // Loads lazily on first use. If loading leaves the config null, each call tries again.
        if (inMemoryCurrentAppConfig == null) {
            loadConfigFromPrefs();
        }
        return inMemoryCurrentAppConfig;
    }

}
