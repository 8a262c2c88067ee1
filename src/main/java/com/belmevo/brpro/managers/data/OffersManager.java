/*
 * Fetches product offers off the main thread and hands them to a listener on the main thread.
 * requestOffers queues deliverOffers on a two-thread pool. deliverOffers chooses a team filter
 * from the app config, tries the primary offers URL, and falls back to the secondary URL when that
 * yields nothing. It then posts the outcome through a main-looper Handler. loadOffers downloads
 * the response, gunzips it and parses the JSON into ProductOffer objects, returning null on every
 * kind of failure so that deliverOffers can decide whether to fall back.
 */
package com.belmevo.brpro.managers.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.belmevo.brpro.data.config.FavoriteTeamConfigDTO;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.WebRequestManager;

public class OffersManager {

    // region Singleton

    private static OffersManager _instance = null;
    private RequestQueue mUniqueRequestQueue;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OffersManager getInstance() {
        if (_instance == null) {
            OffersManager instance = new OffersManager();

            _instance = instance;
        }
        return _instance;
    }

    // endregion

    // region Public interfaces

    public interface OffersListener {
        /**
         * Runs on the main thread. p_bOK is true only together with a non-null list. On failure
         * the list is null and p_bOK is false.
         */
        public void onOffersResult(ArrayList<ProductOffer> p_arrOffersList, Boolean p_bOK);
    }

    // endregion

    private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so listener callbacks posted here run on the UI thread rather than
     * on a pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null when the response is null, the body is null or empty, decompression gives null
     * or empty text, parsing throws, or an IOException is caught.
     */
    private ArrayList loadOffers( String p_strUrlString )
    {
        try
        {
            WebRequestManager.WebResponse l_cWebResponse = WebRequestManager.get(p_strUrlString);
            if ( l_cWebResponse != null )
            {
                byte[] l_arrUncompressedResult = l_cWebResponse.byteArrayResponse;
                if ( l_arrUncompressedResult != null && l_arrUncompressedResult.length > 0 )
                {
                    // The downloaded bytes are treated as gzip data and must be decompressed into
                    // JSON text before Gson can read them.
                    String l_strObjectsResult = AppUtils.decompressGzip(l_arrUncompressedResult);
                    if ( l_strObjectsResult != null )
                    {
                        if ( !l_strObjectsResult.isEmpty() )
                        {
                            try
                            {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type at runtime. Without
                                // it, Gson would not know to build ProductOffer objects and would
                                // fill the list with generic maps.
                                Type l_arrListType = new TypeToken<ArrayList<ProductOffer>>() {}.getType();

                                return gson.fromJson(l_strObjectsResult, l_arrListType);
                            }
                            catch (Exception e)
                            {
                                Log.e("OffersManager", "Error parsing offers JSON", e);
                                return null;
                            }
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private void deliverOffers( String p_strFavoriteTeamKey, OffersListener p_cOffersListener )
    {
        final FavoriteTeamConfigDTO l_cTeamConfig = AppConfigManager.getInstance().findFavoriteTeam(p_strFavoriteTeamKey);

        final ArrayList<ProductOffer> l_arrOffers;
        final String l_strFilterTeamKey;
        // The favorite team key becomes the filter only when its config exists and reports custom
        // offers. Otherwise both URLs are requested with a null filter.
        if ( l_cTeamConfig != null && l_cTeamConfig.hasCustomOffers() )
        {
            l_strFilterTeamKey = p_strFavoriteTeamKey; // Only teams with custom offers filter by team
        }
        else
        {
            l_strFilterTeamKey = null;
        }

        String l_strPrimaryOffersUrl = ChampionshipDataManager.getOffersUrl(true, l_strFilterTeamKey);
        ArrayList<ProductOffer> l_arrCustomOffers = loadOffers(l_strPrimaryOffersUrl);
        // Only a null result triggers the fallback. An empty list from the primary URL counts as
        // success and is delivered as it is.
        if ( l_arrCustomOffers == null )
        {
            String l_strFallbackOffersUrl = ChampionshipDataManager.getOffersUrl(false, l_strFilterTeamKey);
            ArrayList<ProductOffer> l_arrFallbackOffers = loadOffers(l_strFallbackOffersUrl);

            l_arrOffers = l_arrFallbackOffers;
        }
        else
        {
            l_arrOffers = l_arrCustomOffers;
        }

        // The result is handed to the main thread here, after both network attempts have finished
        // on the pool thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ( p_cOffersListener != null ) {
                    if ( l_arrOffers != null ) {
                        p_cOffersListener.onOffersResult(l_arrOffers, true);
                    }
                    else {
                        p_cOffersListener.onOffersResult(null, false);
                    }
                }
            }
        });
    }

    /**
     * Returns at once; the fetch runs on the pool, where at most two requests run together and any
     * others wait in the queue. With a null listener the result is fetched and then dropped.
     */
    public void requestOffers( String p_strFavoriteTeamKey, OffersListener p_cOffersListener ) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                deliverOffers(p_strFavoriteTeamKey, p_cOffersListener);
            }
        });
    }


}
