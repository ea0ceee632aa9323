/*
 * A RelativeLayout that turns a double tap into a floating heart: two ACTION_DOWN events less than
 * 500 ms apart notify the registered listener, add a red heart ImageView near the touch point, and
 * play one AnimatorSet that pops it in, tilts it, lifts it, grows it and fades it out. When the
 * set ends, the heart view is removed. The static factories build the linear float animators that
 * the set combines.
 */
package com.quarano.app.video_module.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarano.app.video_module.R;

import java.util.Random;

public class Love extends RelativeLayout {
    private Context context;
    private OnLoveClickListener listener;

    public Love(Context context) {
        super(context);
        setContext(context);
    }

    public Love(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public Love(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Time of the last ACTION_DOWN, used for double-tap timing. It is static, so all Love
     * instances share it: a tap on one view followed within 500 ms by a tap on another also counts
     * as a double tap.
     */
    private static long last = 0;

    /**
     * Tilt angles for the heart. nextInt(4) yields indices 0 to 3, so the last entry, 30, is never
     * picked.
     */
    float[] rotationAngles = new float[]{
            -30, -20, 0, 20, 30
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-down events are timed; moves, ups and cancels go to the default handling
        // unchanged.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        long currentTime = System.currentTimeMillis();
        // a second touch within 500 ms counts as a double tap
        if (currentTime - last < 500) {
            if (listener != null)
                listener.onLoveClick();
            final ImageView heartImage = new ImageView(context);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
            // The 150x150 heart is placed 150 px left of and 300 px above the touch point. A tap
            // at (400, 900) gives leftMargin 250 and topMargin 600.
            params.leftMargin = (int) event.getX() - 150;
            params.topMargin = (int) event.getY() - 300;
            heartImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_video_heart_red));
            heartImage.setLayoutParams(params);
            this.addView(heartImage);
            AnimatorSet animatorSet = new AnimatorSet();
            // Every animator starts with the set, and their start delays stage the phases. From 0
            // to 100 ms the heart shrinks from 2.0 to 0.9 scale and fades in, and from 150 to 200
            // ms it settles to 1.0. From 400 ms it rises 600 px over 800 ms, fades out over 300
            // ms, and grows to 3x over 700 ms. The whole set ends at 1200 ms.
            animatorSet.play(createPropertyAnimator(heartImage, "scaleX", 2.0f, 0.9f, 100, 0))
                    .with(createPropertyAnimator(heartImage, "scaleY", 2.0f, 0.9f, 100, 0))
                    .with(createRotationAnimator(heartImage, 0, 0, rotationAngles[new Random().nextInt(4)]))
                    .with(createAlphaAnimator(heartImage, 0f, 1f, 100, 0))
                    .with(createPropertyAnimator(heartImage, "scaleX", 0.9f, 1.0f, 50, 150))
                    .with(createPropertyAnimator(heartImage, "scaleY", 0.9f, 1.0f, 50, 150))
                    .with(createTranslationYAnimator(heartImage, 0f, -600f, 800, 400))
                    .with(createAlphaAnimator(heartImage, 1f, 0f, 300, 400))
                    .with(createPropertyAnimator(heartImage, "scaleX", 1.0f, 3f, 700, 400))
                    .with(createPropertyAnimator(heartImage, "scaleY", 1.0f, 3f, 700, 400));
            animatorSet.start();
            // The listener is attached after start() but still gets the end callback, which comes
            // later. Removing the heart there keeps hearts from piling up in the layout.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Love.this.removeViewInLayout(heartImage);
                }
            });
            // Updating the time after a double tap means any further tap within 500 ms counts
            // again, so rapid tapping spawns a heart per tap.
            last = currentTime;
            return true;
        } else {
            // A lone tap only records its time, so the next tap can be measured against it.
            last = currentTime;
        }
        return super.onTouchEvent(event);
    }

    public static ObjectAnimator createPropertyAnimator(View view, String propertyName, float from,
                                                        float to, long duration, long delay) {
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(view,
                propertyName, from, to);
        propertyAnimator.setInterpolator(new LinearInterpolator());
        propertyAnimator.setStartDelay(delay);
        propertyAnimator.setDuration(duration);
        return propertyAnimator;
    }

    public static ObjectAnimator createTranslationYAnimator(View view, float from,
                                                            float to, long duration, long delay) {
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(view,
                "translationY", from, to);
        propertyAnimator.setInterpolator(new LinearInterpolator());
        propertyAnimator.setStartDelay(delay);
        propertyAnimator.setDuration(duration);
        return propertyAnimator;
    }

    public static ObjectAnimator createAlphaAnimator(View view, float from,
                                                     float to, long duration, long delay) {
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(view,
                "alpha", from, to);
        propertyAnimator.setInterpolator(new LinearInterpolator());
        propertyAnimator.setStartDelay(delay);
        propertyAnimator.setDuration(duration);
        return propertyAnimator;
    }

    /**
     * The values are passed straight to the rotation property. The identity interpolator is linear
     * timing, and with duration 0 the view jumps to the final angle at once.
     */
    public static ObjectAnimator createRotationAnimator(View view, long duration, long delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", values);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return objectAnimator;
    }

    /**
     * Holds one listener, and each call replaces the previous one. Passing null is allowed because
     * the tap handler checks for it.
     */
    public void setLoveOnclickListener(OnLoveClickListener listener) {
        this.listener = listener;
    }

    public interface OnLoveClickListener {
        void onLoveClick();
    }
}
