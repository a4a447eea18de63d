/*
 * Sends a GET request for url through one static Volley queue and passes the response body or
 * error to the subclass hooks. handleTask enqueues the request tagged with the activity, and stop
 * cancels every request carrying that tag.
 */
package com.syriria.zige.task;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syriria.zige.utils.ToastUtils;

import java.util.Map;

/**
 * 这个类的功能解释：
 * get请求
 */
public abstract class GetRequestTask extends ITask {
    /**
     * Shared by all instances and created only inside handleTask, so stop() needs some earlier
     * handleTask call to have set it.
     */
    static RequestQueue requestQueue;

    protected GetRequestTask(Map<String, String> params, Activity context, String url) {
        this.params = params;
        this.context = context;
        this.url = url;
    }

    @Override
    public void handleTask() {
        // One queue, built on the application context by the first call, serves every get request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // This three-argument StringRequest uses GET, and Volley delivers both callbacks on the
        // main thread.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The toast is shown for every error kind, before the subclass hook runs.
                ToastUtils.showToast(context, "网络连接失败");
                handleErrorResponse(error);
            }
        });
        // The first attempt times out after 10000 ms, and there is one retry. With a multiplier of
        // 1.0, the retry's timeout becomes 10000 + 10000 × 1.0 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // tagged so that stop() can cancel it
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public void stop() {
        // Cancels every pending request tagged with this activity, including requests from other
        // tasks that share it. Cancelled requests receive neither callback.
        requestQueue.cancelAll(context);
    }

    protected abstract void handleResponse(String response);

    protected abstract void handleErrorResponse(VolleyError error);
}
