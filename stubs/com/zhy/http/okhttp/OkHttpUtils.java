/*
 * Collects form fields in the order they were added and makes them into a POST sent on one
 * OkHttpClient that every call shares. The body is parsed on okhttp's callback thread. A result,
 * or an IOException, a non-2xx code or a parse exception, is posted to the main looper as
 * onResponse or onError, followed by onAfter. onBefore runs on the calling thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of okhttputils (not served by any registry here), on okhttp 2.7.5: posts a form,
 * parses the answer on okhttp's worker thread and hands the rest to the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            callback.onBefore(request);
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    sendFailure(callback, request, e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                                callback.onAfter();
                            }
                        });
                    } catch (Exception e) {
                        sendFailure(callback, request, e);
                    }
                }
            });
        }

        private <T> void sendFailure(final Callback<T> callback, final Request request, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                    callback.onAfter();
                }
            });
        }
    }
}
