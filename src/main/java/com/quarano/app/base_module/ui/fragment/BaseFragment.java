/*
 * Builds a fragment base on SupportFragment that inflates the subclass layout and runs initView,
 * initData, initListeners and loadContent, in that order, inside onCreateView before the view is
 * returned. The loading, message and no-network calls are forwarded to the host, which must be a
 * BaseActivity, and are skipped while getActivity() is null. showContent hides the loading dialog
 * and walks the view tree so that every StateView shows its content. onLazyInitView is passed on
 * to onLazyInit, and the EventBus helpers register or unregister only when the current state
 * differs.
 */
package com.quarano.app.base_module.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.nukc.stateview.StateView;
import com.quarano.app.base_module.ui.activity.BaseActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends SupportFragment {
    protected FragmentActivity activity;
    protected Context context;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // getView() is still null while these hooks run, so subclasses should reach views through
        // findView or getRootView.
        initView(savedInstanceState);
        initData();
        initListeners();
        loadContent();
        return rootView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        this.onLazyInit();
    }

    public void showLoadingDialog(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingDialog(message);
        }
    }

    /**
     * The message is shown through the activity's loading dialog.
     */
    public void showMessage(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingDialog(message);
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    public void showLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingDialog("");
        }
    }

    /**
     * Ends the loading state: the activity's loading dialog and every StateView of this page give
     * way to the content.
     */
    public void showContent() {
        hideLoading();
        showContentOf(rootView);
    }

    private void showContentOf(View view) {
        // A StateView gets showContent and its children are not walked; any other ViewGroup is
        // searched child by child, at any depth.
        if (view instanceof StateView) {
            ((StateView) view).showContent();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showContentOf(group.getChildAt(i));
            }
        }
    }

    public void showNoNetwork() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showNoNetwork();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity's loading dialog when this view is destroyed.
        hideLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other Context throws a ClassCastException
        // here.
        this.activity = (FragmentActivity) context;
        this.context = context;
    }

    protected void onLazyInit() {

    }

    public View getRootView() {
        return rootView;
    }

    protected <T extends View> T findView(int viewId) {
        // rootView is null until onCreateView has run, so calling this earlier throws a
        // NullPointerException.
        return rootView.findViewById(viewId);
    }

    protected abstract int getLayoutId();

    /**
     * 加载数据(数据分发阶段)
     */
    public abstract void loadContent();

    public abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    public void initListeners() {

    }

    // =========<观察者模式>===============

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

}
