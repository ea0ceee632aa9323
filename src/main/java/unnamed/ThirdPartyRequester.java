/*
 * Runs three requests for third-party sign-in, all with the same flow. Each composes its call with
 * SchedulerTransformer, subscribes an RxSubscriber and registers it through addDisposable. On
 * success it tracks the result under a static key and posts -1103. No network posts -1106, and any
 * other failure posts -1101. The three keys are shared statics, created once and read by whoever
 * observes these results.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.ThirdBindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserExistVo;

public class ThirdPartyRequester extends ServiceRepository2 {
    public static String userExistKey;
    public static String thirdLoginKey;

    public static String thirdBindKey;

    /**
     * Each key is assigned only while it is null, so every instance reports under the keys set by
     * the first construction.
     */
    public ThirdPartyRequester(){
        userExistKey = userExistKey == null ? KeyGenerator.newKey(): userExistKey;
        thirdLoginKey = thirdLoginKey == null ? KeyGenerator.newKey(): thirdLoginKey;
        thirdBindKey = thirdBindKey == null ? KeyGenerator.newKey(): thirdBindKey;
    }


    public void checkUserExist(String phone, int thirdType) {
        // The request goes to api.sendSmsCode with phone and thirdType. Its response is cast as
        // UserExistVo and the data is tracked under userExistKey.
        addDisposable(api.sendSmsCode(phone, thirdType)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {


                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<UserExistVo>) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1106");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          // Observers of userExistKey receive the UserExistVo data itself, not the
                          // HttpResult wrapper.
                          public void handleResult(HttpResult<UserExistVo> result) {
                              trackEvent(userExistKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }



    public void thirdPartyLogin(String keyStr, String maxSide, String smsCode, String phone) {
        // The arguments are reordered for api.register: phone and smsCode first, then keyStr and
        // maxSide.
        addDisposable(api.register(phone, smsCode, keyStr, maxSide).compose(SchedulerTransformer.applySchedulers())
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
                        postState("-1101");
                    }


                    // Unlike the other two methods, this one tracks the whole HttpResult, so
                    // observers of thirdLoginKey receive the wrapper rather than its data.
                    public void handleResult(HttpResult result) {
                        trackEvent(thirdLoginKey,result);
                        postState("-1103");
                    }
                })
        );
    }




    public void thirdPartyBindMobile(String aliUrl, String coverUrl, String url, String width,
                                     int authId, String authToken, String realPhone, String thirdId, int thirdType) {
        // All nine parameters pass straight through to bindThirdMobile in their declared order.
        addDisposable(api.bindThirdMobile(
                aliUrl,coverUrl,url,width,authId,authToken,realPhone, thirdId,thirdType)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<ThirdBindMobileVo>) o);
                          }

                          @Override
                          protected void onNoNetWork() {
                              super.onNoNetWork();
                              postState("-1106");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          public void handleResult(HttpResult<ThirdBindMobileVo> result) {
                              // The ThirdBindMobileVo data, not the wrapper, is tracked under
                              // thirdBindKey.
                              trackEvent(thirdBindKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }
}
