/*
 * Loads latest news, comments, hot news, comment items, recommended home news and a single news
 * item through NewsApi, one independent request per method. Each method runs its request through
 * SchedulerTransformer, registers the subscription with addDisposable, tracks the response with
 * trackEvent under a class-wide key and no label, and posts a status string. Its key fields are
 * separate from the same-named static fields of the other loaders, because a static field belongs
 * to the class that declares it.
 */
package unnamed;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import io.reactivex.Flowable;

import java.util.List;

public class NewsLoader extends BaseNewsLoader {
    /**
     * Shared by all NewsLoader instances; each is generated once, when the first constructor finds
     * it still null.
     */
    public static String latestNewsKey;
    public static String commendKey;
    public static String hotNewsKey;
    public static String commendItemsKey;
    public static String homeNewsKey;
    public static String newsDetailsKey;

    public NewsLoader() {
        if (latestNewsKey == null) {
            latestNewsKey = KeyGenerator.newKey();
        }
        if (commendKey == null) {
            commendKey = KeyGenerator.newKey();
        }
        if (hotNewsKey == null) {
            hotNewsKey = KeyGenerator.newKey();
        }
        if (commendItemsKey == null) {
            commendItemsKey = KeyGenerator.newKey();
        }
        if (homeNewsKey == null) {
            homeNewsKey = KeyGenerator.newKey();
        }
        if (newsDetailsKey == null) {
            newsDetailsKey = KeyGenerator.newKey();
        }
    }

    /**
     * Sends saveCollect(key, page, 1) and tracks the whole HttpResult. Here a missing network
     * posts -1100, where NewsDetailsLoader posts -1106.
     */
    public void loadLatestNews(int key, int page) {
        addDisposable(newsApi.saveCollect(key, page, 1).compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        // The subscriber is raw, so the response arrives as Object and is cast to
                        // HttpResult.
                        handleResult((HttpResult) o);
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

                    public void handleResult(HttpResult result) {
                        trackEvent(latestNewsKey, result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Builds the comment request from the current user id, key, page, indicator and a trailing 1.
     * A missing network and a failed request both post -1100, so the status alone does not tell
     * the two cases apart.
     */
    public void loadCommend(int key, int page, int indicator) {
        Flowable<HttpResult<CommendVo>> flowable = newsApi.getNewsComments(BaseApplication.getInstance().getUserId(), key, page, indicator, 1);
        addDisposable(flowable.compose(SchedulerTransformer.applySchedulers()).subscribeWith(new RxSubscriber<HttpResult<CommendVo>>() {
            @Override
            public void onSuccess(HttpResult<CommendVo> commendVoHttpResult) {
                handleResult(commendVoHttpResult);
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1100");
            }

            public void handleResult(HttpResult<CommendVo> result) {
                CommendVo data = result.getData();
                trackEvent(commendKey, data);
                postState("-1103");
            }

            @Override
            public void onFailure(String message) {
                postState("-1100");
            }
        }));
    }

    /**
     * Sends saveFollow(key, page, 2) and tracks the whole HttpResult under hotNewsKey.
     */
    public void loadHotNews(int key, int page) {
        addDisposable(newsApi.saveFollow(key, page, 2).compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HttpResult) o);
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

                    public void handleResult(HttpResult result) {
                        trackEvent(hotNewsKey, result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Passes offset ahead of isRecommend to setNewsComment, as NewsDetailsLoader does, and tracks
     * only the response data.
     */
    public void loadCommendItems(int key, String id, int page, int indicator, int classify, int isRecommend, int sort, int offset, int userId) {
        Flowable<HttpResult<CommendVo.ListBean>> flowable = newsApi.setNewsComment(key, id, page, indicator, offset, isRecommend, sort, userId);

        addDisposable(flowable.compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo.ListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CommendVo.ListBean> newsOnliveVoHttpResult) {
                        handleResult(newsOnliveVoHttpResult);
                    }

                    // The only method in this class that posts a status when the request starts.
                    // -1102 goes out before any response, and -1103, -1100 or -1101 follows later.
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

    /**
     * Requests recommended news by key, page, page size and classify; a failure posts -1107 rather
     * than -1101.
     */
    public void loadHomeNews(int key, int page, int pageSize, int classify) {
        Flowable<HttpResult<List<HomeNewsVo>>> flowable = newsApi.getRecommendedNews(key, page, pageSize, classify);
        addDisposable(flowable.compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> homeNewsVos) {
                        handleResult(homeNewsVos);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    // The list is passed on as it is, so an empty page still reaches trackEvent
                    // and still posts -1103.
                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        trackEvent(homeNewsKey, result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1107");
                    }
                }));
    }

    /**
     * Fetches one item by id with the same getDetail call that NewsDetailsLoader prepares, but
     * tracks it alone under newsDetailsKey. A failure posts -1107.
     */
    public void loadNewsDetails(int id) {
        addDisposable(newsApi.getDetail(id).compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<NewsDetailsVo>>() {
                    @Override
                    public void onSuccess(HttpResult<NewsDetailsVo> detailsVoHttpResult) {
                        handleResult(detailsVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    public void handleResult(HttpResult<NewsDetailsVo> result) {
                        trackEvent(newsDetailsKey, result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1107");
                    }
                }));
    }
}
