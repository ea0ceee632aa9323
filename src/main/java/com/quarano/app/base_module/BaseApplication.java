package com.quarano.app.base_module;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.pojo.SystemSet;

import org.litepal.LitePal;

import unnamed.LocalCacheStore;

/**
 * The app object: the user session, the global config (version, city) and the text size.
 */
public class BaseApplication extends Application {
    private static final String USER_INFO_KEY = "user_info";
    private static BaseApplication instance;
    private SystemSet globalData;
    private MyUserInfoVo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so nothing may call it before the
        // application's onCreate.
        instance = this;
        Utils.init(this);
        ARouter.init(this);
        LitePal.initialize(this);
        globalData = new SystemSet(this);
        // The session outlives restarts: an empty or absent stored value means nobody is logged
        // in, and userInfo stays null.
        String userJson = LocalCacheStore.getValue(USER_INFO_KEY);
        if (!TextUtils.isEmpty(userJson)) {
            userInfo = JSON.parseObject(userJson, MyUserInfoVo.class);
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Version info, update flag and the current city.
     */
    public SystemSet getGlobalData() {
        return globalData;
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public MyUserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MyUserInfoVo userInfo) {
        this.userInfo = userInfo;
        // A null user is stored as an empty value, which the isEmpty check in onCreate reads as
        // logged out on the next start.
        LocalCacheStore.setValue(USER_INFO_KEY, userInfo == null ? "" : JSON.toJSONString(userInfo));
    }

    public void clearUserInfo() {
        setUserInfo(null);
    }

    /**
     * 0 when nobody is logged in.
     */
    public int getUserId() {
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    public String getUserToken() {
        return userInfo == null ? "" : userInfo.getToken();
    }

    /**
     * The article text size in sp; the standard 18 until the user picks one.
     */
    public int getTextSize() {
        int size = LocalCacheStore.getTextSize();
        // A stored zero or negative size counts as not chosen.
        return size > 0 ? size : 18;
    }

    public void setTextSize(int size) {
        LocalCacheStore.setTextSize(size);
    }

    public void exitApp() {
        // Only the open activities are finished; the stored session and text size are kept.
        ActivityUtils.finishAllActivities();
    }
}
