/*
 * Loads user data (banners, user info, account info and binding info) and tracks each response
 * under its own static key. Every method follows one flow: build the API observable, compose it
 * with SchedulerTransformer, subscribe an RxSubscriber and hand the subscription to addDisposable.
 * On success the response data goes to trackEvent under the method's key. loadBanners posts no
 * state at all. The other three post -1103 after success, -1100 with no network and -1101 on
 * failure.
 */
package unnamed;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserMyUserInfoVo;

import java.util.List;

public class UserDataRequester extends ServiceRepository2 {

    /**
     * These statics belong to this class and are separate from same-named fields in other
     * requesters, such as UserProfileRequester.userInfoKey.
     */
    public static String userInfoKey;
    public static String bannerKey;
    public static String accountKey,bindKey;


    /**
     * Keys are generated only while null, so the first construction fixes them for the process and
     * later instances reuse them.
     */
    public UserDataRequester(){
        userInfoKey = userInfoKey == null ? KeyGenerator.newKey(): userInfoKey;
        accountKey = accountKey == null ? KeyGenerator.newKey(): accountKey;
        bannerKey = bannerKey == null ? KeyGenerator.newKey(): bannerKey;
        bindKey = bindKey == null ? KeyGenerator.newKey(): bindKey;
    }


    public void loadBanners(int dictId) {
        addDisposable(api.getBannerByPos(dictId)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {


                          @Override
                          public void onSuccess(Object o) {
                              // Banners arrive as a list, and the cast is unchecked.
                              handleResult((HttpResult<List<BannerBeanVo>>) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              // With no network only the base handling runs, and no state is
                              // posted.
                              super.onNoNetWork();
                          }

                          // Failures are ignored: nothing is tracked under bannerKey and no state
                          // is posted.
                          @Override
                          public void onFailure(String e) {
                          }

                          public void handleResult(HttpResult<List<BannerBeanVo>> result) {
                              // No state code follows the tracked data, unlike the other loaders
                              // in this class.
                              trackEvent(bannerKey,result.getData());
                          }
                      })
        );
    }


    public void loadUserInfo(int userId) {
        // The user id goes only into the request; the tracking key does not include it, so results
        // for different users arrive under the same key.
        addDisposable(api.getMyInfo(userId)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<UserMyUserInfoVo>) o);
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

                          public void handleResult(HttpResult<UserMyUserInfoVo> result) {
                              trackEvent(userInfoKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }

    public void loadAccountInfo(int userId) {
        // Same flow as loadUserInfo, but it calls getWa and tracks the WaAccountInfoVo data under
        // accountKey.
        addDisposable(api.getWa(userId)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<WaAccountInfoVo>) o);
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

                          public void handleResult(HttpResult<WaAccountInfoVo> result) {
                              trackEvent(accountKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }

    public void loadBindInfo(String phone, int thirdType) {
        // Uses the same otherLogin call as LoginRequester.bindMobile but tracks the result under
        // this class's own bindKey.
        addDisposable(api.otherLogin(phone, thirdType)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    protected void onStart() {
                        // onStart only calls the base method and posts nothing.
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HttpResult<BindMobileVo>) o);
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

                    public void handleResult(HttpResult<BindMobileVo> result) {
                        trackEvent(bindKey,result.getData());
                        postState("-1103");
                    }
                })
        );
    }


}
