/*
 * Base for view models that publish state updates through LiveData, collect RxJava subscriptions
 * so they can be released together, and forward analytics events to EventManager.
 */
package unnamed;

import android.arch.lifecycle.MutableLiveData;

import com.quarano.app.base_module.data.StateVo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseViewModel {

    /**
     * 状态的livedata
     */
    public MutableLiveData<StateVo> stateLiveData = new MutableLiveData<>();
    private CompositeDisposable compositeDisposable;


    protected void postState(String state) {
        postStateWithMessage(state, "");
    }

    /**
     * postValue may be called off the main thread; if several posts arrive before the main thread
     * runs, only the last value is delivered.
     */
    protected void postStateWithMessage(String state, String msg) {
        if (null != stateLiveData) {
            StateVo stateVo = new StateVo();
            stateVo.state = state;
            stateVo.message = msg;
            stateLiveData.postValue(stateVo);
        }
    }

    protected void addDisposable(Disposable disposable) {
        // The container is created lazily on the first add.
        if (null == compositeDisposable) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }


    public void clearDisposables() {
        // clear disposes the held subscriptions but keeps the container usable, so addDisposable
        // still works after this call.
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    /**
     * Forwards the event without a label; ignored when o is null.
     */
    protected void trackEvent(Object o, Object data) {
        if (o == null) {
            return;
        }
        trackEventWithLabel(o, null, data);
    }

    protected void trackEventWithLabel(Object o, String label, Object data) {
        EventManager.getInstance().onEvent(o, label, data);
    }

}
