/*
 * Holds the home screen payload as plain fields with getters and setters. It covers a status code
 * and message, update details, a domain, opening image and voice strings, a day theme, two flag
 * strings, and three lists of nested entries. The nested ActivityListEntity, VideoListEntity and
 * MenuListEntity classes each describe one list element, and like the outer class they only store
 * and return values. Setters store the given reference and getters return that same reference, so
 * a list a caller changes after reading is changed for every later reader too.
 */
package com.syriria.zige.bean;

import java.util.List;

/**
 * Plain data holder for the home screen payload; every field stays at its Java default (null, 0)
 * until Gson or a setter fills it, so callers must handle null lists and strings.
 */
public class HomeBean {

    /**
     * code and message are kept as raw strings and nothing here interprets them, so deciding
     * whether the payload means success is left to whoever reads it.
     */
    private String code;
    private String message;
    /**
     * As an int, an absent updateFlag reads as 0, and that cannot be told apart from an explicit
     * 0.
     */
    private int updateFlag;
    private String updateUrl;
    private String domain;
    private String openClientImg;
    private String openClientVoice;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * The setter and getter for updateUrl are spelled setupdateUrl and getupdateUrl, with a
     * lowercase u, and callers must use exactly that spelling.
     */
    public void setupdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getOpenClientImg() {
        return openClientImg;
    }

    public void setOpenClientImg(String openClientImg) {
        this.openClientImg = openClientImg;
    }

    public String getOpenClientVoice() {
        return openClientVoice;
    }

    public void setOpenClientVoice(String openClientVoice) {
        this.openClientVoice = openClientVoice;
    }


    /**
     * activityList and videoList stay null until assigned, so iterate them only after a null
     * check.
     */
    private List<ActivityListEntity> activityList;
    private List<VideoListEntity> videoList;
    /**
     * dayTheme is an int, so an unset theme reads as 0.
     */
    private int dayTheme;
    /**
     * In this class showReddot and showCommentAlert are strings, while MenuListEntity.showReddot
     * is an int, so moving a value between the two needs an explicit conversion.
     */
    private String showReddot;
    private String showCommentAlert;

    public void setVideoList(List<VideoListEntity> videoList) {
        this.videoList = videoList;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getupdateUrl() {
        return updateUrl;
    }

    public String getDomain() {
        return domain;
    }

    public List<ActivityListEntity> getActivityList() {
        return activityList;
    }

    public List<VideoListEntity> getVideoList() {
        return videoList;
    }

    public int getDayTheme() {
        return dayTheme;
    }

    public void setDayTheme(int dayTheme) {
        this.dayTheme = dayTheme;
    }

    public String getShowReddot() {
        return showReddot;
    }

    public void setShowReddot(String showReddot) {
        this.showReddot = showReddot;
    }

    public String getShowCommentAlert() {
        return showCommentAlert;
    }

    public void setShowCommentAlert(String showCommentAlert) {
        this.showCommentAlert = showCommentAlert;
    }

    /**
     * Describes one activity entry: numeric id and type, name, picture and page strings, and a
     * linked video id, video type, theme voice and description.
     */
    public static class ActivityListEntity {

        private int id;
        private String activityName;
        private int activityType;
        private String picUrl;
        private String pageUrl;
        /**
         * vid and videoType are ints here, as in VideoListEntity, so missing values read as 0.
         */
        private int vid;
        private int videoType;
        private String themeVoiceUrl;
        private String videoDesc;


        public void setId(int id) {
            this.id = id;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public void setThemeVoiceUrl(String themeVoiceUrl) {
            this.themeVoiceUrl = themeVoiceUrl;
        }

        public void setVideoDesc(String videoDesc) {
            this.videoDesc = videoDesc;
        }

        public int getId() {
            return id;
        }

        public String getActivityName() {
            return activityName;
        }

        public int getActivityType() {
            return activityType;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public int getVid() {
            return vid;
        }

        public int getVideoType() {
            return videoType;
        }

        public String getThemeVoiceUrl() {
            return themeVoiceUrl;
        }

        public String getVideoDesc() {
            return videoDesc;
        }
    }

    /**
     * Describes one video entry. It carries its own code and message beside the video fields, so
     * each element has a status that is separate from the outer HomeBean's code and message.
     */
    public static class VideoListEntity {

        private String code;
        private String message;
        private int vid;
        private String videoName;
        private String videoPicUrl;
        private String videoUrl;
        private int videoType;
        private String themeName;
        private String themeVoiceUrl;
        private String themeDesc;
        /**
         * praiseUserids is a single String, not a list, so any splitting into separate ids is up
         * to the caller.
         */
        private String praiseUserids;
        private String videoDesc;

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setVideoPicUrl(String videoPicUrl) {
            this.videoPicUrl = videoPicUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public void setThemeVoiceUrl(String themeVoiceUrl) {
            this.themeVoiceUrl = themeVoiceUrl;
        }

        public void setThemeDesc(String themeDesc) {
            this.themeDesc = themeDesc;
        }

        public void setPraiseUserids(String praiseUserids) {
            this.praiseUserids = praiseUserids;
        }

        public void setVideoDesc(String videoDesc) {
            this.videoDesc = videoDesc;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getVid() {
            return vid;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoPicUrl() {
            return videoPicUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getVideoType() {
            return videoType;
        }

        public String getThemeName() {
            return themeName;
        }

        public String getThemeVoiceUrl() {
            return themeVoiceUrl;
        }

        public String getThemeDesc() {
            return themeDesc;
        }

        public String getPraiseUserids() {
            return praiseUserids;
        }

        public String getVideoDesc() {
            return videoDesc;
        }
    }


    /**
     * menuList is public and also has the getter and setter at the end of the class, so it can be
     * read or assigned either way, and both paths reach the same field.
     */
    public List<MenuListEntity> menuList;

    /**
     * Describes one menu entry: an id, type, link, url, name, a red-dot flag, and an optional
     * video reference.
     */
    public static class MenuListEntity {

        private String menuId;
        private int menuType;
        private String menuLink;
        private String menuUrl;
        private String menuName;
        /**
         * Unlike HomeBean.showReddot, this showReddot is an int, so an unset value reads as 0.
         */
        private int showReddot;

        /**
         * videoId and videoType are Strings here, while the other entities hold vid and videoType
         * as ints; converting needs a parse such as Integer.parseInt, which throws
         * NumberFormatException on null or non-numeric text.
         */
        private String videoId;
        private String videoType;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public int getMenuType() {
            return menuType;
        }

        public void setMenuType(int menuType) {
            this.menuType = menuType;
        }

        public String getMenuLink() {
            return menuLink;
        }

        public void setMenuLink(String menuLink) {
            this.menuLink = menuLink;
        }

        public String getMenuUrl() {
            return menuUrl;
        }

        public void setMenuUrl(String menuUrl) {
            this.menuUrl = menuUrl;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public int getShowReddot() {
            return showReddot;
        }

        public void setShowReddot(int showReddot) {
            this.showReddot = showReddot;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }
    }


    /**
     * Returns the very list stored in menuList, not a copy, and returns null if nothing was
     * assigned.
     */
    public List<MenuListEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuListEntity> menuList) {
        this.menuList = menuList;
    }


}
