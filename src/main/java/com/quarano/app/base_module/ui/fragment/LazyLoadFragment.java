/*
 * Defers loading until the fragment first becomes visible, as reported by its user-visible hint.
 * onViewCreated keeps the first view and, if the fragment is already visible, runs onLazyLoad and
 * reports visible. setUserVisibleHint ignores changes until a view exists; after that, it runs the
 * first load on the first visible hint and reports later changes through onVisibilityChanged.
 * isFirstLoad limits onLazyLoad to one call until onDestroy resets the flags.
 */
package com.quarano.app.base_module.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

/**
 * 实现Fragment的懒加载解决方案
 * 只在Fragment可见的时候再进行加载
 */

public abstract class LazyLoadFragment extends Fragment {
    private static final String TAG = "LazyLoadFragment";
    private boolean isFirstLoad = true;     // 第一次加载
    private View rootView;
    private boolean isViewCacheEnabled = true;
    /**
     * True while the fragment counts as visible, so a hide is reported only after a show.
     */
    private boolean isLoaded;

    /**
     * Fragment出现/隐藏会调用方法，即fragment改变可见状态回调，也就是说当Fragment从不可见变为可见或者可见变为不可见时回调。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (isFirstLoad && isVisibleToUser) {
            onLazyLoad();
            isFirstLoad = false;
        }
        // Fragment在ViewPage中切换可见状态，决定调用不同的方法
        if (isVisibleToUser) {
            // Every visible hint is reported, even when the fragment was already visible.
            isLoaded = true;
            onVisibilityChanged(isLoaded);
        } else {
            // A hidden hint is reported only if visible was reported before; for example, a first
            // hint of false gives no callback.
            if (isLoaded) {
                isLoaded = false;
                onVisibilityChanged(isLoaded);
            }
        }
    }

    /**
     * 布局创建完成时回调
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view is kept, so a later onViewCreated neither replaces it nor repeats
        // the first-load check.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                // fragment可见，进行加载数据，ui初始化等
                if (isFirstLoad) {
                    onLazyLoad();
                    isFirstLoad = false;
                }
                onVisibilityChanged(true);
                isLoaded = true;
            }
        }
        // While view caching is on, the kept first view is passed up instead of the new one.
        super.onViewCreated(isViewCacheEnabled ? rootView : view, savedInstanceState);
    }

    /**
     * 子类需要重写这个方法做懒加载操作
     */
    protected void onLazyLoad() {
        // By default this only logs; subclasses put their first load here.
        Log.e(LazyLoadFragment.class.getSimpleName(), "LazyLoadFragment数据加载");
    }

    /**
     * 重置状态
     */
    private void resetState() {
        isFirstLoad = true;
        isViewCacheEnabled = true;
        isLoaded = false;
    }

    /**
     * 可见状态改变时做相应的UI操作
     */
    protected void onVisibilityChanged(boolean visible) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }
}
