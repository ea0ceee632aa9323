/*
 * Builds a fragment base that creates its view model from the fragment's first generic type
 * argument and reacts to repository state codes. initView gets the view model through
 * ViewModelProviders and, when its repository is a BaseViewModel, observes that repository's
 * stateLiveData with stateObserver. stateObserver turns each code into loading, empty, no-network
 * and load-state callbacks. initListeners then calls onDataChanged, where subclasses can subscribe
 * through observeLiveData; each key it records is removed from EventManager in onDestroyView.
 */
package com.quarano.app.base_module.ui.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.data.StateVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventManager;
import unnamed.BaseViewModel;
import unnamed.TypeUtils;

public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {
    protected T viewModel;
    /**
     * Keys recorded by observeLiveData, in call order, so that removeObservers can release them.
     */
    private List<Object> liveDataKeys = new ArrayList<>();

    @Override
    public void initView(Bundle bundle) {
        // 创建ViewModel
        viewModel = createViewModel(this, (Class<T>) TypeUtils.getGenericClass(this, 0));
        // Without a BaseViewModel repository, no state is observed and none of the state hooks
        // below ever run.
        if (viewModel != null && viewModel.repository instanceof BaseViewModel) {
            // 接受仓库状态
            ((BaseViewModel) viewModel.repository).stateLiveData.observe(this, stateObserver);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // 监听LiveData数据更新
        onDataChanged();
    }

    protected <T> MutableLiveData<T> observeLiveData(Object key, Class<T> type) {
        return observeLiveData(key, null, type);
    }

    /**
     * With an empty or null tag, the key itself is cast to String, so a non-String key throws a
     * ClassCastException; otherwise key and tag are joined, for example "news" and "_1" give
     * "news_1".
     */
    protected <T> MutableLiveData<T> observeLiveData(Object key, String tag, Class<T> type) {
        String liveDataKey;
        if (TextUtils.isEmpty(tag)) {
            liveDataKey = (String) key;
        } else {
            liveDataKey = key + tag;
        }
        liveDataKeys.add(liveDataKey);
        // EventManager receives the key and tag separately, while removal later uses the joined
        // string recorded above.
        return EventManager.getInstance().with(key, tag, type);
    }


    /**
     * The view model is scoped to the given fragment, so the same instance comes back for that
     * fragment across configuration changes.
     */
    protected <T extends ViewModel> T createViewModel(BaseFragment frg, @NonNull Class<T> modelClass) {
        return ViewModelProviders.of(frg).get(modelClass);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after BaseFragment's onDestroyView, which has already hidden the loading dialog.
        removeObservers();
    }

    private void removeObservers() {
        if (liveDataKeys != null && liveDataKeys.size() > 0) {
            for (int i = 0; i < liveDataKeys.size(); i++) {
                EventManager.getInstance().remove(liveDataKeys.get(i));
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 处理Mode层状态字符串
     */
    public void onStateMessage(String stateMessage) {
    }

    /**
     * @param state 加载状态
     */
    public void onLoadState(int state) {

    }

    protected void onDataChanged() {

    }

    public void onEmpty() {

    }

    public void onNetError() {

    }

    protected Observer<StateVo> stateObserver = new Observer<StateVo>() {

        @Override
        public void onChanged(@Nullable StateVo stateVo) {
            handleState(stateVo);
        }

        public void handleState(@Nullable StateVo stateVo) {
            if (!TextUtils.isEmpty(stateVo.state)) {
                String state = stateVo.state;
                // Every non-empty code reaches onStateMessage first, including codes that match
                // none of the branches below.
                onStateMessage(state);
                // -1102 shows loading; -1101 and -1103 hide it; -1100 calls onEmpty and then hides
                // it; -1104 and -1105 pass 1 and 2 to onLoadState; -1106 shows the no-network
                // notice and hides loading; -1107 calls onNetError.
                if ("-1102".equals(state)) {
                    showLoadingDialog("");
                } else if ("-1101".equals(state)) {
                    hideLoading();
                } else if ("-1100".equals(state)) {
                    onEmpty();
                    hideLoading();
                } else if ("-1103".equals(state)) {
                    hideLoading();
                } else if ("-1104".equals(state)) {
                    LogUtils.e("新闻加载状态");
                    onLoadState(1);
                } else if ("-1105".equals(state)) {
                    onLoadState(2);
                } else if ("-1106".equals(state)) {
                    showNoNetwork();
                    hideLoading();
                } else if ("-1107".equals(state)) {
                    onNetError();
                }
            }
        }
    };

}
