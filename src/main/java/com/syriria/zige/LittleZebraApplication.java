/*
 * Application subclass that holds process-wide state: the logged-in user, a user being registered,
 * home and menu data, a main-screen refresh flag and a lazily built file cache. onCreate puts
 * itself in a static holder so getInstance can reach it, then registers the Weibo and WeChat share
 * keys with PlatformConfig and clears the refresh flag. Other code reads and replaces the state
 * through the getters and setters.
 */
package com.syriria.zige;

import android.app.Application;
import android.text.TextUtils;

import com.ta.util.cache.TAFileCache;
import com.umeng.socialize.PlatformConfig;
import com.syriria.zige.bean.HomeBean;
import com.syriria.zige.bean.Menubean;
import com.syriria.zige.pojo.UserInfo;

import java.util.ArrayList;

public class LittleZebraApplication extends Application {
    /**
     * Written through setMainNeedRefresh and read through getMainNeedRefresh; setShareData resets
     * it to false during onCreate.
     */
    private boolean isMianNeedRefresh;

    /**
     * Returns the application the system created, which onCreate keeps in the holder; null before
     * onCreate has run.
     */
    public static LittleZebraApplication getInstance() {
        return SingletonHolder.instance;
    }

    public void setMainNeedRefresh(boolean isNeedRefresh) {
        this.isMianNeedRefresh = isNeedRefresh;
    }

    public boolean getMainNeedRefresh() {
        return isMianNeedRefresh;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SingletonHolder.instance = this;
        setShareData();

    }

    private UserInfo userInfo;
    private UserInfo registerUser;
    private HomeBean homeBean;
    /**
     * Starts as an empty list, so getMenubean returns a non-null list until setMenubean is given
     * null.
     */
    private ArrayList<Menubean> menubean = new ArrayList<>();
    private TAFileCache mFileCache;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo user) {
        this.userInfo = user;
    }

    public boolean isLogin() {
        // Needs both a user object and a non-empty userID; a user whose userID is empty counts as
        // logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.userID);
    }

    public UserInfo getRegisterUser() {
        return registerUser;
    }

    public void setRegitserUser(UserInfo user) {
        this.registerUser = user;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }

    public void setHomeBean(HomeBean homeBean) {
        this.homeBean = homeBean;
    }

    public ArrayList<Menubean> getMenubean() {
        return menubean;
    }

    public void setMenubean(ArrayList<Menubean> menubean) {
        this.menubean = menubean;
    }

    // 新浪微博 and 微信 share platform keys
    private void setShareData() {
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        isMianNeedRefresh = false;
    }

    private static class SingletonHolder {
        static private LittleZebraApplication instance;
    }

    public TAFileCache getFileCache() {
        // Built on the first call with the cache name "littlezebra", then the same instance is
        // returned until setFileCache replaces it.
        if (mFileCache == null) {
            TAFileCache.TACacheParams cacheParams = new TAFileCache.TACacheParams(this,
                    "littlezebra");
            TAFileCache fileCache = new TAFileCache(cacheParams);
            setFileCache(fileCache);
        }
        return mFileCache;
    }

    public void setFileCache(TAFileCache fileCache) {
        mFileCache = fileCache;

    }

}
