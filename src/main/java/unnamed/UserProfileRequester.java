/*
 * Profile requests: saving uploaded file details, and loading user info, dictionaries and
 * configuration. It extends TaggedRequester, so instances also offer requestTagged for multipart
 * uploads. Each method composes its API call with SchedulerTransformer, subscribes an RxSubscriber
 * and registers it via addDisposable. On success it tracks the payload under one of the static
 * keys and posts -1103. Failures post -1101, except in uploadFile when tmpUrl is set. The
 * no-network code is -1106 for uploadFile and -1100 for the others.
 */
package unnamed;

import android.text.TextUtils;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.user_module.ui.data.pojo.DictsListVo;

import java.util.List;

public class UserProfileRequester extends TaggedRequester {
    /**
     * Static keys shared by all instances of this class, independent of same-named fields in other
     * requester classes.
     */
    public static String uploadKey;
    public static String userInfoKey;
    public static String extraKey;
    public static String dictsKey;
    public static String configKey;

    /**
     * Every key is assigned only while null, so the first instance fixes the whole set for the
     * process.
     */
    public UserProfileRequester() {
        uploadKey = (uploadKey == null ? KeyGenerator.newKey(): uploadKey);
        userInfoKey = (userInfoKey == null ? KeyGenerator.newKey(): userInfoKey);
        extraKey = (extraKey == null ? KeyGenerator.newKey(): extraKey);
        dictsKey = (dictsKey == null ? KeyGenerator.newKey(): dictsKey);
        configKey = (configKey == null ? KeyGenerator.newKey(): configKey);
    }

    public void uploadFile(int uId, String aliUrl, String coverUrl, String url, String ossMd5, String maxSide,
                           String length, String duration,String type,String tmpUrl) {
        // All ten parameters go to updateUser in their declared order.
        addDisposable(api.updateUser(uId, aliUrl, coverUrl, url, ossMd5, maxSide,
                length, duration,type,tmpUrl)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1106");
                          }

                          @Override
                          public void onFailure(String e) {
                              // The failure code depends on tmpUrl. A null or empty value posts
                              // -1101 alone; any other value posts -1108 with a retry message.
                              if (TextUtils.isEmpty(tmpUrl)) postState("-1101");
                              else postStateWithMessage("-1108", "上传失败，请重试");
                          }


                          public void handleResult(HttpResult result) {
                              // The whole HttpResult is tracked under uploadKey, not just its
                              // data.
                              trackEvent(uploadKey, result);
                              postState("-1103");
                          }
                      })
        );
    }


    public void loadUserInfo(int userId) {
        // Calls getUserInfo, not the getMyInfo call used by UserDataRequester.loadUserInfo, and
        // tracks the MyUserInfoVo data under this class's userInfoKey.
        addDisposable(api.getUserInfo(userId)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<MyUserInfoVo>) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1100");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          public void handleResult(HttpResult<MyUserInfoVo> result) {
                              trackEvent(userInfoKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }

    public void loadDicts(String dicts) {
        // The dicts string goes to getDicts unchanged, and the response data is a list of
        // DictsListVo.
        addDisposable(api.getDicts(dicts)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<List<DictsListVo>>) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1100");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          public void handleResult(HttpResult<List<DictsListVo>> result) {
                              trackEvent(dictsKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }


    public void loadConfig(int configType) {
        // The request goes to api.logOut with configType, and the whole HttpResult is tracked
        // under configKey.
        addDisposable(api.logOut(configType)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1100");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          public void handleResult(HttpResult result) {
                              trackEvent(configKey,result);
                              postState("-1103");
                          }
                      })
        );
    }

}
