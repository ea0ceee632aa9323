package com.sunfusheng.marqueeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MarqueeView (com.sunfusheng.marqueeview): a ViewFlipper showing a list of texts
 * one after another, each sliding in and out in the configured direction (attributes of
 * MarqueeViewStyle: mvInterval, mvAnimDuration, mvTextSize, mvTextColor, mvSingleLine, mvFont,
 * mvGravity, mvDirection). A tap on a text reports its index and TextView.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private int interval = 3000;
    private int animDuration = -1;
    private float textSizePx;
    private int textColor = Color.BLACK;
    private boolean singleLine;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    private int inAnim = R.anim.anim_bottom_in;
    private int outAnim = R.anim.anim_top_out;
    private android.graphics.Typeface typeface;
    private final List<CharSequence> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
        interval = ta.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        if (ta.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration)) {
            animDuration = ta.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, 0);
        }
        textSizePx = ta.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSizePx);
        textColor = ta.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        singleLine = ta.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        int fontRes = ta.getResourceId(R.styleable.MarqueeViewStyle_mvFont, 0);
        if (fontRes != 0) {
            typeface = ResourcesCompat.getFont(context, fontRes);
        }
        switch (ta.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                break;
            default:
                break;
        }
        switch (ta.getInt(R.styleable.MarqueeViewStyle_mvDirection, 0)) {
            case 1:
                inAnim = R.anim.anim_top_in;
                outAnim = R.anim.anim_bottom_out;
                break;
            case 2:
                inAnim = R.anim.anim_right_in;
                outAnim = R.anim.anim_left_out;
                break;
            case 3:
                inAnim = R.anim.anim_left_in;
                outAnim = R.anim.anim_right_out;
                break;
            default:
                break;
        }
        ta.recycle();
        setFlipInterval(interval);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<CharSequence> getMessages() {
        return messages;
    }

    /** Replaces the texts and starts flipping from the first one (when there are two or more). */
    public void startWithList(List<? extends CharSequence> list) {
        stopFlipping();
        removeAllViews();
        clearAnimation();
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        for (int i = 0; i < messages.size(); i++) {
            addView(textView(messages.get(i), i));
        }
        setInAnimation(animation(inAnim));
        setOutAnimation(animation(outAnim));
        if (messages.size() > 1) {
            startFlipping();
        }
    }

    private Animation animation(int animRes) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        if (animDuration >= 0) {
            animation.setDuration(animDuration);
        }
        return animation;
    }

    private TextView textView(CharSequence text, final int position) {
        final TextView view = new TextView(getContext());
        view.setGravity(gravity);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        view.setSingleLine(singleLine);
        if (singleLine) {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view);
                }
            }
        });
        return view;
    }
}
