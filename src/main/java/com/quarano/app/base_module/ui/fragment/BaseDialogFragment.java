/*
 * Builds a DialogFragment base that inflates the subclass layout, styles the dialog and runs setup
 * hooks in a fixed order. onAttach keeps the context as the host Activity, and onCreate applies
 * the MyDialog style. onViewCreated inits the ImmersionBar helper for this fragment unless
 * isBindEnabled returns false, then calls initViews, initListeners and loadData. onStart, by which
 * time the dialog exists, turns on cancel by outside touch and sets pan mode for the soft
 * keyboard.
 */
package com.quarano.app.base_module.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quarano.app.base_module.R;

import unnamed.ActivityStack;
import com.gyf.barlibrary.ImmersionBar;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;
    protected Activity activity;
    protected Window window;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; any other Context throws a ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is read in onStart because the dialog and its window exist by then.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        window = dialog.getWindow();
        // adjustPan(平移窗口，使输入框不被遮住)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses return false from isBindEnabled to skip the ImmersionBar setup.
        if (isBindEnabled()) {
            bindViews();
        }
        initViews();
        initListeners();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Removes the host activity from ActivityStack only when the host activity is finishing.
        if (activity != null && activity.isFinishing()) {
            ActivityStack.getInstance().removeActivity(activity);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void bindViews() {
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.init();
    }

    protected boolean isBindEnabled() {
        return true;
    }


    public void initListeners() {

    }

    public void initViews() {

    }

    public void loadData() {

    }

    public abstract int getLayoutId();


}
