package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container that lets the user drag its content down to close the screen: the content follows
 * the finger and shrinks while the background fades; released far enough down, the swipe is
 * finished, otherwise the content springs back. A drag starts only when it goes mainly downwards
 * and the OnGestureListener allows it (e.g. the picture is not zoomed).
 */
public class MNGestureView extends RelativeLayout {

    public interface OnGestureListener {
        boolean canSwipe();
    }

    public interface OnSwipeListener {
        /** The content was dragged down by progress pixels. */
        void onSwipeProgress(float progress);

        /** The content was released far enough down: the screen should close. */
        void onSwipeFinished();

        /** The content was released too early and goes back. */
        void onSwipeReleased();
    }

    private static final float MIN_CONTENT_SCALE = 0.5f;
    private static final int RESTORE_DURATION = 200;

    private final int touchSlop;
    private OnGestureListener onGestureListener;
    private OnSwipeListener onSwipeListener;
    /**
     * Raw screen coordinates are used so the moving content does not shift its own reference
     * point.
     */
    private float downX;
    private float downY;
    private boolean swiping;

    public MNGestureView(Context context) {
        this(context, null);
    }

    public MNGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.onGestureListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    // Touches are watched here rather than in onInterceptTouchEvent, because a zoomable child
    // forbids its parents to intercept.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Starts only for one finger, past the touch slop, and more than twice as far down
                // as sideways. 30 px down with 10 px sideways qualifies; 30 with 20 does not.
                if (!swiping && ev.getPointerCount() == 1 && dy > touchSlop && dy > Math.abs(dx) * 2
                        && onSwipeListener != null && onGestureListener != null && onGestureListener.canSwipe()) {
                    swiping = true;
                    // Moving the origin by the slop makes the content start at 0 instead of
                    // jumping by the slop.
                    downY += touchSlop;
                    dy -= touchSlop;
                    // Children get a cancel so they drop the gesture they had begun, such as a
                    // press or a pan.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Upward drags past the start are clamped to 0, while sideways motion follows
                    // the finger.
                    moveContent(Math.max(0, dy), dx);
                    onSwipeListener.onSwipeProgress(Math.max(0, dy));
                    // Consumed while swiping, so children see no moves after the cancel.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float offset = ev.getRawY() - downY;
                    // Closes only when lifted more than a fifth of the height down, which on a
                    // 1000 px view means past 200 px. A cancel always springs back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > getHeight() / 5f) {
                        onSwipeListener.onSwipeFinished();
                    } else {
                        restoreContent();
                        onSwipeListener.onSwipeReleased();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveContent(float offsetY, float offsetX) {
        // fraction is the drag over the height, capped at 1. A zero height, before layout, gives
        // 0.
        float fraction = getHeight() > 0 ? Math.min(1f, offsetY / getHeight()) : 0f;
        // The content shrinks with the drag but not below 0.5. A 300 px drag on a 1000 px view
        // gives scale 0.7 and background alpha 178.
        float scale = Math.max(MIN_CONTENT_SCALE, 1f - fraction);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A running restore animation is cancelled so it does not fight the finger.
            child.animate().cancel();
            child.setTranslationY(offsetY);
            child.setTranslationX(offsetX);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        setBackgroundAlpha((int) (255 * (1f - fraction)));
    }

    private void restoreContent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f)
                    .setDuration(RESTORE_DURATION).start();
        }
        // The background returns to full at once while the content animates back.
        setBackgroundAlpha(255);
    }

    private void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate keeps the alpha change off other views that share the drawable's state. The
            // alpha is clamped to 0–255.
            background.mutate().setAlpha(Math.max(0, Math.min(255, alpha)));
        }
    }
}
