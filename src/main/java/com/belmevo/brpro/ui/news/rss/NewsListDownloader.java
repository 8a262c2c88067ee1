package com.belmevo.brpro.ui.news.rss;

import android.os.Handler;
import android.os.Looper;

import com.belmevo.brpro.data.NewsListItemDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.WebRequestManager;

/**
 * Holds only static members. The two-thread pool is shared by every caller, so at most two fetches
 * run at once and later ones queue.
 */
public abstract class NewsListDownloader {
    // Background pool for downloading and parsing the news list
    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Load the news list, parse it off the main thread,
     * and deliver results on the main thread. Callback is invoked immediately for loading state.
     */
    public static void fetchNewsList(final NewsListCallback callback) {
        // Runs on the caller's thread before any network work is queued.
        if (callback != null) callback.onNewsListLoading();

        executorService.execute(() -> {
            ArrayList<NewsListItemDTO> news = null;
            try {
                // Try primary first
                String primaryUrl = ChampionshipDataManager.getNewsUrl(Boolean.TRUE);
                news = parseNewsList(primaryUrl);
                // Fallback if primary fails/empty
                if (news == null || news.isEmpty()) {
                    String backupUrl = ChampionshipDataManager.getNewsUrl(Boolean.FALSE);
                    news = parseNewsList(backupUrl);
                }
            } catch (Exception e) {
                // Any failure yields a null list
                news = null;
            }
            // Copied into a final local so the main-thread lambda can capture it.
            final ArrayList<NewsListItemDTO> newsList = news;
            // The callback always fires exactly once per fetch, with null if both sources failed
            // or threw.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onNewsListLoaded(newsList);
                }
            });
        });
    }

    /**
     * Returns null for no response, an empty body, empty decompressed text or any exception.
     */
    private static ArrayList<NewsListItemDTO> parseNewsList(String url) {
        try {
            WebRequestManager.WebResponse response = WebRequestManager.get(url);
            if (response != null && response.byteArrayResponse != null && response.byteArrayResponse.length > 0) {
                String json = AppUtils.decompressGzip(response.byteArrayResponse);
                if (json != null && !json.isEmpty()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<NewsListItemDTO>>() {}.getType();
                    return gson.fromJson(json, type);
                }
            }
        } catch (Exception e) {
            // Any failure yields a null result
        }
        return null;
    }
}
