/*
 * Requests the square screen's data through the SquareNewsApi from ServiceRepository and reports
 * it under static keys. loadSquareNews and loadHotSearch each run one request. The first page
 * needs three calls in order: prepareFirstPage and prepareSecondPage store two streams, then
 * loadConcatPages runs them one after the other. It sends the two results to firstPageKey and
 * secondPageKey using the useFirst toggle.
 */
package unnamed;

import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.square_module.ui.data.pojo.SquareTopNewsVo;

import io.reactivex.Flowable;

/**
 * Description 广场菜单列表请求相关内容
 */
public class SquareNewsRequester extends ServiceRepository {
    public static String firstPageKey;//第一页
    public static String secondPageKey;//第二页
    public static String squareNewsKey; //广场信息流
    public static String hotSearchKey; //热词
    /**
     * Holds which key the next concatenated result goes to. This is instance state, reset to true
     * after the second result and on failure.
     */
    boolean useFirst = true;
    Flowable<HttpResult<SquareTopNewsVo>> firstFlow;
    Flowable<HttpResult<SquareTopNewsVo>> secondFlow;

    public SquareNewsRequester() {
        if (firstPageKey == null) {
            firstPageKey = KeyGenerator.newKey();
        }
        if (secondPageKey == null) {
            secondPageKey = KeyGenerator.newKey();
        }
        if (squareNewsKey == null) {
            squareNewsKey = KeyGenerator.newKey();
        }
        if (hotSearchKey == null) {
            hotSearchKey = KeyGenerator.newKey();
        }
    }

    /**
     * @param index 页码
     *              获取广场信息流数据，每页10条
     */

    public void loadSquareNews(final int index) {
        // Feed pages are always 10 entries; index picks the page.
        addDisposable(api.getSquareNews(index, 10)
                .compose(SchedulerTransformer.<HttpResult<SquareTopNewsVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<SquareTopNewsVo>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1106");
                    }

                    @Override
                    public void onSuccess(HttpResult<SquareTopNewsVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<SquareTopNewsVo> result) {
                        trackEvent(squareNewsKey, result.getData());
                        postState("-1103");
                    }
                }));
    }

    ////////////////////////////////////////////////////广场第一页拼接////////////////////////////////////////////////////////////////////
    /**
     * 准备广场顶部数据流
     */
    public void prepareFirstPage() {

        // Storing the Flowable sends no request; it runs only when loadConcatPages subscribes.
        firstFlow = api.getSquareTopNews();
    }

    /**
     * @param index 页码
     *              准备广场信息流数据流，每页10条
     */
    public void prepareSecondPage(final int index) {

        secondFlow = api.getSquareNews(index, 10);
    }

    /**
     * 拼接两个已准备的流，依次获取广场第一页数据
     */

    public void loadConcatPages(final int index) {
        // concat subscribes to secondFlow only after firstFlow completes, so the top news is
        // requested and delivered first. Both prepare methods must have run, because a null source
        // makes concat throw NullPointerException.
        addDisposable(Flowable.concat(firstFlow, secondFlow)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<Object>() {

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // For the combined load, no network posts "-1100" and failure posts
                        // "-1107".
                        postState("-1100");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Example run: useFirst starts true, so the top-news result goes to
                        // firstPageKey and sets it false. The feed result then goes to
                        // secondPageKey and sets it back to true for the next run.
                        if (useFirst) {
                            useFirst = false;
                            trackEvent(firstPageKey, result);
                        } else {
                            useFirst = true;
                            trackEvent(secondPageKey, result);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure ends the run, so the next run starts again at the first key.
                        useFirst = true;
                        postState("-1107");
                    }
                }));
    }


    /**
     * 获取热点搜索词
     */

    public void loadHotSearch() {
        // Fixed at page 1 with 8 words. Success only passes the data to trackEvent under
        // hotSearchKey and posts no state, and offline posts none either.
        addDisposable(api.getHotKey(1, 8)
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
                    }
                }));
    }


}
