/*
 * Issues the home-screen news requests through newsApi and reports each outcome by key and state
 * code. Every load method builds the request, applies SchedulerTransformer's schedulers,
 * subscribes an RxSubscriber and gives the subscription to addDisposable. On success the response
 * or its data goes to trackEvent under the key for that kind of list, and then state "-1103" is
 * posted. No-network and failure callbacks post other codes, and some of them skip page 1 or a
 * silent load. The static keys are filled the first time any instance is built and are then shared
 * by all instances.
 */
package unnamed;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Description 获取主页列表数据，取消订阅封装
 */
public class HomeNewsRequester extends BaseNewsLoader {
    /**
     * Keys are static so every instance shares them; each is generated once on first construction
     * and then kept, so a screen still open keeps its answers when another one's loader is cleared.
     */
    public static String newsDetailKey;
    //数据Key
    public static String categoryKey;//分类
    public static String latestKey;//最新
    public static String hotKey;//热点
    public static String topicKey;//专题
    public static String recommendKey; //推荐
    public static String homeKey; //首页数据
    public static String cityKey; //城市数据
    public static String commendKey; //首页推荐


    /**
     * Each key is created only while it is still null, so later constructions reuse the keys
     * already set.
     */
    public HomeNewsRequester() {
        if (newsDetailKey == null) {
            newsDetailKey = KeyGenerator.newKey();
        }
        if (categoryKey == null) {
            categoryKey = KeyGenerator.newKey();
        }
        if (latestKey == null) {
            latestKey = KeyGenerator.newKey();
        }
        if (hotKey == null) {
            hotKey = KeyGenerator.newKey();
        }
        if (topicKey == null) {
            topicKey = KeyGenerator.newKey();
        }
        if (recommendKey == null) {
            recommendKey = KeyGenerator.newKey();
        }
        if (homeKey == null) {
            homeKey = KeyGenerator.newKey();
        }
        if (cityKey == null) {
            cityKey = KeyGenerator.newKey();
        }
        if (commendKey == null) {
            commendKey = KeyGenerator.newKey();
        }

    }

    /**
     * @param index 页码
     *              <p>
     *              size 每页显示条数
     *              <p>
     *              cid 分类ID
     *              <p>
     *              city 城市ID
     *              <p>
     *              加载首页数据
     */

    public void loadHomeNews(final int index, int size, int cid, int city) {

        // Home list: page, size, category and city go to getRecommendedNews in that order. Offline
        // posts "-1100" and failure posts "-1107", codes this loader uses only here.
        addDisposable(newsApi.getRecommendedNews(index, size, cid, city)
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // super.onNoNetWork runs before the state is posted, so RxSubscriber's own
                        // handling still happens.
                        postState("-1100");
                    }

                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1107");
                    }

                    // handleResult is a helper declared on the anonymous subscriber and is reached
                    // only through onSuccess; the other loaders follow the same pattern.
                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        // Only the data part of the response is passed on, under homeKey.
                        trackEvent(homeKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              <p>
     *              size 每页显示条数
     *              <p>
     *              cid 分类ID
     *              <p>
     *              city 城市ID
     *              <p>
     *              获取城市信息
     */

    public void loadCityNews(final int index, int size, int cid, int city) {

        // City list: city is sent as a string, so 5 becomes "5", and the two trailing arguments
        // are fixed at 0.
        addDisposable(newsApi.getSameNews(index, size, cid, city + "", 0, 0)
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // On page 1 neither no-network nor failure posts a state. From page 2 on,
                        // for example index 2, they post "-1106" and "-1101".
                        if (index != 1) {
                            postState("-1106");
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (index != 1) {
                            postState("-1101");
                        }
                    }

                    public void handleResult(HttpResult<List<HomeNewsVo>> result) {
                        trackEvent(cityKey, result.getData());
                        postState("-1103");
                    }
                }));
    }


    /**
     * @param index 页码
     *              <p>
     *              size 每页显示条数
     *              <p>
     *              cid 分类ID
     *              <p>
     *              首页调取推荐内容
     */

    public void loadCommend(int index, int size, int cid) {

        // Recommended content for the home page sends the current user id from BaseApplication and
        // a fixed last argument of 1.
        addDisposable(newsApi.getNewsComments(BaseApplication.getInstance().getUserId(), index, size, cid, 1)
                .compose(SchedulerTransformer.<HttpResult<CommendVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(HttpResult<CommendVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    // Only a successful response posts a state here; the no-network and failure
                    // callbacks post none.
                    public void handleResult(HttpResult<CommendVo> result) {

                        trackEvent(commendKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              <p>
     *              size 每页显示条数
     *              <p>
     *              加载分类数据
     */

    public void loadCategoryNews(final int index, int size) {

        // Category list: the cast through raw Flowable changes only the compile-time element type.
        // The items that newsApi.saveCollect emits are used as HttpResult<List<HomeNewsVo>> with
        // no conversion or runtime check at this point.
        addDisposable(((Flowable<HttpResult<List<HomeNewsVo>>>) (Flowable) newsApi.saveCollect(index, size, 1))
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // No network posts "-1106" and failure posts "-1101" on every page here,
                        // unlike loadCityNews.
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
                        // Unlike loadHomeNews, the whole HttpResult, not getData(), is passed to
                        // trackEvent under categoryKey.
                        trackEvent(categoryKey, result);
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              size 每页显示条数
     *              加载最新数据
     */

    public void loadLatestNews(final int index, int size) {
        // Latest list: UserListRequester.loadUserSelf issues this same saveFollow request with a
        // fixed third argument of 2, but reports under its own key.
        addDisposable(((Flowable<HttpResult<List<HomeNewsVo>>>) (Flowable) newsApi.saveFollow(index, size, 2))
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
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
                        // As in loadCategoryNews, the whole HttpResult is passed rather than its
                        // data.
                        trackEvent(latestKey, result);
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              cid 分类ID
     *              city 城市ID
     *              加载热点数据
     */

    public void loadHotNews(final int index, int cid, int city) {
        // Hot list: only page, category and city are sent, with no page size, and the whole
        // HttpResult is passed under hotKey.
        addDisposable(((Flowable<HttpResult<List<HomeNewsVo>>>) (Flowable) newsApi.userLike(index, cid, city))
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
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
                        trackEvent(hotKey, result);
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param index 页码
     *              <p>
     *              size 每页显示条数
     *              <p>
     *              cid 分类ID
     *              <p>
     *              title 专题标题
     *              <p>
     *              加载专题数据
     */

    public void loadTopicNews(final int index, int size, int cid, String title) {
        // Topic list: the topic title is sent along with page, size and category, and the raw cast
        // works as in loadCategoryNews.
        addDisposable(((Flowable<HttpResult<List<HomeNewsVo>>>) (Flowable) newsApi.saveUserNoLike(index, size, cid, title))
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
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
                        // The whole HttpResult is passed under topicKey, as in the other raw-cast
                        // loaders.
                        trackEvent(topicKey, result);
                        postState("-1103");
                    }
                }));
    }


    /**
     * @param index 页码
     *              size 每页显示条数
     *              cid 分类ID
     *              city 城市id
     *              加载推荐数据，ext1、ext2、ext3 不参与请求
     */

    public void loadRecommend(final int index, String tag, int size, int cid, int ext1,
                              int city, int flag, int sort, int source, int ext2, int ext3) {
        // Arguments are reordered for the call: sort is sent before city and flag, and source
        // comes last. For example, loadRecommend(1, tag, 10, cid, x, city, flag, sort, source, y,
        // z) sends (1, tag, 10, cid, sort, city, flag, source).
        addDisposable(newsApi.setNewsComment(index, tag, size, cid, sort, city, flag, source)
                .compose(SchedulerTransformer.<HttpResult<CommendVo.ListBean>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<CommendVo.ListBean>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    @Override
                    public void onSuccess(HttpResult<CommendVo.ListBean> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<CommendVo.ListBean> result) {
                        trackEvent(recommendKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param newsId 新闻id
     *               <p>
     *               加载新闻详情数据
     */
    public void loadNewsDetail(final boolean silent, int newsId) {
        // silent only hides the no-network state. A failed request still posts "-1101" and a
        // success still posts "-1103".
        addDisposable(newsApi.getDetail(newsId)
                .compose(SchedulerTransformer.<HttpResult<NewsDetailsVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<NewsDetailsVo>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        if (!silent)
                            postState("-1106");
                    }

                    @Override
                    public void onSuccess(HttpResult<NewsDetailsVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<NewsDetailsVo> result) {
                        trackEvent(newsDetailKey, result.getData());
                        postState("-1103");
                    }
                }));
    }
}
