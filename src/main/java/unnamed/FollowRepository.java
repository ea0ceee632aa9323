/*
 * Loads the two follow lists for a user and saves a follow change, reporting each through a static
 * key and string state codes. Keys are created only while null, so all instances share them.
 * loadFollowing and loadFollowers differ only in endpoint and key. saveFollowState also carries a
 * caller-supplied label through to trackEventWithLabel along with the result.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.user_module.ui.data.pojo.FollowVo;

public class FollowRepository extends ServiceRepository2 {
    public static String followingKey;
    public static String followerKey;
    public static String followSaveKey;

    public FollowRepository() {
        if (followingKey == null) {
            followingKey = KeyGenerator.newKey();
        }
        if (followerKey == null) {
            followerKey = KeyGenerator.newKey();
        }
        if (followSaveKey == null) {
            followSaveKey = KeyGenerator.newKey();
        }
    }

    /**
     * Uses getFollowList and records getData() under followingKey; trackEvent always runs before
     * -1103 is posted.
     */
    public void loadFollowing(int uId, int index, int size) {
        addDisposable(api.getFollowList(uId, index, size)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<FollowVo>>() {
                    @Override
                    public void onSuccess(HttpResult<FollowVo> modelHttpResult) {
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

                    public void handleResult(HttpResult<FollowVo> modelHttpResult) {
                        trackEvent(followingKey, modelHttpResult.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * Follows the same flow as loadFollowing but calls getFollowMeList and records under
     * followerKey, so the two lists never share a key.
     */
    public void loadFollowers(int uId, int index, int size) {
        addDisposable(api.getFollowMeList(uId, index, size)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<FollowVo>>() {
                    @Override
                    public void onSuccess(HttpResult<FollowVo> modelHttpResult) {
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
                    public void handleResult(HttpResult<FollowVo> modelHttpResult) {
                        trackEvent(followerKey, modelHttpResult.getData());
                        postState("-1103");
                    }
                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }

    /**
     * label is final because the anonymous subscriber reads it later in handleResult. uId and nId
     * pass through unchanged, while type is fixed at 2 for every call.
     */
    public void saveFollowState(int uId, int nId, final String label) {
        addDisposable(api.saveFollow(uId, nId, 2)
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
                    // Unlike the list loads, this passes the whole HttpResult, together with the
                    // label, to trackEventWithLabel under followSaveKey.
                    public void handleResult(HttpResult mhttpResult) {
                        trackEventWithLabel(followSaveKey, label, mhttpResult);
                        postState("-1103");
                    }
                    @Override
                    public void onFailure(String code) {
                        postState("-1101");
                    }
                }));
    }
}
