/*
 * Fetches hot news in two steps. prepareNews builds the request stream and stores it in
 * pendingNews, and loadNews later subscribes to it and reports the data under hotNewsKey with
 * state codes.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Description 热门新闻数据请求
 */
public class HotNewsRequester extends ServiceRepository {
    /**
     * Static, so all instances share one key, created by the first constructor call.
     */
    public static String hotNewsKey;
    //预加载流
    Flowable<HttpResult<List<HomeNewsVo>>> pendingNews;

    public HotNewsRequester() {
        if (hotNewsKey == null) {
            hotNewsKey = KeyGenerator.newKey();
        }
    }

    /**
     * @param index 页码
     *              cid 分类ID
     *              city 城市ID
     *              准备热门新闻数据流
     */
    public void prepareNews(int index, int cid, String city) {
        // Building the Retrofit Flowable sends nothing; the request runs when loadNews subscribes.
        // city must be a decimal integer string, so "21" becomes 21, while null or other text
        // makes Integer.valueOf throw NumberFormatException.
        pendingNews = api.getHotNews(index, cid, Integer.valueOf(city));
    }

    /**
     * 订阅已准备的热门新闻数据流
     */
    public void loadNews() {

        // Uses the stream from the last prepareNews call. If prepareNews was never called,
        // pendingNews is null and this line throws NullPointerException.
        addDisposable(pendingNews.compose(SchedulerTransformer.<HttpResult<List<HomeNewsVo>>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                    }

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
                        trackEvent(hotNewsKey, result.getData());
                        postState("-1103");
                    }
                }));
    }


}
