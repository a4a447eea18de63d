/*
 * Holds one video's details as public strings and two ints. parsefromJSON fills them in place from
 * a JSON object string, and the class is Serializable.
 */
package com.syriria.zige.pojo;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 这个类的功能解释：
 * 精选精彩视频实体类
 */
public class SelectedVideo implements JSONSupport, Serializable {

    public String vid;
    /**视频栏目*/
    public int videoType;
    public String videoName;
    public String videoUrl;
    public String videoImageUrl;
    public String themeName;
    public String themeDesc;
    public String videoVoiceUrl;
    public String praiseUserids;
    public String activityVideoName;
    public int activityVideoType;
    public String activityVideoPicUrl;
    public String activityVideoUrl;

    /**
     * 功能描述: JSON解析
     */
    @Override
    public void parsefromJSON(String json) {
        // The first missing or non-convertible key throws, and the catch stops parsing there.
        // Fields read before it keep their new values, and later ones keep their old values (null
        // or 0 on a fresh object). For example, if "praiseUserids" is absent, videoUrl is set but
        // the four activity fields are not.
        try {
            JSONObject object = JSONObjectInstrumentation.init(json);
            vid = object.getString("vid");
            videoType = object.getInt("videoType");
            videoName = object.getString("videoName");
            themeName = object.getString("themeName");
            themeDesc = object.getString("themeDesc");
            // From here on, JSON keys differ from field names: videoPicUrl fills videoImageUrl,
            // themeVoiceUrl fills videoVoiceUrl, activityName and activityType fill the activity
            // name and type, and picUrl and pageUrl fill the activity picture and page URLs.
            videoImageUrl = object.getString("videoPicUrl");
            videoVoiceUrl = object.getString("themeVoiceUrl");
            videoUrl = object.getString("videoUrl");
            praiseUserids = object.getString("praiseUserids");
            activityVideoName = object.getString("activityName");
            activityVideoType =  object.getInt("activityType");
            activityVideoPicUrl = object.getString("picUrl");
            activityVideoUrl = object.getString("pageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
