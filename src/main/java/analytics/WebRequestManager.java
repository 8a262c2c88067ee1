/*
 * Performs blocking HTTP GET requests through one shared Volley queue and returns the raw body
 * bytes or the caught exception in a WebResponse. get uses a 30-second timeout, while request lets
 * the caller pick the timeout and the log tag.
 */
package analytics;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.utils.BinaryRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class WebRequestManager {

    private static final String TAG = "WebRequestManager";
    private static final int DEFAULT_TIMEOUT = 30;

    private static com.android.volley.RequestQueue mUniqueRequestQueue;

    public static WebResponse get (String path) {
        return request (path, TAG, DEFAULT_TIMEOUT);
    }

    /**
     * Blocks the calling thread until the future completes or timeoutSec seconds pass. The TAG
     * parameter, not the class field, is used for logging.
     */
    public static WebResponse request (String path, String TAG, int timeoutSec) {

        WebResponse webResponse = new WebResponse ();

        RequestFuture<byte[]> future = RequestFuture.newFuture ();
        BinaryRequest request = new BinaryRequest (Request.Method.GET, path, future, future);
        getRequestQueue ().add (request);
        Log.e(TAG, "GET: " + path);

        try {
            byte[] responseBodyData = future.get (timeoutSec, TimeUnit.SECONDS);
            webResponse.byteArrayResponse = responseBodyData;
            webResponse.exception = null;
            return webResponse;

        } catch (InterruptedException e) {
            Log.e (TAG, "InterruptedException: " + e.toString ());
            webResponse.byteArrayResponse = null;
            webResponse.exception = e;
        } catch (ExecutionException e) {
            Log.e (TAG, "ExecutionException: " + e.toString ());
            webResponse.byteArrayResponse = null;
            webResponse.exception = e;
        } catch (TimeoutException e) {
            Log.e (TAG, "TimeoutException: " + e.toString ());
            webResponse.byteArrayResponse = null;
            webResponse.exception = e;
        }
        return webResponse;
    }

    /**
     * On success exception is null, and on failure byteArrayResponse is null.
     */
    public static class WebResponse {
        public byte [] byteArrayResponse;
        public Exception exception;
    }

    public static com.android.volley.RequestQueue getRequestQueue() {
        if (mUniqueRequestQueue == null) {
            mUniqueRequestQueue = Volley.newRequestQueue(BrProApplication.sAppContext);
        }

        // The cache is cleared on every call, and request calls this before adding each request,
        // so earlier cached responses are discarded before each GET is queued.
        if (mUniqueRequestQueue.getCache() != null)
        {
            mUniqueRequestQueue.getCache().clear();
        }

        return mUniqueRequestQueue;
    }
}
