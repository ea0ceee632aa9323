/*
 * Loads a page of the user's own news for a given state and records it under one static key,
 * labelled with that state.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class SelfNewsRepository extends ServiceRepository2 {
    public static String selfNewsKey;

    /**
     * The key is created only while null, so all instances share it.
     */
    public SelfNewsRepository() {
        if (selfNewsKey == null) {
            selfNewsKey = KeyGenerator.newKey();
        }
    }

    /**
     * state is final because handleResult reads it later. It is sent to getSelfNews and also
     * becomes the label, so state 1 gives "1".
     */
    public void loadSelfNews(final int state, int index) {
        addDisposable(api.getSelfNews(state, index)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<HomeNewsVo>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<HomeNewsVo>> modelHttpResult) {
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
                    // The list inside the result is recorded before -1103 is posted; onStart posts
                    // -1102, and the no-network case posts -1100.
                    public void handleResult(HttpResult<List<HomeNewsVo>> modelHttpResult) {
                        trackEventWithLabel(selfNewsKey, state + "", modelHttpResult.getData());
                        postState("-1103");
                    }
                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }
}
