/*
 * Issues two network calls through the shared api and reports how each ends as a string state code
 * via postState. Each call is scheduled with SchedulerTransformer.applySchedulers, subscribed with
 * an RxSubscriber and registered through addDisposable. On success the result goes to
 * trackEventWithLabel under one of two static keys, with an id as the label, and then -1103 is
 * posted. The first constructor call creates both keys, and every later instance shares them.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class CategoryNewsService extends NewsService {
    public static String videoNewsCacheKey;
    public static String likeCacheKey;
    /**
     * A key is only created while it is still null, so a second instance keeps the keys made by
     * the first.
     */
    public CategoryNewsService() {
        if (videoNewsCacheKey == null){
            videoNewsCacheKey = KeyGenerator.newKey();
        }
        if(likeCacheKey == null){
            likeCacheKey = KeyGenerator.newKey();
        }
    }

    /**
     * id is not sent to the server. It only becomes the label, as a string, for the like result.
     * userId, vId and type go to likeVideo in that order. With no network it posts -1106, and any
     * other failure posts -1101.
     */
    public void likeVideo(final int id,int userId,int vId,int type){
        addDisposable(api.likeVideo(userId,vId,type)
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
                        trackEventWithLabel(likeCacheKey,"" + id,result);
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String msg) {
                        postState("-1101");
                    }
                }));
    }

    public void loadVideoNews(int index, int cid, boolean isLoadMore){
        // Requests page index with a fixed size of 20 and type 4 for category cid. isLoadMore
        // picks the codes. With no network, a fresh load posts -1100 and a load-more posts -1106.
        // A failure posts -1107 only on a fresh load and nothing when loading more.
        addDisposable(api.getVideoNewsByCid(index,20,cid,4)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        if(!isLoadMore){
                            postState("-1100");
                        }else{
                            postState("-1106");
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HttpResult<List<HomeNewsVo>>)o);
                    }

                    public void handleResult(HttpResult<List<HomeNewsVo>> result){
                        // The label is cid as a string, paired with the list data rather than the
                        // whole HttpResult.
                        trackEventWithLabel(videoNewsCacheKey,"" + cid,result.getData());
                        postState("-1103");
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(!isLoadMore){
                            postState("-1107");
                        }
                    }
                }));
    }
}
