package com.github.nukc.stateview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for StateView (com.github.nukc.stateview): an invisible view put into a parent, over
 * the content. showEmpty / showRetry / showLoading inflate the matching layout into the
 * parent at its place the first time (reporting it to the OnInflateListener) and show only that
 * one; showContent hides them all. A tap on the retry view shows loading and calls the
 * OnRetryClickListener. A parent that cannot overlay children (LinearLayout, ScrollView, ...)
 * is first wrapped in a FrameLayout, as the library does.
 */
public class StateView extends View {

    public static final int EMPTY = 0x00000000;
    public static final int RETRY = 0x00000001;
    public static final int LOADING = 0x00000002;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnInflateListener {
        void onInflate(int viewType, View view);
    }

    private int emptyResource = R.layout.base_empty;
    private int retryResource = R.layout.base_retry;
    private int loadingResource = R.layout.base_loading;
    private View emptyView;
    private View retryView;
    private View loadingView;
    private OnRetryClickListener retryClickListener;
    private OnInflateListener inflateListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public static StateView inject(View view) {
        if (view instanceof ViewGroup) {
            return inject((ViewGroup) view);
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return inject((ViewGroup) parent);
        }
        throw new ClassCastException("view or its parent must be a ViewGroup");
    }

    public static StateView inject(ViewGroup parent) {
        if (parent instanceof LinearLayout || parent instanceof ScrollView || parent instanceof ScrollingView
                || parent instanceof AdapterView) {
            parent = wrap(parent);
        }
        StateView stateView = new StateView(parent.getContext());
        parent.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    /** Returns a FrameLayout in which the StateView can cover what parent shows. */
    private static ViewGroup wrap(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        ViewParent grand = parent.getParent();
        if (grand instanceof ViewGroup) {
            // Put the frame where the parent was and the parent inside it.
            ViewGroup grandGroup = (ViewGroup) grand;
            int index = grandGroup.indexOfChild(parent);
            frame.setLayoutParams(parent.getLayoutParams());
            grandGroup.removeView(parent);
            grandGroup.addView(frame, index);
            frame.addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frame;
        }
        // A detached root (e.g. a fragment's view before it is attached): move its children into
        // the frame, inside a copy of a LinearLayout so they keep their arrangement.
        ViewGroup holder = parent;
        if (parent instanceof LinearLayout) {
            LinearLayout copy = new LinearLayout(parent.getContext());
            copy.setOrientation(((LinearLayout) parent).getOrientation());
            holder = copy;
        } else if (parent.getChildCount() != 1) {
            throw new IllegalStateException("a scrolling view must have exactly one child to inject a StateView");
        }
        if (holder != parent) {
            while (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                parent.removeViewAt(0);
                holder.addView(child);
            }
            frame.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            frame.addView(child);
        }
        parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public void setEmptyResource(@LayoutRes int emptyResource) {
        this.emptyResource = emptyResource;
    }

    public void setRetryResource(@LayoutRes int retryResource) {
        this.retryResource = retryResource;
    }

    public void setLoadingResource(@LayoutRes int loadingResource) {
        this.loadingResource = loadingResource;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        this.inflateListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public View showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(emptyResource, EMPTY);
        }
        show(emptyView);
        return emptyView;
    }

    public View showRetry() {
        if (retryView == null) {
            retryView = inflate(retryResource, RETRY);
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryClickListener != null) {
                        showLoading();
                        retryClickListener.onRetryClick();
                    }
                }
            });
        }
        show(retryView);
        return retryView;
    }

    public View showLoading() {
        if (loadingView == null) {
            loadingView = inflate(loadingResource, LOADING);
        }
        show(loadingView);
        return loadingView;
    }

    private void show(View shown) {
        for (View view : new View[]{emptyView, retryView, loadingView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }

    /** Inflates the layout into the parent at this view's index, so it lies over the content. */
    private View inflate(@LayoutRes int layoutResource, int viewType) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            throw new IllegalStateException("StateView must have a parent");
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        view.setClickable(true);
        view.setVisibility(GONE);
        parent.addView(view, parent.indexOfChild(this));
        if (inflateListener != null) {
            inflateListener.onInflate(viewType, view);
        }
        return view;
    }
}
