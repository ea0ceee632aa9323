/*
 * Loads one page of user messages for a source and records it under a single static key, labelled
 * by that source.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;

public class MessageRepository extends ServiceRepository2 {
    public static String messagesKey;

    public MessageRepository() {
        if (messagesKey == null) {
            messagesKey = KeyGenerator.newKey();
        }
    }

    /**
     * Page size is fixed at 15. source is final so the subscriber can turn it into the label, e.g.
     * source 2 gives "2", which keeps pages from different sources under separate labels of
     * messagesKey.
     */
    public void loadMessages(final int source, int index) {
        addDisposable(api.getUserMessage(source, index, 15)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<MessagesVo>>() {

                    @Override
                    public void onSuccess(HttpResult<MessagesVo> httpResult) {
                        handleResult(httpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // The no-network case posts -1106 here, not -1100, and there is no onStart
                        // post.
                        postState("-1106");
                    }

                    public void handleResult(HttpResult<MessagesVo> httpResult) {
                        trackEventWithLabel(messagesKey, source + "", httpResult.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }
}
