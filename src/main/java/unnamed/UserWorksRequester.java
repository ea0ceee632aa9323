/*
 * Loads a user's works and account data, deletes works and saves follows. Success is reported with
 * trackEventWithLabel, which passes a label built from the request arguments alongside the key. As
 * a result, results for different users or types under one key can be told apart. Each method
 * composes its call with SchedulerTransformer, subscribes an RxSubscriber, registers it through
 * addDisposable and posts -1103 after tracking. No network posts -1106 and failure posts -1101.
 * deleteWork also posts -1102 when its subscription starts. saveFollow tracks under a caller-given
 * tag instead of a static key.
 */
package unnamed;

import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.UserWorksVo;

import java.util.List;

public class UserWorksRequester extends ServiceRepository2 {
    /**
     * Keys shared by all instances of this class and read by observers outside it.
     */
    public static String pageKey;
    public static String accountListKey;
    public static String accountKey;
    public static String worksListKey;
    public static String workDetailKey;
    /**
     * Each key is set only while null, so the first constructor call fixes them and later
     * instances reuse them.
     */
    public UserWorksRequester() {
        pageKey = pageKey == null ? KeyGenerator.newKey(): pageKey;
        accountListKey = accountListKey == null ? KeyGenerator.newKey(): accountListKey;
        accountKey = accountKey == null? KeyGenerator.newKey(): accountKey;
        worksListKey = (worksListKey == null ? KeyGenerator.newKey(): worksListKey);
        workDetailKey = (workDetailKey == null ? KeyGenerator.newKey(): workDetailKey);
    }


    public void loadUserWorks(int userId, int worksType, int page) {
        // The page size is fixed at 12 items, and page is passed through as given.
        addDisposable(api.getNewsByUser(userId, worksType, page, 12)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<UserWorksVo>) o);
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

                          public void handleResult(HttpResult<UserWorksVo> result) {
                              // The label is worksType then userId joined as text with no
                              // separator; for example, type 1 and user 23 give "123". Only the
                              // list inside the response data is tracked.
                              trackEventWithLabel(worksListKey,""+worksType+userId,result.getData().getList());
                              postState("-1103");
                          }
                      })
        );
    }

    public void loadAccountInfo(int userId) {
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
                              postState("-1106");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }

                          public void handleResult(HttpResult<WaAccountInfoVo> result) {
                              // The label is the user id alone (for example "23"), and the
                              // WaAccountInfoVo data is tracked.
                              trackEventWithLabel(accountKey,""+userId,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }

    public void loadAccountList(int userId) {
        // The recommended accounts arrive as a list of WaAccountInfoVo. They are labelled by
        // userId as in loadAccountInfo, but under accountListKey.
        addDisposable(api.getWaRecommend(userId)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {


                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult<List<WaAccountInfoVo>>) o);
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

                          public void handleResult(HttpResult<List<WaAccountInfoVo>> result) {
                              trackEventWithLabel(accountListKey,""+userId,result.getData());
                              postState("-1103");
                          }
                      })
        );
    }



    public void deleteWork(int userId, int worksId,int worksType) {
        // Only worksId is sent to delNews; userId and worksType serve only to build the label.
        addDisposable(api.delNews(worksId)
                      .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {
                          @Override
                          protected void onStart() {
                              super.onStart();
                              // -1102 is posted as soon as the subscription starts, before any
                              // response.
                              postState("-1102");
                          }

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

                          public void handleResult(HttpResult result) {
                              // The label order here is userId then worksType, the reverse of
                              // loadUserWorks; for example, user 23 and type 1 give "231".
                              trackEventWithLabel(workDetailKey,""+userId+worksType,result);
                              postState("-1103");
                          }
                      })
        );
    }


    /**
     * The caller supplies the storage key through tag. The request always sends the type as 2,
     * while mode is used only as the sub-key.
     */
    public void saveFollow(String tag, int uId,int nId,int mode) {
        // uId and nId pass through to saveFollow. There is no onStart override, so unlike
        // deleteWork nothing is posted before the response.
        addDisposable(api.saveFollow(
                uId, nId,2)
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
                              postState("-1101");
                          }

                          public void handleResult(HttpResult result) {
                              // The whole HttpResult is tracked rather than its data.
                              trackEventWithLabel(tag, ""+mode,result);
                              postState("-1103");
                          }
                }));
    }

}
