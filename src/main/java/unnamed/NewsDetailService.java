/*
 * Runs the like, collect, post-comment, comment-list and topic-detail requests against the shared
 * api and reports each outcome as a string state code through postState. Every call follows one
 * path: schedule with SchedulerTransformer.applySchedulers, subscribe with an RxSubscriber, and
 * register through addDisposable. On success the body or the whole result goes to trackEvent under
 * that call's own static key, and then -1103 is posted. The five keys are static and are made
 * lazily by the first constructor call, so all instances share them.
 */
package unnamed;

import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

public class NewsDetailService extends NewsService {
    public static String collectKey;
    public static String likeKey;
    public static String topicDetailKey;
    public static String commentsKey;
    public static String postCommentKey;
    /**
     * Each key is created only while it is still null, so later instances reuse the keys of the
     * first instance.
     */
    public NewsDetailService() {
        if(topicDetailKey == null){
            topicDetailKey = KeyGenerator.newKey();
        }
        if(commentsKey == null){
            commentsKey = KeyGenerator.newKey();
        }
        if(postCommentKey == null){
            postCommentKey = KeyGenerator.newKey();
        }
        if(collectKey == null){
            collectKey = KeyGenerator.newKey();
        }
        if(likeKey == null){
            likeKey = KeyGenerator.newKey();
        }
    }

    /**
     * Goes through the same likeVideo endpoint used for video likes, with nId sent in the vId
     * field. The whole HttpResult is tracked, not its data. With no network it posts -1106, and a
     * failure posts -1101.
     */
    public void likeNews(int uId,int nId,int type){
        addDisposable(api.likeVideo(uId,nId,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult)o);
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1106");
            }

            public void handleResult(HttpResult result){
                trackEvent(likeKey,result);
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1101");
            }
        }));
    }

    /**
     * Follows the same flow as likeNews but calls saveCollect, and the full HttpResult is tracked
     * under collectKey.
     */
    public void collectNews(int uId,int nId,int type){
        addDisposable(api.saveCollect(uId,nId,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult)o);
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1106");
            }

            public void handleResult(HttpResult result){
                trackEvent(collectKey,result);
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1101");
            }
        }));
    }


    public void postComment(int userId,String content,int topComId,int nId,int childComId,int puId,int isVideo,int isTc,int type){
        // Arguments map by position onto postNewsComment's fields: userId to uId, content to
        // content, topComId to flag, nId to nId, isTc to pId, puId to puId, isVideo to type and
        // type to source. On success only the returned comment entry, the result's data, is
        // tracked.
        addDisposable(api.postNewsComment(userId,content,topComId,nId,isTc,puId,isVideo,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1106");
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult<CommendVo.ListBean>)o);
            }

            public void handleResult(HttpResult<CommendVo.ListBean> result){
                trackEvent(postCommentKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1101");
            }
        })
        );
    }

    public void loadComments(int id,int type,int page){
        // The user id comes from BaseApplication. The request always asks for index 1 with size 3,
        // whatever page is passed. page only decides the reporting: with page 1, no network and
        // failure post nothing, and otherwise they post -1106 and -1101.
        addDisposable(api.getNewsComments(BaseApplication.getInstance().getUserId(),id,1,3,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                if(page != 1){
                    postState("-1106");
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult<CommendVo>)o);
            }

            public void handleResult(HttpResult<CommendVo> result){
                trackEvent(commentsKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                if(page != 1) {
                    postState("-1101");
                }
            }
        }));
    }

    public void loadTopicDetail(int tId){
        // Logs the topic id at error level before the request is made.
        LogUtils.e("id:" + tId);
        // Both no network (-1100) and failure (-1107) are reported on every call, with no page
        // check.
        addDisposable(api.getTopicNews(tId)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult<SpecialNewsDetailsVo>)o);
            }

            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1100");
            }

            public void handleResult(HttpResult<SpecialNewsDetailsVo> result){
                trackEvent(topicDetailKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1107");
            }
        })
        );
    }
}
