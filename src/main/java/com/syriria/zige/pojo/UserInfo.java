/*
 * Holds a user's account, child and parent details as public mutable fields. parsefromJSON fills
 * them in place from a JSON object string, and toString renders them as text. The object is
 * Serializable.
 */
package com.syriria.zige.pojo;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 这个类的功能解释：
 * 用户信息实体bean
 */
public class UserInfo implements JSONSupport, Serializable {
    //标签
    public String videoTags;
    //用户ID
    public String userID;
    //手机号
    public String phoneNumber;
    //密码
    public String userPassword;
    //设备ID
    public String deviceId;
    //pushId
    public String pushKey;
    // 用户版本
    public int appVersion;
    //孩子姓名
    public String childName;
    //孩子性别
    public String childSex;
    //孩子生日
    public String childBirthday;
    //身份
    public String parentIdentity;
    //=======家长信息========
    //家长姓名
    public String parentName;
    //家长地址
    public String address;
    //家长头像
    public String headPortraitUrl;
    //家长头像的本地路径
    public String locadHeadUrl;
    //qqopenid
    public String qqOpenId;
    //微信openid
    public String wxOpenId;
    //状态
    public String status;
    //家长安全锁密码
    public String safetyLockPassword;
    //带返回的服务器令牌
    public String token;
    /**
     * 功能描述: JSON解析
     */
    @Override
    public void parsefromJSON(String json) {
        // Keys are read in order, and the first missing or non-convertible one throws into the
        // catch, so every later field keeps its previous value. For example, a response without
        // "childSex" sets childName but leaves childBirthday and the fields after it unchanged.
        // token and appVersion are never read here and keep whatever a caller assigned.
        try {
            JSONObject obj = JSONObjectInstrumentation.init(json);
            videoTags = obj.getString("tags");
            userID = obj.getString("id");
            phoneNumber = obj.getString("phone");
            userPassword = obj.getString("password");
            // The "parentPassword" key fills safetyLockPassword, not userPassword.
            safetyLockPassword = obj.getString("parentPassword");
            deviceId = obj.getString("deviceId");
            pushKey = obj.getString("pushKey");
            childName = obj.getString("childName");
            childSex = obj.getString("childSex");
            childBirthday = obj.getString("childBirthday");
            parentName = obj.getString("parentName");
            parentIdentity = obj.getString("parentIdentity");
            address = obj.getString("address");
            qqOpenId = obj.getString("qqOpenid");
            wxOpenId = obj.getString("wxOpenid");
            status = obj.getString("status");
            headPortraitUrl = obj.getString("iconUrl");
            // headPortraitUrl and locadHeadUrl receive the same "iconUrl" value; only this method
            // sets them alike.
            locadHeadUrl = obj.getString("iconUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Prints every field except appVersion, videoTags and locadHeadUrl. safetyLockPassword,
        // deviceId, childSex and parentName appear without quotes, and a null field prints as
        // null.
        return "UserInfo{" +
                "userID='" + userID + '\'' +
                ", token='" + token + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", safetyLockPassword=" + safetyLockPassword +
                ", deviceId=" + deviceId +
                ", pushKey='" + pushKey + '\'' +
                ", childName='" + childName + '\'' +
                ", childSex=" + childSex +
                ", childBirthday='" + childBirthday + '\'' +
                ", parentName=" + parentName +
                ", parentIdentity='" + parentIdentity + '\'' +
                ", address='" + address + '\'' +
                ", headPortraitUrl='" + headPortraitUrl + '\'' +
                ", qqOpenId='" + qqOpenId + '\'' +
                ", address='" + wxOpenId + '\'' +
                ", wxOpenId='" + wxOpenId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
