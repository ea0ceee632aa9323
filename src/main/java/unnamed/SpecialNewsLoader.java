/*
 * Loads a special topic's details, its comments, comment items and two paged lists through
 * NewsApi. Each method runs its request through SchedulerTransformer, registers the subscription
 * with addDisposable, passes the response to trackEvent under a class-wide key with no label, and
 * posts a status string. A missing network posts -1106 and a failure posts -1101. The exception is
 * loadSpecialDetails, which posts -1100 and -1107.
 */
package unnamed;

import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

public class SpecialNewsLoader extends BaseNewsLoader {
    /**
     * Static and shared by every SpecialNewsLoader instance; each is generated once, by the first
     * constructor that finds it null.
     */
    public static String specialDetailsKey;
    public static String commendKey;
    public static String newsListKey;
    public static String specialListKey;
    public static String commendItemsKey;

    public SpecialNewsLoader() {
        if (commendKey == null) {
            commendKey = KeyGenerator.newKey();
        }
        if (specialDetailsKey == null) {
            specialDetailsKey = KeyGenerator.newKey();
        }
        if (newsListKey == null) {
            newsListKey = KeyGenerator.newKey();
        }
        if (specialListKey == null) {
            specialListKey = KeyGenerator.newKey();
        }
        if (commendItemsKey == null) {
            commendItemsKey = KeyGenerator.newKey();
        }
    }

    /**
     * Logs the id, then fetches the topic with getTopicNews and tracks its data under
     * specialDetailsKey.
     */
    public void loadSpecialDetails(int id) {
        LogUtils.e("id:"+id);
        addDisposable(newsApi.getTopicNews(id)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<SpecialNewsDetailsVo>>() {
                    @Override
                    public void onSuccess(HttpResult<SpecialNewsDetailsVo> newsOnliveVoHttpResult) {
                        handleResult(newsOnliveVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    public void handleResult(HttpResult<SpecialNewsDetailsVo> result) {
                        trackEvent(specialDetailsKey, result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1107");
                    }
                }));
    }

    /**
     * The argument order differs from NewsLoader.loadCommend: here key is followed by the
     * constants 1 and 3, and page goes last.
     */
    public void loadCommend(int key, int page) {
        addDisposable(newsApi.getNewsComments(BaseApplication.getInstance().getUserId(), key, 1, 3, page)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo>>() {
                    @Override
                    public void onSuccess(HttpResult<CommendVo> commendVoHttpResult) {
                        handleResult(commendVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    public void handleResult(HttpResult<CommendVo> result) {
                        trackEvent(commendKey, result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Sends saveCollect with the caller's ping as its third argument, where the other loaders pass
     * a fixed 1. It tracks the whole HttpResult, not its data.
     */
    public void loadNewsList(int key, int page, int ping) {
        addDisposable(newsApi.saveCollect(key, page, ping)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw subscriber hands over an Object, which is cast here to
                        // HttpResult.
                        handleResult((HttpResult) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    public void handleResult(HttpResult result) {
                        trackEvent(newsListKey, result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Sends userLike(key, page, ping) and tracks the whole HttpResult under specialListKey.
     */
    public void loadSpecialList(int key, int page, int ping) {
        addDisposable(newsApi.userLike(key, page, ping)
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

                    public void handleResult(HttpResult result) {
                        trackEvent(specialListKey, result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Same request as the other loaders' loadCommendItems, with offset before isRecommend, but
     * tracked with no label and no status posted at start.
     */
    public void loadCommendItems(int key, String id, int page, int indicator, int classify, int isRecommend, int sort, int offset, int userId) {
        addDisposable(newsApi.setNewsComment(key, id, page, indicator, offset, isRecommend, sort, userId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo.ListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CommendVo.ListBean> commendVoHttpResult) {
                        handleResult(commendVoHttpResult);
                    }

                    // Adds nothing at start, unlike NewsLoader, which posts -1102 here.
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    public void handleResult(HttpResult<CommendVo.ListBean> result) {
                        trackEvent(commendItemsKey, result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }
}
