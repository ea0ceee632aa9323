/*
 * Shows a vertical ticker of adapter items that moves up one row at a time. setAutoScrollAdapter
 * builds a column of getVisibleCount rows plus one spare row aligned to the bottom. The first
 * layout sets the view's height to that many rows and moves the spare one row lower. startScroll
 * posts a delayed handler message, and each message runs a paired animation: the column slides up
 * one row while the spare slides in with the next item. When the animation ends, the index
 * advances modulo getCount and the next message is posted, so scrolling repeats until stopScroll.
 */
package com.quarano.app.base_module.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AutoScrollView extends RelativeLayout {
    private int itemHeight = 0;
    private AutoScrollAdapter adapter;
    private LinearLayout container;
    private View nextView;
    private int currentIndex;
    /**
     * Milliseconds used both as the pause before each step and as the length of its animation, so
     * with 1500 one step takes about 3 s.
     */
    private long duration = 1500;
    private AnimatorSet animatorSet;
    /**
     * When a step starts, its new animator puts the column back at 0 and refreshItems rebinds
     * every row from currentIndex, so the rows show what the shifted column showed just before.
     */
    private Animator.AnimatorListener containerAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            refreshItems();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (adapter != null && adapter.getCount() > 0) {
                currentIndex++;
                // Wraps the index: with 5 items and currentIndex 4 it becomes 0.
                currentIndex = currentIndex % adapter.getCount();
                scheduleNext();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Animator.AnimatorListener viewAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (adapter != null && adapter.getCount() > 0) {
                if (nextView.getVisibility() != VISIBLE) {
                    nextView.setVisibility(VISIBLE);
                }
                // The spare shows the item right after the visible ones: with 5 items, 3 visible
                // and currentIndex 4, the rows show 4, 0, 1 and the spare binds (4+3)%5 = 2.
                adapter.bindView(nextView, (currentIndex + adapter.getVisibleCount()) % adapter.getCount());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public AutoScrollView(Context context) {
        super(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once: itemHeight stays 0 until the spare row has been measured with a positive
        // height.
        if (itemHeight == 0 && nextView != null && isAdapterReady()) {
            if (nextView.getHeight() > 0) {
                itemHeight = nextView.getHeight();
                // 重新设置容器高度
                getLayoutParams().height = itemHeight * adapter.getVisibleCount();
                // A 1 ms animation moves the spare down one row; rows 40 px high with 3 visible
                // give a 120 px view with the spare just below its bottom edge.
                ObjectAnimator animator = ObjectAnimator.ofFloat(nextView, "translationY", 0, itemHeight);
                animator.setDuration(1);
                animator.start();
                invalidate();
            }
        }
    }

    private Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Height is read from the spare on every step, so each step moves the column by
            // exactly one row.
            int height = nextView.getHeight();
            ObjectAnimator animator_container = ObjectAnimator.ofFloat(container, "translationY", 0, -height);
            animator_container.addListener(containerAnimatorListener);
            ObjectAnimator animator_hide = ObjectAnimator.ofFloat(nextView, "translationY", height, 0);
            animator_hide.addListener(viewAnimatorListener);
            animatorSet = new AnimatorSet();
            animatorSet.play(animator_container).with(animator_hide);
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
    };

    private void scheduleNext() {
        // Keeps at most one step message pending; a repeated call restarts the delay.
        if (scrollHandler.hasMessages(999)) {
            scrollHandler.removeMessages(999);
        }
        scrollHandler.sendEmptyMessageDelayed(999, duration);
    }

    public void startScroll() {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        } else {
            scheduleNext();
        }
    }

    /**
     * Cancels before removing messages, so a step queued by the ending listener while the set is
     * cancelled is removed as well.
     */
    public void stopScroll() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (scrollHandler.hasMessages(999)) {
            scrollHandler.removeMessages(999);
        }
    }

    public void setAutoScrollAdapter(AutoScrollAdapter adapter) {
        this.adapter = adapter;
        if (isAdapterReady()) {
            setupViews();
        }
    }

    private boolean isAdapterReady() {
        return adapter != null && adapter.getCount() > 0 && adapter.getVisibleCount() > 0;
    }

    /**
     * The spare is added before the column and starts invisible; each of the getVisibleCount rows
     * comes from getView and must not be null.
     */
    private void setupViews() {
        // A second adapter replaces the rows of the first.
        removeAllViews();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        nextView = adapter.getView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(nextView, params);
        nextView.setVisibility(INVISIBLE);
        LayoutParams containerParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, containerParams);
        for (int i = 0; i < adapter.getVisibleCount(); i++) {
            View view = adapter.getView();
            if (view == null) {
                throw new RuntimeException("please return T extends View in the adapter's function(getView)");
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            container.addView(view, lp);
        }
        refreshItems();
    }

    /**
     * Binds row i to (currentIndex + i) % getCount; relies on the column built by setupViews.
     */
    public void refreshItems() {
        for (int i = 0; i < container.getChildCount(); i++) {
            adapter.bindView(container.getChildAt(i), (currentIndex + i) % adapter.getCount());
        }
    }

    public interface AutoScrollAdapter {
        // total number of items
        int getCount();

        // number of items shown at once
        int getVisibleCount();

        View getView();

        void bindView(View view, int position);
    }
}
