/*
 * Loads detailed data for one match, keeps parsed results in an in-memory cache and hands them to
 * a callback on the main thread. requestFullMatchData queues loadFullMatchData on a three-thread
 * pool. That method serves a cached entry stored under five seconds ago after a short pause;
 * otherwise it downloads gzip JSON first from the CDN URL, then from the main server URL. Each
 * successful parse is stored with a timestamp under a key built from championship, round and both
 * team names. notifyCallback reports the result with a flag, falling back to any older cached
 * entry when both downloads fail. The cache maps are touched only through synchronized methods,
 * which share the instance lock across pool threads.
 */
package com.belmevo.brpro.managers.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmevo.brpro.data.fullgame.FullMatchDTO;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;

import analytics.WebRequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FullMatchDataManager {

    public static final String FULL_DATA_CONTENT_SUFFIX = "_CONTENT_V2";
    public static final String FULL_DATA_LAST_UPDATED_DATE_SUFFIX = "_LASTUPDATED";

    private static final String TAG = "FullMatchDataManager";

    /**
     * The pause applies only on the cache-hit path and runs on a pool thread, not the main thread.
     */
    private static final long MILLISECONDS_TO_RETURN_CACHED_FULL_DATA = 800; // delay before returning the cached data
    private static final int MIN_SECONDS_TO_REFRESH_FULL_DATA = 5; // 5 seconds to refresh full data
    private static FullMatchDataManager _instance = null;

    /**
     * isRealData is true when this request produced data, from the network or from a fresh cache
     * entry. It is false when the value is a stale cache entry, or null after both downloads
     * failed.
     */
    public interface FullMatchCallback {
        void onResult(FullMatchDTO fullMatchDTO, Boolean isRealData);
    }

    /**
     * Both maps use the key from buildCacheKey and are written together in putInMemoryCache.
     * Entries are only added or replaced, which is what lets notifyCallback return old data after
     * a failed download.
     */
    private HashMap<String, FullMatchDTO> mMemoryCache = new HashMap<>();
    private HashMap<String, Long> mMemoryCacheTimestamps = new HashMap<>();

    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ------------------------------------------------------------------------------------------------ //

    private synchronized Boolean isCacheExpired(String championship, int roundNumber, String team1Name, String team2Name) {
        String cacheKey = buildCacheKey(championship, roundNumber, team1Name, team2Name);
        Long timestamp = mMemoryCacheTimestamps.get(cacheKey);

        if (timestamp != null) {
            long currentTime = System.currentTimeMillis();
            long elapsedSeconds = currentTime - timestamp;
            // Compared in whole seconds: an entry stored 4900 ms ago converts to 4 and is still
            // fresh, while one stored 5000 ms ago converts to 5 and is refetched.
            return TimeUnit.MILLISECONDS.toSeconds(elapsedSeconds) >= MIN_SECONDS_TO_REFRESH_FULL_DATA;
        }

        // No timestamp means the match was never cached, so it counts as expired and forces a
        // download.
        return true;
    }

    // ------------------------------------------------------------------------------------------------ //

    /**
     * Parse full match data JSON to FullMatchDTO
     */
    public static FullMatchDTO parseFullMatchData(String jsonString,
                                                        String championshipKey,
                                                        int roundNumber,
                                                        String team1Name,
                                                        String team2Name) {

        // Blank input returns null instead of throwing, the same result a Gson failure gives.
        if (jsonString == null || jsonString.isEmpty()) {
            Log.e(TAG, "generateFullMatchDataFromJsonString: jsonString is null or empty");
            return null;
        }

        try {
            // Parse JSON with Gson
            Gson gson = new Gson();
            FullMatchDTO fullMatchDTO = gson.fromJson(jsonString, FullMatchDTO.class);

            if (fullMatchDTO == null) {
                Log.e(TAG, "generateFullMatchDataFromJsonString: Failed to parse JSON");
                return null;
            }

            // Ensure lists are initialized
            if (fullMatchDTO.players == null){
                // Arrays missing from the JSON leave these fields null; empty lists let callers
                // iterate without null checks.
                fullMatchDTO.players = new ArrayList<>();
            }
            if (fullMatchDTO.goals == null) {
                fullMatchDTO.goals = new ArrayList<>();
            }
            if (fullMatchDTO.cards == null) {
                fullMatchDTO.cards = new ArrayList<>();
            }
            if (fullMatchDTO.substitutions == null) {
                fullMatchDTO.substitutions = new ArrayList<>();
            }

            return fullMatchDTO;

        } catch (Exception e) {
            Log.e(TAG, "Error parsing full match JSON data: " + e.getMessage(), e);
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------------ //

    private String buildCacheKey(String championship, int roundNumber, String team1Name, String team2Name) {
        // For example, championship "X", round 5 and teams "A" and "B" give "X_5_A_B". Swapping
        // the team order gives a different key.
        return championship + "_" + roundNumber + "_" + team1Name + "_" + team2Name;
    }

    // ------------------------------------------------------------------------------------------------ //

    private FullMatchDTO fetchFullMatchFromNetwork(String url,
                                                   String championship,
                                                   int roundNumber,
                                                   String team1Name,
                                                   String team2Name) {
        // Try to fetch data synchronously
        WebRequestManager.WebResponse response = WebRequestManager.get(url);
        // A null response, null body or zero bytes skips straight to returning null, which makes
        // the caller try the next URL.
        if (response != null && response.byteArrayResponse != null && response.byteArrayResponse.length > 0) {
            try {

                // decompress gzip JSON
                String responseJSON = AppUtils.decompressGzip(response.byteArrayResponse);

                if (responseJSON != null && !responseJSON.isEmpty()) {

                    FullMatchDTO fullMatchDTO = parseFullMatchData(responseJSON,
                                                                    championship,
                                                                    roundNumber,
                                                                    team1Name,
                                                                    team2Name);

                    // Only a successful parse is cached, so a failed download never overwrites an
                    // existing entry or its timestamp.
                    if (fullMatchDTO != null) {
                        // Store in memory cache
                        putInMemoryCache(championship, roundNumber, team1Name, team2Name, fullMatchDTO);
                        return fullMatchDTO;
                    }
                }
            } catch (IOException e) {
                // A decompression failure is printed and falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------------ //

    public static FullMatchDataManager getInstance() {

        // Created on first call; the instance owns the cache and thread pool, so every caller of
        // getInstance shares them.
        if (_instance == null) {
            _instance = new FullMatchDataManager();
        }

        return _instance;
    }

    // ------------------------------------------------------------------------------------------------ //

    private synchronized FullMatchDTO getFromMemoryCache(String championship, int roundNumber, String team1Name, String team2Name) {
        String cacheKey = buildCacheKey(championship, roundNumber, team1Name, team2Name);
        return mMemoryCache.get(cacheKey);
    }

    // ------------------------------------------------------------------------------------------------ //

    private void notifyCallback(FullMatchCallback callback, FullMatchDTO fullMatchDTO,
                               String championshipKey, int roundNumber, String team1Name, String team2Name) {
        if (callback != null) {
            if (fullMatchDTO != null) {
                callback.onResult(fullMatchDTO, true);
            } else {
                // Return cached data (even if stale) or null
                FullMatchDTO cachedData = getFromMemoryCache(championshipKey, roundNumber, team1Name, team2Name);
                callback.onResult(cachedData, false);
            }
        }
    }

    // ------------------------------------------------------------------------------------------------ //

    private void loadFullMatchData(String championship, int roundNumber, String team1Name,
                                String team2Name, String team1Flair, FullMatchCallback callback) {

        FullMatchDTO fullMatchDTO = null;

        // Fresh means stored less than five seconds ago; an older or absent entry goes to the
        // network instead.
        if (!isCacheExpired(championship, roundNumber, team1Name, team2Name) && isInMemoryCache(championship, roundNumber, team1Name, team2Name))
        {
            // Get from cache and wait MILLISECONDS_TO_RETURN_CACHED_FULL_DATA
            try {
                Thread.sleep(MILLISECONDS_TO_RETURN_CACHED_FULL_DATA);
            } catch (InterruptedException e) {
                // An interrupt is printed and the cached value is still returned.
                e.printStackTrace();
            }

            fullMatchDTO = getFromMemoryCache(championship, roundNumber, team1Name, team2Name);
        }
        else
        {
            // Try CDN first
            String cdnUrl = ChampionshipDataManager.getFullMatchDataUrl(championship, true, roundNumber,
                    team1Name, team2Name, team1Flair);
            // A successful fetch has already cached the result with a new timestamp before
            // returning it.
            fullMatchDTO = fetchFullMatchFromNetwork(cdnUrl, championship, roundNumber, team1Name, team2Name);

            // If CDN failed, try main server
            if (fullMatchDTO == null) {
                // The main server is tried only when the CDN attempt produced no parsed data.
                String mainServerUrl = ChampionshipDataManager.getFullMatchDataUrl(championship, false, roundNumber,
                        team1Name, team2Name, team1Flair);
                fullMatchDTO = fetchFullMatchFromNetwork(mainServerUrl, championship, roundNumber, team1Name, team2Name);
            }
        }

        // Notify callback on main thread
        final FullMatchDTO finalFullMatchDTO = fullMatchDTO;
        // Posting to the main looper makes the callback run on the UI thread, although this method
        // runs on a pool thread.
        mainHandler.post(() -> notifyCallback(callback, finalFullMatchDTO, championship, roundNumber, team1Name, team2Name));
    }

    // ------------------------------------------------------------------------------------------------ //

    private synchronized Boolean isInMemoryCache(String championship, int roundNumber, String team1Name, String team2Name) {
        String cacheKey = buildCacheKey(championship, roundNumber, team1Name, team2Name);
        return mMemoryCache.containsKey(cacheKey);
    }

    // ------------------------------------------------------------------------------------------------ //

    private synchronized void putInMemoryCache(String championship, int roundNumber, String team1Name, String team2Name, FullMatchDTO fullMatchDTO) {
        String cacheKey = buildCacheKey(championship, roundNumber, team1Name, team2Name);
        mMemoryCache.put(cacheKey, fullMatchDTO);
        // The timestamp is refreshed on every successful fetch, restarting the five-second window.
        mMemoryCacheTimestamps.put(cacheKey, System.currentTimeMillis());
    }

    // ------------------------------------------------------------------------------------------------ //

    public void requestFullMatchData(String championship, int roundNumber, String team1Name,
                                   String team2Name, String team1Flair, FullMatchCallback callback) {

        // Returns at once. Up to three loads run together, and further requests wait in the pool's
        // queue.
        executorService.execute(() -> {
            // Load asynchronously
            loadFullMatchData(championship, roundNumber, team1Name, team2Name, team1Flair, callback);
        });
    }
}
