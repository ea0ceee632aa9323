/*
 * Reads a user's history page, deletes chosen entries and clears the whole history, each tied to
 * its own static key and reported with string state codes. Keys are filled only while null, so
 * later instances reuse them. The two deletes pass the full HttpResult to trackEvent, while the
 * list load passes only its data.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;

public class HistoryRepository extends ServiceRepository2 {
    public static String historyListKey;
    public static String historyBatchKey;
    public static String historyClearKey;

    public HistoryRepository() {
        if (historyListKey == null) {
            historyListKey = KeyGenerator.newKey();
        }
        if (historyBatchKey == null) {
            historyBatchKey = KeyGenerator.newKey();
        }
        if (historyClearKey == null) {
            historyClearKey = KeyGenerator.newKey();
        }
    }

    /**
     * There is no onStart override, so unlike the two deletes nothing is posted when this request
     * begins. On success the HistoryVo is recorded under historyListKey, and then -1103 is posted.
     */
    public void loadHistory(int uId, int index, int size) {
        addDisposable(api.getHistorys(uId, index, size)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<HistoryVo>>() {
                    @Override
                    public void onSuccess(HttpResult<HistoryVo> modelHttpResult) {
                        handleResult(modelHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        postState("-1100");
                    }

                    public void handleResult(HttpResult<HistoryVo> modelHttpResult) {
                        trackEvent(historyListKey, modelHttpResult.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * hIds travels as one string to delHisBatch. The result is recorded under historyBatchKey,
     * which is kept apart from historyClearKey.
     */
    public void deleteHistories(int uId, String hIds) {
        addDisposable(api.deleteHistories(uId, hIds)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult mhttpResult) {
                        handleResult(mhttpResult);
                    }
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
                    public void handleResult(HttpResult mhttpResult) {
                        trackEvent(historyBatchKey, mhttpResult);
                        postState("-1103");
                    }
                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Clears by uId alone through delHistory. The flow matches deleteHistories except for the
     * endpoint and the key, historyClearKey.
     */
    public void clearHistory(int uId) {
        addDisposable(api.delHistory(uId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult mhttpResult) {
                        handleResult(mhttpResult);
                    }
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
                    public void handleResult(HttpResult mhttpResult) {
                        trackEvent(historyClearKey, mhttpResult);
                        postState("-1103");
                    }
                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }
}
