/*
 * An app bar behavior that stops a running fling of the app bar when a nested scroll reaches it.
 * The two-argument constructor creates an OverScroller and uses reflection to place it in the
 * field that an ancestor class uses for flinging. onNestedPreScroll can then see that fling and
 * abort it before delegating. Touch events pass through unchanged.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.blankj.utilcode.util.LogUtils;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent, (AppBarLayout) child, ev);
    }

    /**
     * Leaves scroller null, so fling aborting is off.
     */
    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }


    private void initScroller(Context context) {
        if (scroller != null)
            return;
        scroller = new OverScroller(context);
        try {
            // Looks up mScroller two classes above the runtime class; any failure is ignored, and
            // the scroller then drives no fling.
            Field mScroller = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                  View target, int dx, int dy, int[] consumed, int type) {
        if (scroller != null && scroller.computeScrollOffset()) {
            LogUtils.e("滑动");
            scroller.abortAnimation();
        }
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }

    public boolean handleTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }

}
