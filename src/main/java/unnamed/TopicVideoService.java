/*
 * Loads a page of topic videos and reports it under topicVideoKey, a static key made once on the
 * first construction. The list goes to trackEvent before -1103 is posted.
 */
package unnamed;

import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class TopicVideoService extends NewsService {
    public static String topicVideoKey;
    public TopicVideoService() {
        if(topicVideoKey == null){
            topicVideoKey = KeyGenerator.newKey();
        }
    }

    public void loadTopicList(int index,int pageSize,int type){
        addDisposable(api.getTopicList(index,pageSize,type)
        .compose(SchedulerTransformer.applySchedulers())
        .subscribeWith(new RxSubscriber() {
            @Override
            protected void onNoNetWork() {
                super.onNoNetWork();
                // For index 1, no network posts -1100 and a failure posts -1107. For any other
                // index, no network posts -1106 and a failure posts nothing.
                if(index == 1){
                    postState("-1100");
                }else{
                    postState("-1106");
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((HttpResult<List<SpecialVideoVo>>)o);
            }

            public void handleResult(HttpResult<List<SpecialVideoVo>> result){
                trackEvent(topicVideoKey,result.getData());
                postState("-1103");
            }

            @Override
            public void onFailure(String msg) {
               if(index == 1){
                   postState("-1107");
               }
            }
        }));
    }
}
