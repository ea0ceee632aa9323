/*
 * Sends login and mobile-binding requests and reports each outcome through the inherited postState
 * and trackEvent calls. Both requests take the same path: the API observable is composed with
 * SchedulerTransformer and subscribed with an RxSubscriber, and the subscription goes to
 * addDisposable. A successful response passes its data to trackEvent under a key held in a static
 * field and then posts -1103. No network posts -1100, and any other failure posts -1101.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;

public class LoginRequester extends ServiceRepository2 {

    /**
     * These fields are static, so every instance, and any code reading LoginRequester.loginKey or
     * bindKey, shares one pair of keys for the whole process.
     */
    public static String loginKey, bindKey;
    public LoginRequester(){
        // A key is generated only while it is still null, so later instances keep the values that
        // observers already hold.
        loginKey = loginKey == null ? KeyGenerator.newKey(): loginKey;
        bindKey = bindKey == null ? KeyGenerator.newKey(): bindKey;
    }

    public void login(String phone, String smsCode) {
        addDisposable(api.login(phone, smsCode)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          protected void onStart() {
                              super.onStart();
                          }

                          @Override
                          public void onSuccess(Object o) {
                              // The payload is cast unchecked, and its data is handed to
                              // trackEvent before -1103 is posted.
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
                              trackEvent(loginKey,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }


    public void bindMobile(String phone, int thirdType) {
        addDisposable(api.otherLogin(phone, thirdType)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // This follows the same flow as login, but it calls otherLogin and tracks
                        // the BindMobileVo data under bindKey.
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
