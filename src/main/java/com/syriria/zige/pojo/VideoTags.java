/*
 * Holds one tag's id and name, read by parsefromJSON from the "id" and "name" keys of a JSON
 * object string.
 */
package com.syriria.zige.pojo;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标签实体bean
 */
public class VideoTags implements Serializable, JSONSupport {

    public String videoTags;
    public String videoTagsId;



    @Override
    public void parsefromJSON(String json) {
        // If "id" is present but "name" is missing, videoTagsId is set and videoTags keeps its old
        // value.
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(json);
            videoTagsId = jsonObject.getString("id");
            videoTags = jsonObject.getString("name");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
