/*
 * Wraps a Volley request so the response body reaches the listener as raw bytes.
 * parseNetworkResponse passes the unmodified response data through as a successful result. Volley
 * later calls deliverResponse, which casts that object back to byte[] and forwards it through
 * deliverBytes.
 */
package com.belmevo.brpro.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class BinaryRequest extends Request {

    private final Response.Listener<byte[]> mListener;

    public BinaryRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener );
        mListener = listener;
        // Volley caching is turned off, so response bodies are neither served from nor stored in
        // its cache.
        setShouldCache(false);
    }

    protected void deliverBytes( byte[] bytes) {
        // With a null listener the bytes are silently dropped.
        if( mListener != null ) {
            mListener.onResponse(bytes);
        }
    }

    @Override
    protected void deliverResponse( Object bytes) {
        deliverBytes( (byte[])bytes );
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
