/*
 * Loads news details, comments, related lists and banners through NewsApi and hands each response
 * to the inherited tracking and status calls. Each load method runs its request on the schedulers
 * from SchedulerTransformer and registers the subscription with addDisposable. It then passes the
 * response to trackEvent or trackEventWithLabel under one of the class-wide keys and posts a
 * status string. The details screen takes three calls in order: prepareNewsDetails and
 * prepareCommend store two requests, then loadNewsAndCommend runs them one after the other and
 * merges both answers into mergedDetails before tracking it.
 */
package unnamed;

import android.util.Log;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsMergeVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import io.reactivex.Flowable;

import java.util.List;

public class NewsDetailsLoader extends BaseNewsLoader {
    /**
     * These keys are static, so every instance shares them. Each one is generated once, by the
     * first construction that finds it null, and then stays fixed.
     */
    public static String detailsKey;
    public static String commendKey;
    public static String hotNewsKey;
    public static String specialNewsKey;
    public static String taggedNewsKey;
    public static String commendItemsKey;
    public static String pagedNewsKey;
    public static String bannerKey;
    /**
     * Pending requests set by prepareNewsDetails and prepareCommend. They stay null until those
     * methods run, and a later prepare call replaces the stored request.
     */
    private Flowable<HttpResult<NewsDetailsVo>> newsDetailsFlowable;
    private Flowable<HttpResult<CommendVo>> commendFlowable;
    /**
     * Reused by every loadNewsAndCommend call: each new details or comment response overwrites its
     * own part, so the object tracked earlier is the same instance that later calls update.
     */
    private final NewsDetailsMergeVo mergedDetails = new NewsDetailsMergeVo();

    /**
     * Fills only keys that are still null, so the keys made by the first instance survive later
     * constructions.
     */
    public NewsDetailsLoader() {
        if (detailsKey == null) {
            detailsKey = KeyGenerator.newKey();
        }
        if (commendKey == null) {
            commendKey = KeyGenerator.newKey();
        }
        if (hotNewsKey == null) {
            hotNewsKey = KeyGenerator.newKey();
        }
        if (specialNewsKey == null) {
            specialNewsKey = KeyGenerator.newKey();
        }
        if (taggedNewsKey == null) {
            taggedNewsKey = KeyGenerator.newKey();
        }
        if (commendItemsKey == null) {
            commendItemsKey = KeyGenerator.newKey();
        }
        if (pagedNewsKey == null) {
            pagedNewsKey = KeyGenerator.newKey();
        }
        if (bannerKey == null) {
            bannerKey = KeyGenerator.newKey();
        }
    }

    /**
     * Only builds the details request; nothing is sent until loadNewsAndCommend subscribes to it.
     */
    public void prepareNewsDetails(int id) {
        newsDetailsFlowable = newsApi.getDetail(id);
    }

    /**
     * Builds the comment request from the current user id in BaseApplication, the given id, key
     * and page, and a trailing 1. Like prepareNewsDetails, it sends nothing by itself.
     */
    public void prepareCommend(int id, int key, int page) {
        commendFlowable = newsApi.getNewsComments(BaseApplication.getInstance().getUserId(), id, key, page, 1);
    }

    /**
     * Both prepare methods must run first, because Flowable.concat rejects null sources. Concat
     * subscribes to the comment request only after the details request completes, so if the
     * details request fails, onFailure runs and the comments are never fetched. The key becomes a
     * text label, so key 7 is tracked as "7".
     */
    public void loadNewsAndCommend(final int key) {
        // Details are emitted first, then comments; the merged result is posted once the comments arrive.
        Flowable<HttpResult<?>> concat = Flowable.concat(newsDetailsFlowable, commendFlowable);
        addDisposable(concat
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<?>>() {
                    @Override
                    protected void onNoNetWork() {
                        postState("-1100");
                    }

                    @Override
                    public void onSuccess(HttpResult<?> objectHttpResult) {
                        // Both responses share one subscriber, so the payload type picks the
                        // branch. A response whose data is neither type, including null data, is
                        // ignored.
                        if (objectHttpResult.getData() instanceof NewsDetailsVo) {
                            NewsDetailsVo detailsVo = (NewsDetailsVo) objectHttpResult.getData();
                            mergedDetails.setNewsDetailsVo(detailsVo);
                        } else if (objectHttpResult.getData() instanceof CommendVo) {
                            CommendVo commendVo = (CommendVo) objectHttpResult.getData();
                            if (mergedDetails != null) {
                                mergedDetails.setCommendVo(commendVo);
                                // Tracking happens only in the comment branch, so it fires once
                                // per run and carries whatever details the merged object holds at
                                // that moment.
                                trackEventWithLabel(detailsKey, key + "", mergedDetails);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1107");
                    }

                }));
    }

    /**
     * Sends saveCollect(key, page, 1) and tracks the whole HttpResult, not just its data, under
     * commendKey with the page number as label.
     */
    public void loadCommend(int key, int page) {
        addDisposable(newsApi.saveCollect(key, page, 1)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        // The subscriber is raw, so the payload arrives as Object and is cast back
                        // to HttpResult before handling.
                        handleResult((HttpResult) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    public void handleResult(HttpResult result) {
                        trackEventWithLabel(commendKey, page + "", result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Sends saveFollow(key, type, 2). Page is not part of the request; it only labels the result
     * tracked under hotNewsKey.
     */
    public void loadHotNews(int key, int type, int page) {
        addDisposable(newsApi.saveFollow(key, type, 2)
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
                        trackEventWithLabel(hotNewsKey, page + "", result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Sends userLike(specialId, page, key) and labels the tracked result with type, which is also
     * written to the error log under the tag "key".
     */
    public void loadSpecialNews(int specialId, int page, int key, int type) {
        addDisposable(newsApi.userLike(specialId, page, key)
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
                        Log.e("key", type + "");
                        trackEventWithLabel(specialNewsKey, type + "", result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Sends saveUserNoLike(tagId, key, page, up) and labels the tracked whole result with tagId.
     */
    public void loadTaggedNews(int tagId, int key, int page, String up) {
        addDisposable(newsApi.saveUserNoLike(tagId, key, page, up)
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
                        trackEventWithLabel(taggedNewsKey, tagId + "", result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * The request gets offset in fifth place, ahead of isRecommend, so its order differs from this
     * method's parameters. Only the response data is tracked, labelled with indicator.
     */
    public void loadCommendItems(int key, String id, int page, int indicator, int classify, int isRecommend, int sort, int offset, int userId) {
        addDisposable(newsApi.setNewsComment(key, id, page, indicator, offset, isRecommend, sort, userId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo.ListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CommendVo.ListBean> commendVoHttpResult) {
                        handleResult(commendVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    public void handleResult(HttpResult<CommendVo.ListBean> result) {
                        trackEventWithLabel(commendItemsKey, indicator + "", result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Requests getSameNews with the constants 1 and 0 appended and tracks the list data, labelled
     * with page.
     */
    public void loadPagedNews(int key, int type, int page, String tag) {
        Flowable<HttpResult<List<HomeNewsVo>>> flowable = newsApi.getSameNews(key, type, page, tag, 1, 0);
        addDisposable(flowable.compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> newsOnliveVoHttpResult) {
                        handleResult(newsOnliveVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // With key 1, a missing network posts no status here and leaves only the
                        // superclass handling; any other key posts -1106.
                        if (key != 1) {
                            postState("-1106");
                        }
                    }

                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        trackEventWithLabel(pagedNewsKey, page + "", result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Requests banner type 5 and tracks the banner data with no label.
     */
    public void loadBanners(int key) {
        Flowable<HttpResult<BannerBeanVo>> flowable;
        flowable = newsApi.getBannerByType(5);
        addDisposable(flowable.compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<BannerBeanVo>>() {
                    @Override
                    public void onSuccess(HttpResult<BannerBeanVo> newsOnliveVoHttpResult) {
                        handleResult(newsOnliveVoHttpResult);
                    }

                    // Unlike the other loaders, success posts no status here. Only onFailure posts
                    // one, and a missing network is left to the superclass handler alone.
                    public void handleResult(HttpResult<BannerBeanVo> result) {
                        trackEvent(bannerKey, result.getData());
                    }

                    @Override
                    public void onFailure(String message) {
                        postState("-1101");
                    }
                }));
    }
}
