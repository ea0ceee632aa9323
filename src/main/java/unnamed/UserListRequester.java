/*
 * Loads a media account's list and the user's own list through newsApi, each under its own static
 * key created by the first construction. Both methods post "-1103" after passing the result on,
 * and "-1101" on failure. Offline, they post "-1100" and "-1106" respectively.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;

import java.util.List;

import io.reactivex.Flowable;

public class UserListRequester extends BaseNewsLoader {
    public static String userListKey;//用户账号
    public static String userSelfKey;//个人信息


    public UserListRequester() {
        if (userListKey == null) {
            userListKey = KeyGenerator.newKey();
        }
        if (userSelfKey == null) {
            userSelfKey = KeyGenerator.newKey();
        }

    }


    /**
     * @param index  页码
     *               size 每页显示条数
     *               sourceId 媒体号
     *               获取媒体号列表
     */
    public void loadUserList(int index, int size, final String sourceId, String extra) {
        // sourceId is sent with the request and reused as the label for trackEventWithLabel, so it
        // is final for the subscriber to read; the data part of the response is what gets passed.
        addDisposable(newsApi.searchUserNews(index, size, sourceId, extra)
                .compose(SchedulerTransformer.<HttpResult<List<UserSelfVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<UserSelfVo>>>() {

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    @Override
                    public void onSuccess(HttpResult<List<UserSelfVo>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<List<UserSelfVo>> result) {
                        trackEventWithLabel(userListKey, sourceId, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              size 每页显示条数
     */
    public void loadUserSelf(int index, int size) {
        // Issues the same saveFollow(index, size, 2) request as HomeNewsRequester.loadLatestNews
        // but reports under userSelfKey. The cast through raw Flowable only changes the
        // compile-time element type, with no check on what is emitted.
        addDisposable(((Flowable<HttpResult<List<HomeNewsVo>>>) (Flowable) newsApi.saveFollow(index, size, 2))
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        // The whole HttpResult, not getData(), is passed here, unlike
                        // loadUserList.
                        trackEvent(userSelfKey, result);
                        postState("-1103");
                    }
                }));
    }

}
