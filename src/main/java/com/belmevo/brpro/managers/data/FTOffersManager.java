/*
 * Loads the list of product offers off the main thread and hands it to a caller. updateOffers
 * starts an UpdateOffersAsyncTask, whose doInBackground tries up to four offers URLs from
 * ChampionshipDataManager. Each URL is fetched through WebRequestManager, gunzipped and parsed by
 * Gson, and the first URL that yields a list ends the search. onPostExecute then reports that
 * list, or null with a false flag, to the UpdateCallback.
 */
package com.belmevo.brpro.managers.data;

import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import analytics.WebRequestManager;

public class FTOffersManager {

    private RequestQueue mUniqueRequestQueue;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static FTOffersManager getInstance() {
        if (_instance == null) {
            _instance = new FTOffersManager();
        }

        return _instance;
    }

    private static FTOffersManager _instance;

    public interface UpdateCallback {
        /**
         * success is true exactly when tabelaList holds a parsed list; on failure the list passed
         * is null.
         */
        void onOffersUpdated(ArrayList tabelaList, Boolean success);
    }

    public void updateOffers(String teamKey, UpdateCallback callback) {
        // A new task is built for each call, since an AsyncTask instance can be executed only
        // once.
        UpdateOffersAsyncTask updateDataTask = new UpdateOffersAsyncTask(teamKey, callback);
        updateDataTask.execute();
    }

    public class UpdateOffersAsyncTask extends AsyncTask<Void, Void, ArrayList> {

        String teamKey;
        UpdateCallback updateCallback;
        UpdateOffersAsyncTask(String teamKey, UpdateCallback callback) {
            updateCallback = callback;
            this.teamKey = teamKey;
        }

        /**
         * Fetches this URL through WebRequestManager. It returns null when the request fails,
         * the body is empty, decoding throws, or the decoded text is empty. Null
         * tells doInBackground to try the next URL.
         */
        private ArrayList readOffers(String urlString) {
            ArrayList offersVector;

            // A null response from WebRequestManager skips straight to the null return.
            WebRequestManager.WebResponse cachedResponse = WebRequestManager.get(urlString);
            if (cachedResponse != null) {
                byte[] cachedDataBody = cachedResponse.byteArrayResponse;

                if (cachedDataBody != null && cachedDataBody.length > 0) {

                    String responseOffersString = null;
                    try {
                        // The body is treated as gzip-compressed JSON; an IOException from
                        // decompression is caught below and ends in a null return.
                        responseOffersString = AppUtils.decompressGzip(cachedDataBody);

                        if (responseOffersString != null &&  !responseOffersString.isEmpty()) {

                            // TypeToken keeps the generic element type, so Gson builds
                            // ProductOffer objects rather than generic maps.
                            Type offerListType = new TypeToken<ArrayList<ProductOffer>>() {}.getType();
                            offersVector = new Gson().fromJson(responseOffersString, offerListType);

                            return offersVector;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        e.getMessage();
                    }
                }
            }
            return null;
        }

        @Override
        protected ArrayList doInBackground(Void... voids) {
            String urlString;
            ArrayList offersVector;
            // The URLs below are built from the favorite team returned here.
            String sessionTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();

            // Tenta cada URL de ofertas em ordem até obter uma lista
            urlString = ChampionshipDataManager.getOffersUrl(false, sessionTeamKey);
            // Fallback order is team URL with flag false, then true, then the same two flags with
            // a null team. The first non-null list wins; if all four reads return null, null is
            // returned.
            offersVector = readOffers(urlString);
            if (offersVector == null) {
                urlString = ChampionshipDataManager.getOffersUrl(true, sessionTeamKey);
                offersVector = readOffers(urlString);
                if (offersVector == null) {
                    urlString = ChampionshipDataManager.getOffersUrl(false, null);
                    offersVector = readOffers(urlString);
                    if (offersVector == null) {
                        urlString = ChampionshipDataManager.getOffersUrl(true, null);
                        offersVector = readOffers(urlString);
                    }
                }
            }
            return offersVector;
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            // onPostExecute runs on the main thread, so the callback may touch UI. A null result,
            // meaning all four reads failed, is reported as (null, false).
            super.onPostExecute(result);
            if (updateCallback != null) {
                if (result != null) {
                    updateCallback.onOffersUpdated(result, true);
                } else {
                    updateCallback.onOffersUpdated(null, false);
                }
            }
        }

    }

}
