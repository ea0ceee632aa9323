/*
 * Loads a page of video news and reports it under a static key made once, on the first
 * construction. The page list goes to trackEvent under homeVideoKey, and then -1103 is posted.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class HomeNewsService extends NewsService {
    public static String homeVideoKey;
    public HomeNewsService() {
        if(homeVideoKey == null){
            homeVideoKey = KeyGenerator.newKey();
        }
    }

    public void loadHomeVideos(int index,int size,int type){
        addDisposable(api.getVideoNews(index,size,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                // An index of 1 posts -1100 when there is no network, and any other index posts
                // -1106. A failure posts -1107 only for index 1, so later pages fail without a
                // state code.
                if(index == 1){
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
                trackEvent(homeVideoKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
               if(index == 1){
                   postState("-1107");
               }
            }
        })
        );
    }


}
