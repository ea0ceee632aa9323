/*
 * Loads search suggestions, hot search words and search results through newsApi, and reports each
 * under its own static key, created by the first construction. Each method subscribes a scheduled
 * RxSubscriber via addDisposable. On success it passes the response data to trackEvent or
 * trackEventWithLabel and then posts "-1103"; failures post "-1101".
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;

import java.util.List;

/**
 * Description 搜索请求类
 */

public class SearchRequester extends BaseNewsLoader {
    /**
     * These fields are separate from SquareNewsRequester's field of the same name.
     */
    public static String hotSearchKey;
    public static String likeSearchKey;
    public static String searchResultKey;

    public SearchRequester() {
        if (hotSearchKey == null) {
            hotSearchKey = KeyGenerator.newKey();
        }
        if (likeSearchKey == null) {
            likeSearchKey = KeyGenerator.newKey();
        }
        if (searchResultKey == null) {
            searchResultKey = KeyGenerator.newKey();
        }
    }

    /**
     * @param key 搜索词
     */
    public void loadLikeSearch(String key) {
        // Suggestions are always asked for page 1 with 15 entries. There is no onNoNetWork
        // override, so only RxSubscriber's default runs when offline and no state is posted here.
        addDisposable(newsApi.getSearchHotKey(1, 15, key)
                .compose(SchedulerTransformer.<HttpResult<LikeSearchVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<LikeSearchVo>>() {

                    @Override
                    public void onSuccess(HttpResult<LikeSearchVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<LikeSearchVo> result) {
                        trackEvent(likeSearchKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * 加载热点搜索词
     */
    public void loadHotSearch() {
        // Hot words use page 1 with 8 entries. The onNoNetWork override only calls super, so
        // offline posts no state.
        addDisposable(newsApi.getHotKey(1, 8)
                .compose(SchedulerTransformer.<HttpResult<HotSearchVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<HotSearchVo>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(HttpResult<HotSearchVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<HotSearchVo> result) {
                        trackEvent(hotSearchKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    /**
     * @param key     搜索词
     * @param extra 条件
     */
    public void loadSearchResults(final int index, final int size, final String key, String extra) {
        // Results are labelled with the search word: trackEventWithLabel receives searchResultKey,
        // key and the data, which is why key is final for use inside the subscriber. Offline posts
        // "-1100".
        addDisposable(newsApi.searchNews(index, size, key, extra)
                .compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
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
                        trackEventWithLabel(searchResultKey, key, result.getData());
                        postState("-1103");
                    }
                }));
    }
}
