/*
 * Downloads a news list in an AsyncTask. The background step sends a Volley GET through a new
 * request queue, waits up to 30 seconds on a RequestFuture, decodes the bytes with
 * DataHelper.decodeResponse and parses them with Gson into NewsListItemDTO items. The listener
 * gets taskStarted before the download and taskFinished afterwards, with null when anything fails
 * or the response is empty.
 */
package com.belmevo.brpro.rss;

import android.content.Context;
import android.os.AsyncTask;

import network.ByteArrayRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.belmevo.brpro.data.DataHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewsListDownloader extends AsyncTask<Void, Void, ArrayList<NewsListItemDTO>> {

    private NewsDownloaderAsyncTaskListener listener;
    private String stringUrl;
    private Context context;

    public NewsListDownloader(NewsDownloaderAsyncTaskListener caller, String stringUrl, Context context) {
        this.listener = caller;
        this.stringUrl = stringUrl;
        this.context = context;
    }

    @Override
    protected ArrayList<NewsListItemDTO> doInBackground(Void... p) {
        RequestQueue requestQueue = null;
        try {
            // The future acts as both the success and the error listener, so get() either returns
            // the bytes or throws.
            RequestFuture<byte[]> future = RequestFuture.newFuture();
            ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET,
                    stringUrl, future, future);

            // A new queue is created for each run and stopped in finally, so its threads do not
            // outlive the task.
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(request);
            byte[] bytes = future.get(30, TimeUnit.SECONDS);
            String jsonResult = DataHelper.decodeResponse(bytes);

            ArrayList<NewsListItemDTO> itens = null;

            // Try to parse as JSON
            if (jsonResult != null && !jsonResult.isEmpty()) {
                itens = new Gson().fromJson(jsonResult, new TypeToken<ArrayList<NewsListItemDTO>>(){}.getType());
            }

            // Timeouts, network errors, interruption and parse errors all land in the empty catch,
            // and the method then returns null.
            return itens;
        } catch (Exception e) {
        } finally {
            if (requestQueue != null) {
                requestQueue.stop();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<NewsListItemDTO> lista) {
        super.onPostExecute(lista);
        if (listener != null) {
            listener.taskFinished(lista);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.taskStarted();
        }
    }
}
