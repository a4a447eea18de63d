/*
 * Data holder for one side menu entry: its id, name, picture, web address, menu type, red-dot flag
 * and linked video. Every field starts as null or 0 until set; videoType is a String, so null is a
 * value of its own, distinct from "0" and "1".
 */
package com.syriria.zige.bean;

/**
 * 侧滑菜单条目
 */
public class Menubean {
    private String menuId;
    private String menuName;
    private String menuPicUrl;
    private String menuWebUrl;
    private int menuType;
    private int showReddot;//0不显示红点 1显示
    private String videoType;//null网页 0普通视频 1VR视频
    private String videoId;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuPicUrl() {
        return menuPicUrl;
    }

    public void setMenuPicUrl(String menuPicUrl) {
        this.menuPicUrl = menuPicUrl;
    }

    public String getMenuWebUrl() {
        return menuWebUrl;
    }

    public void setMenuWebUrl(String menuWebUrl) {
        this.menuWebUrl = menuWebUrl;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getShowReddot() {
        return showReddot;
    }

    public void setShowReddot(int showReddot) {
        this.showReddot = showReddot;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
