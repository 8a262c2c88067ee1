/*
 * Fetches live narration for one match and delivers it on the main thread. requestNarration queues
 * loadNarration on a two-thread pool. loadNarration builds the CDN URL and calls
 * parseNarrationResponse, and on a null result retries with the main server URL.
 * parseNarrationResponse downloads the body, decompresses it as gzip and parses it with Gson.
 * Nothing is cached here, so every request goes to the network.
 */
package com.belmevo.brpro.managers.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmevo.brpro.data.livecomments.NarrationResponseDTO;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;

import analytics.WebRequestManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manager for fetching live match commentary (narration)
 */
public class LiveCommentsManager {

    private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static LiveCommentsManager _instance = null;


    public void requestNarration(Context context,
                                String championship,
                                int roundNumber,
                                String team1Name,
                                String team2Name,
                                String team1Flair,
                                NarrationCallback callback) {

        // Returns at once; the download and parse happen on a pool thread, and the callback later
        // runs on the main thread.
        executorService.execute(() -> {
            // Load asynchronously
            loadNarration(championship, roundNumber, team1Name, team2Name, team1Flair, callback);
        });
    }

    public static LiveCommentsManager getInstance() {

        // Created on first call, so every caller of getInstance shares one pool through this
        // instance.
        if (_instance == null) {
            _instance = new LiveCommentsManager();
        }

        return _instance;
    }

    private NarrationResponseDTO parseNarrationResponse(String narrationInfoUrl) {
        WebRequestManager.WebResponse response = WebRequestManager.get(narrationInfoUrl);
        // A missing or empty response returns null, which makes loadNarration fall back to the
        // main server.
        if (response != null && response.byteArrayResponse != null && response.byteArrayResponse.length > 0) {
            try {

                // decompress gzip JSON
                String responseJSON = AppUtils.decompressGzip(response.byteArrayResponse);

                // An empty decompressed body also yields null, so the caller treats it like a
                // failed download.
                if ( responseJSON == null || responseJSON.isEmpty())
                    return null;

                // Parse errors are caught here and turned into null. The outer catch handles only
                // the IOException from decompression.
                try {
                    // Parse JSON to NarrationResponseDTO
                    Gson gson = new Gson();
                    NarrationResponseDTO ret = gson.fromJson(responseJSON, NarrationResponseDTO.class);
                    return ret;
                }
                catch (Exception e)
                {
                    Log.e("LiveCommentsManager", "Error parsing narration JSON", e);
                    return null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

    private void loadNarration(String championship,
                                int roundNumber,
                                String team1Name,
                                String team2Name,
                                String team1Flair,
                                NarrationCallback callback)
    {
        NarrationResponseDTO narrationResponse = null;

        // Try CDN first
        String cdnUrl = ChampionshipDataManager.getLiveCommentsUrl(championship, true, roundNumber,
                team1Name, team2Name, team1Flair);
        narrationResponse = parseNarrationResponse(cdnUrl);

        // If CDN failed, try main server
        if (narrationResponse == null) {
            // Reached only when the CDN attempt returned null for any reason: no response, empty
            // body, bad gzip or unparseable JSON.
            String mainServerUrl = ChampionshipDataManager.getLiveCommentsUrl(championship, false, roundNumber,
                    team1Name, team2Name, team1Flair);
            narrationResponse = parseNarrationResponse(mainServerUrl);
        }

        // Notify callback on main thread
        final NarrationResponseDTO finalNarrationResponse = narrationResponse;
        mainHandler.post(() -> {
            if (callback != null) {
                // success is true exactly when a parsed response exists. A failure passes null
                // with false and does not retry further.
                if (finalNarrationResponse != null) {
                    callback.onResult(finalNarrationResponse, true);
                } else {
                    callback.onResult(null, false);
                }
            }
        });
    }

    /**
     * Callback interface for narration load
     */
    public interface NarrationCallback {
        void onResult(NarrationResponseDTO narrationResponse, Boolean success);
    }
}
