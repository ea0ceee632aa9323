/*
 * Runs third-party social login through ShareSDK for QQ, WeChat and Sina Weibo and reports a
 * normalized user profile. login stores the caller's callback on the process-wide singleton.
 * doAuthorize then clears any existing authorization, registers a listener and requests user info.
 * On success, handleUserInfo converts the platform's data before calling back. The callback field
 * is shared, so a later login call replaces the callback that pending events from an earlier one
 * will reach.
 */
package unnamed;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareLoginManager {

    private static ShareLoginManager instance;

    private LoginCallback callback;

    private ShareLoginManager(){}

    public static ShareLoginManager getInstance(){
        if (null == instance){
            synchronized (ShareLoginManager.class){
                if (null == instance){
                    instance = new ShareLoginManager();
                }
            }
        }
        return instance;
    }

    private void doAuthorize(final Activity activity, String platName){
        final Platform plat = ShareSDK.getPlatform(platName);
        // A still-valid stored authorization is removed first, so each login goes through a fresh
        // authorization.
        if (plat.isAuthValid()){
            plat.removeAccount(true);
        }

        ShareSDK.setActivity(activity);

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                String sharName;
                if (callback != null){
                    // Maps the platform to a display name; any platform other than WeChat or Weibo
                    // is labelled as QQ.
                    sharName = platform.getName().equals(Wechat.NAME)?"微信":platform.getName().equals(SinaWeibo.NAME)?"新浪微博":"QQ";
                    callback.onLoginError(sharName,throwable);
                }
                // The stored account is removed after a failure so the next attempt starts
                // unauthorized.
                plat.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Only the user-info action is handled; other completed actions produce no
                // callback.
                if (action == Platform.ACTION_USER_INFOR){
                    handleUserInfo(callback,platform,hashMap);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                String sharName;
                if (callback != null){
                    sharName = platform.getName().equals(Wechat.NAME)?"微信":platform.getName().equals(SinaWeibo.NAME)?"新浪微博":"QQ";
                    callback.onCancel(sharName);
                }
            }
        });
        // Passing null requests the profile of the account being authorized; the result arrives in
        // onComplete with ACTION_USER_INFOR.
        plat.showUser(null);
    }

    private void handleUserInfo(LoginCallback callback, Platform plat, HashMap<String, Object> hashMap){
        PlatformDb db = plat.getDb();
        String name = plat.getName();
        String userId = db.getUserId();
        String userName;
        String userIcon;
        int userType;
        // Sex is encoded as 1 or 2 from the platform's gender value, and as 0 when that value is
        // absent or not recognised.
        int sex = 0;
        if (name.equals(QQ.NAME)){
            // QQ reads nickname, avatar and gender from the response map rather than the platform
            // database, and name stays the platform's own NAME constant.
            userName = hashMap.get("nickname").toString();
            userIcon = hashMap.get("figureurl_qq").toString();
            if (hashMap.get("gender").toString().equals("男")){
                sex=1;
            }else if (hashMap.get("gender").toString().equals("女")){
                sex=2;
            }else{
                sex=0;
            }
            userType = 1;
        } else if (name.equals(Wechat.NAME)) {
            userName = db.getUserName();
            userIcon = db.getUserIcon();
            if (db.getUserGender() != null) {
                // Any non-null gender other than "m" counts as 2.
                if(db.getUserGender().equals("m")){
                    sex = 1;
                } else {
                    sex = 2;
                }
            }
            name = "微信";
            userType = 2;
        } else if (name.equals(SinaWeibo.NAME)) {
            name = "新浪微博";
            userName = db.getUserName();
            userIcon = db.getUserIcon();
            if (hashMap.get("gender") != null) {
                if(hashMap.get("gender").toString().equals("m")){
                    sex = 1;
                } else {
                    sex = 2;
                }
            }
            userType = 3;
        } else {
            userName = "";
            userIcon = "";
            userType = 1;
        }
        if (callback != null){
            // userType is 1 for QQ, 2 for WeChat and 3 for Weibo.
            callback.onLoginSuccess(name,userType,userId,userName,userIcon,sex);
        }
    }


    public void login(Activity activity, String name, LoginCallback callback){
        this.callback = callback;
        doAuthorize(activity,name);
    }

    public interface LoginCallback{
        void onLoginSuccess(String name, int userType, String userId, String userName, String userIcon, int sex);
        void onLoginError(String name, Throwable throwable);
        void onCancel(String name);
    }
}
