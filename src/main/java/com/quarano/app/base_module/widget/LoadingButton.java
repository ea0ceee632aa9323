/*
 * Draws a turning ring over a text button while its state is LOADING. startLoading creates a
 * repeating animator whose values feed angle and trigger redraws, onDraw paints a 270-degree arc
 * at that angle, and stopLoading cancels the animator and notifies the listener. Both calls ignore
 * repeats. Detaching from the window pauses the ring, and reattaching resumes it.
 */
package com.quarano.app.base_module.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Button (follow / more) that shows a turning ring in its middle while a request runs:
 * startLoading() starts it, stopLoading() ends it. The listener hears the taps, the start and the
 * end of the loading.
 */
public class LoadingButton extends TextView {

    public enum LoadingState {
        IDLE, LOADING
    }

    public interface OnLoadingListener {
        /** The button was tapped. */
        void onButtonClick();

        /** startLoading() began the loading. */
        void onLoadingStart();

        /** stopLoading() ended the loading; state is the state the button is in now. */
        void onLoadingComplete(boolean success, LoadingState state);

        /** Called after onLoadingComplete, once the ring is gone. */
        void onLoadingEnd();

        void onSuccess();

        void onFailure();

        void onCancel();

        void onReset();

        void onLoginRequired(boolean isThirdPartLogin);
    }

    /**
     * One full turn of the ring takes this many milliseconds.
     */
    private static final long TURN_MILLIS = 800;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private LoadingState state = LoadingState.IDLE;
    private ValueAnimator turnAnimator;
    private float angle;
    private OnLoadingListener onLoadingListener;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 2 dp stroke converted with the display density: 2 px at density 1, 6 px at density 3.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    public void startLoading() {
        // A second start while loading is ignored, so only one animator runs and onLoadingStart
        // fires once.
        if (state == LoadingState.LOADING) {
            return;
        }
        state = LoadingState.LOADING;
        turnAnimator = ValueAnimator.ofFloat(0f, 360f);
        turnAnimator.setDuration(TURN_MILLIS);
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the ring turning at a constant speed, with no slowdown at the end of
        // each turn.
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turnAnimator.start();
        // Redraws at once so the ring appears before the first animation frame.
        invalidate();
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingStart();
        }
    }

    public void stopLoading() {
        if (state != LoadingState.LOADING) {
            return;
        }
        // State flips to IDLE before endAnimation runs, which is what lets endAnimation drop the
        // animator.
        state = LoadingState.IDLE;
        endAnimation();
        invalidate();
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingComplete(true, state);
            onLoadingListener.onLoadingEnd();
        }
    }

    @Override
    public boolean performClick() {
        // The listener hears the tap before any OnClickListener that super.performClick runs.
        if (onLoadingListener != null) {
            onLoadingListener.onButtonClick();
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != LoadingState.LOADING) {
            return;
        }
        // The ring spans half the shorter side and is centred: a 200 by 80 button gives size 40
        // and a square from (80,20) to (120,60).
        float size = Math.min(getWidth(), getHeight()) * 0.5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Using the current text colour keeps the ring matching the label, including its state
        // colours.
        ringPaint.setColor(getCurrentTextColor());
        canvas.drawArc(ringBounds, angle, 270f, false, ringPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // While still loading, endAnimation cancels the animator but keeps it, so
        // onAttachedToWindow can start it again.
        endAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == LoadingState.LOADING && turnAnimator != null && !turnAnimator.isRunning()) {
            turnAnimator.start();
        }
    }

    private void endAnimation() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
            // Only a finished load discards the animator; a paused one is kept for reattachment.
            if (state != LoadingState.LOADING) {
                turnAnimator = null;
            }
        }
    }
}
