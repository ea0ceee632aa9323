/*
 * Loads a user's collection list and saves one collect action, reporting each through its own
 * static key and string state codes. The constructor creates each key only while it is still null.
 * Both methods post -1102 on start, -1100 when there is no network, -1103 after success and -1101
 * on failure.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.CollectionVo;

public class CollectionRepository extends ServiceRepository2 {
    public static String collectionsKey;
    public static String collectKey;

    public CollectionRepository() {
        if (collectionsKey == null) {
            collectionsKey = KeyGenerator.newKey();
        }

        if (collectKey == null) {
            collectKey = KeyGenerator.newKey();
        }
    }

    /**
     * Passes getData(), the CollectionVo, to trackEvent under collectionsKey; index and size go to
     * the server unchanged.
     */
    public void loadCollections(int uId, int index, int size) {
        addDisposable(api.getCollects(uId, index, size)
                .compose(SchedulerTransformer.applySchedulers()).
                        subscribeWith(new RxSubscriber<HttpResult<CollectionVo>>() {
            @Override
            public void onSuccess(HttpResult<CollectionVo> modelHttpResult) {
                handleResult(modelHttpResult);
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

            public void handleResult(HttpResult<CollectionVo> modelHttpResult) {
                trackEvent(collectionsKey, modelHttpResult.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String code) {
                postState("-1101");
            }
        }));
    }


    /**
     * Posts uId and nId to saveCollect and hands the whole HttpResult, which has no typed payload,
     * to trackEvent under collectKey.
     */
    public void loadCollectStatus(int uId, int nId) {
        addDisposable(api.saveCollect(uId, nId)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(
                        new RxSubscriber<HttpResult>() {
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
                                trackEvent(collectKey, mhttpResult);
                                postState("-1103");
                            }

                            @Override
                            public void onFailure(String code) {
                                postState("-1101");
                            }
                        }));
    }
}
