/*
 * Holds one entry as plain fields with getters and setters, and implements Serializable so single
 * entries or whole lists can travel in Intent extras, as the playList extra in
 * BJVrPlayDetailActivity does. Int fields stay 0 until set, which for type, activityType and
 * videoType selects the first code noted beside each.
 */
package com.syriria.zige.pojo;

import java.io.Serializable;

/**
 * 首页条目：活动或视频，可放进 Intent 传给播放和详情页
 */
public class VideoInfo implements Serializable {
    /**
     * A freshly built entry has type 0, so it counts as an activity until setType is called.
     */
    private int type;//0活动 1视频
    private String id;
    /**
     * As with type, an unset value is 0, the web-page case in the note beside it.
     */
    private int activityType;//0网页 1视频
    private String activityName;
    private String picUrl;
    private String pageUrl;
    private String videoName;
    private String videoDesc;
    private String videoPicUrl;
    private String videoUrl;
    /**
     * Unset means 0, an ordinary video, so a VR entry needs setVideoType(1) called explicitly.
     */
    private int videoType;//0普通视频 1VR视频
    private int videoTypeId;
    private String videoTypeName;//主题名
    private String themeVoiceUrl;//主题语音
    /**
     * Held as a single String; setpraiseUserids stores whatever it is given without splitting it.
     */
    private String praiseUserids;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoTypeId(int videoTypeId) {
        this.videoTypeId = videoTypeId;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        this.videoTypeName = videoTypeName;
    }

    public String getThemeVoiceUrl() {
        return themeVoiceUrl;
    }

    public void setThemeVoiceUrl(String themeVoiceUrl) {
        this.themeVoiceUrl = themeVoiceUrl;
    }

    /**
     * The lowercase p is part of the name, so callers must spell it setpraiseUserids.
     */
    public void setpraiseUserids(String praiseUserids) {
        this.praiseUserids = praiseUserids;
    }
}
