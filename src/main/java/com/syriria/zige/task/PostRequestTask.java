/*
 * Sends a form-encoded POST through Volley using the params, activity and url that the constructor
 * stores in the ITask fields. On success the body goes to handleResponse; on failure the stack
 * trace is printed, a toast is shown and then handleError runs, which does nothing unless
 * overridden. Requests are tagged with their activity so that stop() can cancel them in the shared
 * queue.
 */
package com.syriria.zige.task;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syriria.zige.utils.ToastUtils;

import java.util.Map;

/**
 * 这个类的功能解释：
 * post请求，参数以表单提交
 */
public abstract class PostRequestTask extends ITask {
    static RequestQueue requestQueue;

    protected PostRequestTask(Map<String, String> params, Activity context, String url) {
        this.params = params;
        this.context = context;
        this.url = url;
    }

    @Override
    public void handleTask() {
        // One queue, built on the application context by the first call, serves every post request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ToastUtils.showToast(context, "网络连接失败");
                handleError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map when it builds the request body, so the map's
                // contents at send time are what goes out.
                return params;
            }
        };
        // The 10000 ms initial timeout and single retry mean each request is attempted at most
        // twice before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Because the tag is the activity, stop() on any task of that activity cancels every
        // pending request with the same tag, including those of other tasks.
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public void stop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(context);
        }
    }

    protected abstract void handleResponse(String response);

    /**
     * 请求失败时调用，在失败提示之后
     */
    protected void handleError() {
    }
}
