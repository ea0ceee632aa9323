/*
 * Issues four account-related server calls and reports each one through shared static keys and
 * string state codes. The constructor fills each null static key from KeyGenerator, so every
 * instance after the first reuses the same five keys. Each fetch method builds a request from the
 * inherited api and attaches an RxSubscriber. That subscriber's callbacks post state codes and
 * hand the response to trackEvent under one key. The subscription is then registered with
 * addDisposable.
 */
package unnamed;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.FieldVo;

import java.util.ArrayList;
import java.util.List;

public class AccountRepository extends TaggedRequester {
    /**
     * Static, so each key is shared by all instances and stays null until the first constructor
     * call assigns it.
     */
    public static String dictKey;
    public static String tagsKey;
    public static String userInfoKey;
    public static String applyKey;
    public static String waInfoKey;

    /**
     * Each null check means a key is created only on first construction, and later instances leave
     * the existing keys untouched.
     */
    public AccountRepository() {
        if (dictKey == null) {
            dictKey = KeyGenerator.newKey();
        }

        if (tagsKey == null) {
            tagsKey = KeyGenerator.newKey();
        }

        if (userInfoKey == null) {
            userInfoKey = KeyGenerator.newKey();
        }

        if (applyKey == null) {
            applyKey = KeyGenerator.newKey();
        }

        if (waInfoKey == null) {
            waInfoKey = KeyGenerator.newKey();
        }
    }

    /**
     * Requests the tag list and passes only the list inside the result (getData()) to trackEvent
     * under tagsKey.
     */
    public void fetchTags() {
        addDisposable(api.getTagsList()
                .compose(SchedulerTransformer.applySchedulers()).subscribeWith(new RxSubscriber<HttpResult<List<FieldVo>>>() {
            @Override
            public void onSuccess(HttpResult<List<FieldVo>> listHttpResult) {
                handleResult(listHttpResult);
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1100");
            }

            // Called only from onSuccess: the data goes to trackEvent first, and only then is
            // -1103 posted.
            public void handleResult(HttpResult<List<FieldVo>> listHttpResult) {
                trackEvent(tagsKey, listHttpResult.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String message) {
                postState("-1101");
            }
        }));
    }


    /**
     * Sends uId and sId to the sendSmsCode endpoint as its phone and type fields, and passes the
     * whole HttpResult, not just its data, to trackEvent under userInfoKey.
     */
    public void fetchUserInfo(String uId, int sId) {
        addDisposable(api.sendSmsCode(uId, sId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(
                        new RxSubscriber<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult httpResult) {
                                handleResult(httpResult);
                            }

                            // There is no onStart override here, so nothing is posted when the
                            // request begins, and the no-network case posts -1106 rather than the
                            // -1100 used elsewhere in this class.
                            @Override
                            protected void onNoNetWork() {
                                super.onNoNetWork();
                                postState("-1106");
                            }

                            public void handleResult(HttpResult httpResult) {
                                trackEvent(userInfoKey, httpResult);
                                postState("-1103");
                            }

                            @Override
                            public void onFailure(String message) {
                                postState("-1101");
                            }
                        }));
    }

    /**
     * Wraps tagId in a one-element list. Integer.parseInt throws NumberFormatException before any
     * request is made if tagId is null or not a decimal integer, so "7" becomes [7] but "a"
     * throws.
     */
    public void applyWa(int sId, String uId, String code, String brief, String name,
                 String head, String tagId, String cardNo, String realName,
                 String cardf, String cards, String cardz) {
        List<Integer> tagIds = new ArrayList<>();
        tagIds.add(Integer.parseInt(tagId));
        // The request's uId field comes from BaseApplication's current user id, while this
        // method's uId parameter fills the mobile field; the remaining strings pass through in
        // their order.
        addDisposable(api.applyWa(sId,
        BaseApplication.getInstance().getUserId(),
        uId,
        code,
        brief,
        name,
        head,
        tagIds,
        cardNo,
        realName,
        cardf,
        cards,
        cardz)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(
                        new RxSubscriber<HttpResult>() {
                            @Override
                            public void onSuccess(HttpResult httpResult) {
                                handleResult(httpResult);
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                postState("-1102");
                            }

                            @Override
                            protected void onNoNetWork() {
                                super.onNoNetWork();
                                postState("-1100");
                            }

                            public void handleResult(HttpResult httpResult) {
                                trackEvent(applyKey, httpResult);
                                postState("-1103");
                            }

                            @Override
                            public void onFailure(String message) {
                                postState("-1101");
                            }
                        }));
    }

    /**
     * Fetches account info for sId: onStart posts -1102, and on success getData() goes to
     * trackEvent under waInfoKey before -1103 is posted.
     */
    public void fetchWaAccount(int sId) {
        addDisposable(api.getWa(sId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(
                        new RxSubscriber<HttpResult<WaAccountInfoVo>>() {
                            @Override
                            public void onSuccess(HttpResult<WaAccountInfoVo> httpResult) {
                                handleResult(httpResult);
                            }

                            @Override
                            protected void onStart() {
                                super.onStart();
                                postState("-1102");
                            }

                            @Override
                            protected void onNoNetWork() {
                                super.onNoNetWork();
                                postState("-1100");
                            }

                            public void handleResult(HttpResult<WaAccountInfoVo> httpResult) {
                                trackEvent(waInfoKey, httpResult.getData());
                                postState("-1103");
                            }

                            @Override
                            public void onFailure(String message) {
                                postState("-1101");
                            }
                        }));
    }
}
