/*
 * Builds on BaseActivity by creating the screen's view model in initView and subscribing to the
 * repository's load-state LiveData. Each state code is turned into a loading-dialog call and an
 * error callback. observeLiveData records every bus key a screen uses, so onDestroy can drop the
 * keys no screen still observes. afterInit runs once BaseActivity's whole onCreate sequence is
 * done.
 */
package com.quarano.app.base_module.ui.activity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarano.app.base_module.data.StateVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewModel;
import unnamed.EventManager;
import unnamed.TypeUtils;

/**
 * Screen with a view model of its first type argument; it follows the repository's load states
 * and removes its bus keys when destroyed.
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity {
    protected T viewModel;
    private List<String> liveDataKeys = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void initView(Bundle savedInstanceState) {
        // Subclasses that override initView must call super first, or viewModel stays null and the
        // state observer is never attached.
        viewModel = (T) ViewModelProviders.of(this).get((Class<T>) TypeUtils.getGenericClass(this, 0));
        if (viewModel.repository instanceof BaseViewModel) {
            ((BaseViewModel) viewModel.repository).stateLiveData.observe(this, stateObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has finished setupToolbar, initView, initData and
        // initListener, so viewModel exists when afterInit observes data.
        afterInit();
    }

    /**
     * Runs after initListener; screens observe their LiveData here.
     */
    protected void afterInit() {
    }

    protected <V> MutableLiveData<V> observeLiveData(Object key, Class<V> type) {
        return observeLiveData(key, null, type);
    }

    protected <V> MutableLiveData<V> observeLiveData(Object key, String tag, Class<V> type) {
        // The stored key is the plain key when tag is empty, otherwise key and tag joined: key
        // "news" with tag "top" gives "newstop".
        liveDataKeys.add(TextUtils.isEmpty(tag) ? String.valueOf(key) : key + tag);
        return EventManager.getInstance().with(key, tag, type);
    }

    /**
     * A request found no network.
     */
    public void onLoadError() {
    }

    /**
     * A first load failed; the screen offers a reload.
     */
    public void onReloadRequired() {
    }

    public void onResumed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String key : liveDataKeys) {
            // a key that another open screen still observes stays with it
            if (!EventManager.getInstance().with(key, null, Object.class).hasObservers()) {
                EventManager.getInstance().remove(key);
            }
        }
    }

    /**
     * Created by a field initializer, so it exists before onCreate and initView can pass it to
     * observe.
     */
    protected Observer<StateVo> stateObserver = stateVo -> {
        if (stateVo == null || TextUtils.isEmpty(stateVo.state)) {
            return;
        }
        // Three codes only hide the loading dialog, "-1100" also calls onLoadError and "-1107"
        // calls onReloadRequired; any other code, or a null or empty state, leaves the screen
        // unchanged.
        switch (stateVo.state) {
            case "-1101":
            case "-1103":
            case "-1106":
                dismissLoading();
                break;
            case "-1100":
                dismissLoading();
                onLoadError();
                break;
            case "-1107":
                dismissLoading();
                onReloadRequired();
                break;
            default:
                break;
        }
    };
}
