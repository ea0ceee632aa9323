/*
 * A pager-like LinearLayoutManager. On attach it installs a PagerSnapHelper, unless the list
 * already has a fling listener, and a child-detach listener. After the first layout with children
 * it reports the first child once through onInitComplete. Each time scrolling goes idle, it
 * reports the settled view's position and whether it is the last. Each detached child goes to
 * onPageRelease with the direction of the latest scroll step, which drift carries from the scroll
 * methods to the listener.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.OnViewPagerListener;

/**
 * A LinearLayoutManager that moves one full-size item at a time, like a ViewPager, and reports
 * the page that was settled on and the pages that left the screen.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    /**
     * The last dx or dy handed to a scroll method; zero or positive is reported to onPageRelease
     * as true.
     */
    private int drift;
    /**
     * Reset on detach, so a list that is attached again reports its first page anew.
     */
    private boolean initReported;
    /**
     * True only when this manager attached snapHelper itself, so detach removes a helper only if
     * it put it there.
     */
    private boolean snapAttached;

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Re-attaching to the same list must not add the child listener twice; switching lists
        // takes it off the old list first.
        if (recyclerView != view) {
            if (recyclerView != null) {
                recyclerView.removeOnChildAttachStateChangeListener(attachListener);
            }
            recyclerView = view;
            // The host may have put its own snap helper on the list already; this one then only
            // finds the settled page.
            if (view.getOnFlingListener() == null) {
                snapHelper.attachToRecyclerView(view);
                snapAttached = true;
            }
            view.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        if (snapAttached) {
            snapHelper.attachToRecyclerView(null);
            snapAttached = false;
        }
        recyclerView = null;
        initReported = false;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Waits for a layout that produced children; with an empty adapter, later layouts keep
        // trying.
        if (!initReported && listener != null && getChildCount() > 0) {
            initReported = true;
            listener.onInitComplete(getChildAt(0));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        // The second argument is position == itemCount - 1: with 5 items, settling on position 4
        // reports true.
        int position = getPosition(snapView);
        listener.onPageSelected(position, position == getItemCount() - 1, snapView);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (listener != null) {
                        // In a non-reversed list, a positive drift means the last step scrolled
                        // toward higher positions.
                        listener.onPageRelease(drift >= 0, getPosition(view), view);
                    }
                }
            };
}
