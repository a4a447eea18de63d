/*
 * Base for network tasks that hold a params map, an activity and a url. run() forwards to
 * handleTask, so a task can be handed to an executor as a Runnable. Subclasses supply handleTask
 * and stop.
 */
package com.syriria.zige.task;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description： 网络请求
 */
public abstract class ITask implements Runnable, Serializable {

    protected Map<String, String> params;

    protected Activity context;

    protected String url;

    protected ITask() {

    }

    protected ITask(Map<String, String> params, Activity context) {
        this.params = params;
        this.context = context;
    }

    /**
     * Returns the stored activity, typed as Context.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Replaces the params and the activity together in one call.
     */
    public void setParams(Map<String, String> params, Activity context) {
        this.params = params;
        this.context = context;
    }

    public abstract void handleTask();

    @Override
    public void run() {
        // Whatever thread runs the task runs handleTask directly.
        handleTask();
    }

    public abstract void stop();

    /**
     * 功能描述: 回调函数
     */
    public interface CallBack {
        public void onSuccess(String content);
        public void onfaile(String error);
    }
}
