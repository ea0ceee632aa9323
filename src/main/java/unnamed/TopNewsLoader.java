/*
 * Loads top news, further pages of news, weather and stock data, and sends follow, dislike and
 * report requests through NewsApi. Each method runs its request through SchedulerTransformer,
 * registers the subscription with addDisposable, and posts -1103 on success. All methods except
 * saveUserNoLike and userReport also track the data with trackEventWithLabel, under a class-wide
 * key and a label. Failure handling varies by method: several post nothing on failure, and
 * loadMoreNews picks its status codes from its status argument.
 */
package unnamed;

import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.data.HomeNewsTopVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import io.reactivex.Flowable;

import java.util.List;

public class TopNewsLoader extends BaseNewsLoader {
    /**
     * Static and shared by all TopNewsLoader instances; each is generated once, by the first
     * constructor that finds it null.
     */
    public static String topNewsKey;
    public static String moreNewsKey;
    public static String newsPageKey;
    public static String newsTagKey;
    public static String newsTopicKey;
    public static String hotTagKey;
    /**
     * Holds the most recent top-news request; each loadTopNews call replaces it.
     */
    Flowable<HttpResult<HomeNewsTopVo>> topNewsFlowable;
    boolean firstLoad = true;

    public TopNewsLoader() {
        if (topNewsKey == null) {
            topNewsKey = KeyGenerator.newKey();
        }
        if (moreNewsKey == null) {
            moreNewsKey = KeyGenerator.newKey();
        }
        if (newsPageKey == null) {
            newsPageKey = KeyGenerator.newKey();
        }
        if (newsTagKey == null) {
            newsTagKey = KeyGenerator.newKey();
        }
        if (newsTopicKey == null) {
            newsTopicKey = KeyGenerator.newKey();
        }
        if (hotTagKey == null) {
            hotTagKey = KeyGenerator.newKey();
        }
    }

    /**
     * Tracks under newsPageKey with the page as label, so page 2 is tracked as "2". Neither a
     * missing network nor a failure posts a status.
     */
    public void loadTopNews(final int page, String signature) {
            topNewsFlowable = newsApi.getTopNews(page, signature);
        addDisposable(topNewsFlowable.compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<HomeNewsTopVo>>() {
                    @Override
                    public void onSuccess(HttpResult<HomeNewsTopVo> topNewsVo) {
                        handleResult(topNewsVo);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleResult(HttpResult<HomeNewsTopVo> result) {
                        trackEventWithLabel(newsPageKey, page + "", result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }));
    }

    /**
     * Logs the page index, then requests that page of news for tag and status, and tracks the list
     * labelled by pageIndex.
     */
    public void loadMoreNews(final int pageIndex, String tag, final int status) {
        LogUtils.e("首页加载更多数据:" + pageIndex);
        addDisposable(newsApi.getNewsList(pageIndex, tag,status)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> homeNewsVo) {
                        handleResult(homeNewsVo);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // Status 1 posts -1100 here and -1107 on failure; any other status uses
                        // -1106 and -1101. For example, status 0 with no network posts -1106.
                        if(status==1){
                            postState("-1100");
                        }else {
                            postState("-1106");
                        }

                    }

                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        trackEventWithLabel(moreNewsKey, pageIndex + "", result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        if(status==1){
                            postState("-1107");
                        }else {
                            postState("-1101");
                        }
                    }

                }));
    }

    /**
     * Sends saveFollow(key, page, 2) and labels the result tracked under newsTagKey with useId.
     */
    public void saveFollow(int key, int page,int useId) {
        addDisposable(newsApi.saveFollow(key, page, 2)
                .compose(SchedulerTransformer.applySchedulers())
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
                        postState("-1106");
                    }

                    public void handleResult(HttpResult result) {
                        trackEventWithLabel(newsTagKey, useId + "", result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }


    /**
     * Passes the arguments to saveUserNoLike in the order given. Success posts -1103 without
     * tracking, a missing network posts -1106, and a failure posts nothing.
     */
    public void saveUserNoLike(int key, int isLike, int userId, String topic) {
        addDisposable(newsApi.saveUserNoLike(key, isLike, userId, topic)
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
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                }));
    }

    public void userReport(String index, int key, int size) {
        // As with saveUserNoLike, the response is not tracked and failures post nothing.
        addDisposable(newsApi.userReport(index, key, size)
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
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }));
    }

    /**
     * Fetches weather for id and tracks the data under newsTopicKey with the fixed label "2". A
     * missing network posts -1106.
     */
    public void loadWeather(String id) {
        addDisposable(newsApi.getWeather(id)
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
                        // The status is posted before the data is tracked here and in loadStockData,
                        // the reverse of the other loaders.
                        postState("-1103");
                        trackEventWithLabel(newsTopicKey, "2", result.getData());
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                }));
    }


    /**
     * Fetches stock data and tracks it under hotTagKey with the fixed label "10". A missing
     * network posts -1106 and a failure posts nothing.
     */
    public void loadStockData() {
        addDisposable(newsApi.getStockData()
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
                        postState("-1103");
                        trackEventWithLabel(hotTagKey, "10", result.getData());
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                }));
    }

}
