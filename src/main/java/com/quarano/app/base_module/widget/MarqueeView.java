/*
 * Shows a list of strings one TextView at a time, and ViewFlipper rotates them every
 * INTERVAL_MILLIS: each new line slides up from below while the old one leaves upward. setTextList
 * rebuilds the children through createItem and restarts flipping. The overridden startFlipping
 * leaves a single line still.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One line of text at a time out of a list, the next one rolling up from below every few
 * seconds. textSize (sp) applies to the texts given by the next setTextList.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MILLIS = 3000;
    private static final int ANIM_MILLIS = 500;

    /**
     * Read only inside createItem, so a change takes effect on the next setTextList, not on the
     * lines already shown.
     */
    public int textSize = 14;
    protected int textColor = Color.parseColor("#333333");

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MILLIS);
        // Fractions are of the view's own height. The incoming line starts one height below (1f)
        // and ends in place, and the outgoing one moves from 0 to one height above (-1f), both
        // over ANIM_MILLIS.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setTextList(List<String> texts) {
        // Flipping is stopped before the children go, so a null list returns with no timer left
        // running over zero children.
        stopFlipping();
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            addView(createItem(i, texts.get(i)));
        }
        startFlipping();
    }

    /**
     * Flips only when there is more than one text.
     */
    @Override
    public void startFlipping() {
        // With zero or one child there is nothing to rotate, so the ViewFlipper timer is not
        // started; setTextList relies on this for one-item lists.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    protected TextView createItem(int position, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // Keeps every item one line high, cutting a long text with a trailing ellipsis.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MILLIS);
        return animation;
    }
}
