/*
 * Loads a news item's detail and creates or edits works, tracking each result under a static key.
 * Every method composes its API call with SchedulerTransformer, subscribes an RxSubscriber and
 * registers it via addDisposable. On success it tracks the result and posts -1103; on failure it
 * posts -1101. None of the three methods overrides onNoNetWork, so that case gets only the base
 * RxSubscriber handling. Create and edit read the user id from BaseApplication at call time
 * instead of taking it as a parameter.
 */
package unnamed;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.List;

public class WorkPublishRequester extends ServiceRepository2 {

    public static String updateWorkKey, createWorkKey,reserveKey,newsKey;
    /**
     * Keys are generated only while null, so all instances share the first set.
     */
    public WorkPublishRequester(){
        updateWorkKey = updateWorkKey == null ? KeyGenerator.newKey(): updateWorkKey;
        createWorkKey = createWorkKey == null ? KeyGenerator.newKey(): createWorkKey;
        reserveKey = reserveKey == null ? KeyGenerator.newKey(): reserveKey;
        newsKey = newsKey == null ? KeyGenerator.newKey(): newsKey;
    }

    public void loadHomeNews(int nStatus){
        // nStatus is the only argument to getSimpleDetail, and the returned HomeNewsVo data is
        // tracked under newsKey.
        addDisposable(api.getSimpleDetail(nStatus)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber(){
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // -1102 is posted when the subscription starts, before the response
                        // arrives.
                        postState("-1102");

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HttpResult<HomeNewsVo>) o);
                    }

                    @Override
                    public void onFailure(String e) {
                        postState("-1101");
                    }

                    public void handleResult(HttpResult<HomeNewsVo> result) {
                        trackEvent(newsKey,result.getData());
                        postState("-1103");
                    }
                })
        );
    }

    public void addWork(List<String> listVideourl,int nType,String sDesc,  String sKeyWord, String sMineUrl, String title,int nVideoTime) {
        // The arguments are reordered for pubNews: type, current user id, keyword, title,
        // sMineUrl, video URL list, description and video time.
        addDisposable(api.pubNews(nType ,BaseApplication.getInstance().getUserId(),sKeyWord,
                title,sMineUrl,listVideourl,sDesc,nVideoTime)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {


                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult) o);
                          }


                          public void handleResult(HttpResult result) {
                              // The whole HttpResult is tracked under createWorkKey, not its data.
                              trackEvent(createWorkKey,result);
                              postState("-1103");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }


                      })
        );
    }


    public void updateWork(List<String> listVideourl,int nType,String sDesc,  String sKeyWord, String sMineUrl, String title,int nVideoTime) {
        // Takes the same arguments as addWork in the same order, but calls editNews and tracks the
        // whole HttpResult under updateWorkKey.
        addDisposable(api.editNews(nType ,BaseApplication.getInstance().getUserId(),sKeyWord,
                title,sMineUrl,listVideourl,sDesc,nVideoTime)
                .compose(SchedulerTransformer.applySchedulers())
                      .subscribeWith(new RxSubscriber() {


                          @Override
                          public void onSuccess(Object o) {
                              handleResult((HttpResult) o);
                          }


                          public void handleResult(HttpResult result) {
                              trackEvent(updateWorkKey,result);
                              postState("-1103");
                          }

                          @Override
                          public void onFailure(String e) {
                              postState("-1101");
                          }


                      })
        );
    }
}
