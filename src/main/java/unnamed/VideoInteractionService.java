/*
 * Sends click, like and follow actions and loads video pages through the shared api, reporting
 * outcomes as string state codes via postState. Each call is scheduled with
 * SchedulerTransformer.applySchedulers, subscribed with an RxSubscriber and registered through
 * addDisposable. Successful like, follow and list results go to trackEvent under one of three
 * static keys, and then -1103 is posted. The keys are created on the first construction and shared
 * by all instances.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class VideoInteractionService extends NewsService {
    public static String followCacheKey;
    public static String videoListKey;
    /**
     * This field is separate from NewsDetailService.likeKey and gets its own KeyGenerator.newKey()
     * value.
     */
    public static String likeKey;
    public VideoInteractionService() {
        if(followCacheKey == null){
            followCacheKey = KeyGenerator.newKey();
        }
        if(videoListKey == null){
            videoListKey = KeyGenerator.newKey();
        }
        if(likeKey == null){
            likeKey = KeyGenerator.newKey();
        }
    }

    /**
     * Success and failure are both ignored and no state code is posted. Network loss is left to
     * RxSubscriber's own onNoNetWork.
     */
    public void recordClick(int nId){
        addDisposable(api.recordNewsClick(nId)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult)o);
            }

            public void handleResult(HttpResult result){

            }
            @Override
            public void onFailure(String msg) {

            }
        }));
    }


    /**
     * Follows the same flow as NewsDetailService.likeNews: the whole HttpResult is tracked, no
     * network posts -1106, and a failure posts -1101.
     */
    public void like(int userId,int vId,int likeType){
        addDisposable(api.likeVideo(userId,vId,likeType)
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
                        handleResult((HttpResult)o);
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

    public void follow(int userId,int target){
        // The follow type is fixed at 2, and target is sent as nId. No network posts -1100 here,
        // not the -1106 used by like.
        addDisposable(api.saveFollow(userId,target,2)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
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
            public void onSuccess(Object o) {
                handleResult((HttpResult)o);
            }

            public void handleResult(HttpResult result){
                trackEvent(followCacheKey,result);
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1101");
            }
        }));
    }

    public void loadVideos(int index, int size, int type){
        // Posts -1106 for no network and -1101 for failure on every page, with no special case for
        // index 1. HomeNewsService.loadHomeVideos calls the same endpoint but does treat index 1
        // differently.
        addDisposable(api.getVideoNews(index,size,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                postState("-1106");
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult<List<HomeNewsVo>>)o);
            }

            public void handleResult(HttpResult<List<HomeNewsVo>> result){
                trackEvent(videoListKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
                postState("-1101");
            }
        }));
    }

}
