package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement of the OneAPM (blueware) agent's JSONObject wrapper (not served by any registry
 * here): each call makes the platform call it wraps, without measuring it.
 */
public class JSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
