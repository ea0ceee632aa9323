/*
 * A text bar that starts GONE. show sets the text, slides the bar down from one own height above
 * over ANIM_MILLIS, and schedules hideRunnable after SHOW_MILLIS. hide then slides the bar back up
 * and sets it GONE. The default background and text colour apply only when the layout gave none.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Bar at the top of a list telling how many new items came in ("已为您推荐了10条新资讯"): show()
 * slides it in, and it slides out again by itself after a moment.
 */
public class TipView extends TextView {

    private static final long SHOW_MILLIS = 2000;
    private static final long ANIM_MILLIS = 300;

    /**
     * Kept as one instance so that show and onDetachedFromWindow can remove a pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A background from XML or a style is kept; only a missing one gets the default colour.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#D6E9F6"));
        }
        // Looks for textColor in the android attribute namespace. When the view is built in code
        // (attrs null) or the attribute is absent, the default colour is set.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.parseColor("#4A90E2"));
        }
        setVisibility(View.GONE);
    }

    public void show(String text) {
        // Calling show again restarts both the slide-in and the two-second timer, so the earlier
        // hide does not fire midway.
        removeCallbacks(hideRunnable);
        clearAnimation();
        setText(text);
        setVisibility(View.VISIBLE);
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(ANIM_MILLIS);
        startAnimation(in);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    private void hide() {
        // When the bar is not on screen, it is set GONE at once, without the slide-out.
        if (!isShown()) {
            setVisibility(View.GONE);
            return;
        }
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_MILLIS);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only at the end, so the bar stays drawn while it slides out.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view has left its window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
