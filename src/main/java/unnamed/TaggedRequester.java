/*
 * Uploads one multipart part through uploadOss and tracks the response under a key chosen by the
 * caller, so several callers can share this one method. No network posts -1106, and failure posts
 * -1101 with a retry message.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;

import okhttp3.MultipartBody;

public class TaggedRequester extends ServiceRepository2 {


	public void requestTagged(MultipartBody.Part part, Object key){
		addDisposable(api.uploadOss(part)
				.compose(SchedulerTransformer.applySchedulers())
				.subscribeWith(new RxSubscriber() {
					@Override
					protected void onNoNetWork() {
						super.onNoNetWork();
						postState("-1106");
					}

					@Override
					public void onSuccess(Object o) {
						handleResult((HttpResult) o);
					}

					@Override
					public void onFailure(String e) {
						postStateWithMessage("-1101","上传失败,请重试");
					}

					public void handleResult(HttpResult result) {
						// The whole HttpResult is tracked, not just its data.
						trackEvent(key,result);
						postState("-1103");
					}
				})
		);
	}
}
