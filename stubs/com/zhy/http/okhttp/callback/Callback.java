package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Replacement of okhttputils' callback (okhttputils is not served by any registry here).
 * parseNetworkResponse runs on okhttp's worker thread; the other methods run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * okhttputils' Callback also has inProgress for transfer progress; this one has none, so
     * progress is never reported.
     */
    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
