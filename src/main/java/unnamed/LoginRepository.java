/*
 * Sends two login-area requests and reports them through static keys and string state codes. login
 * posts phone and type to the sendSmsCode endpoint. register posts code, phone and pass to the
 * resetPassword endpoint. Both record the whole HttpResult and post -1103 on success.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

public class LoginRepository extends ServiceRepository2 {
    public static String loginKey;
    public static String registerKey;

    /**
     * Each key is created only while null, so every instance shares the same pair.
     */
    public LoginRepository() {
        if (loginKey == null) {
            loginKey = KeyGenerator.newKey();
        }
        if (registerKey == null) {
            registerKey = KeyGenerator.newKey();
        }
    }

    /**
     * There is no onStart override, so nothing is posted when the request begins, and the
     * no-network case posts -1100.
     */
    public void login(String phone, int type) {
        addDisposable(api.sendSmsCode(phone, type)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult m_ResponseValueHttpResult) {
                        handleResult(m_ResponseValueHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    public void handleResult(HttpResult m_ResponseValueHttpResult) {
                        trackEvent(loginKey, m_ResponseValueHttpResult);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }

    public void register(String phone, String pass, String code) {
        addDisposable(
                api.resetPassword(code, phone, pass)
                        .compose(SchedulerTransformer.applySchedulers())
                        .subscribeWith(new RxSubscriber<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult m_ResponseValueHttpResult) {
                                handleResult(m_ResponseValueHttpResult);
                            }

                            @Override
                            protected void onNoNetWork() {
                                super.onNoNetWork();
                                postState("-1100");
                            }

                            public void handleResult(HttpResult m_ResponseValueHttpResult) {
                                trackEvent(registerKey, m_ResponseValueHttpResult);
                                postState("-1103");
                            }

                            // Failure posts "-1101", so listeners learn this call failed.
                            @Override
                            public void onFailure(String code) {
                                postState("-1101");
                            }
                        }));
    }
}
