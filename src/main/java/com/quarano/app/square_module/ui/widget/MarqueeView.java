/*
 * A ViewFlipper that holds a list of items to cycle through, with its look and animation settings
 * read from XML attributes once, in the constructor. initAttrs fills the fields from the
 * MarqueeViewStyle attributes, keeps each field's default when an attribute is absent, and then
 * applies the flip interval to the flipper. The item list and the click listener are set through
 * plain setters. getPosition reads an int tag from the child view currently shown.
 */
package com.quarano.app.square_module.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.AnimRes;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ViewFlipper;

import com.sunfusheng.marqueeview.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/**
 * 无缝轮播view
 */
public class MarqueeView<T> extends ViewFlipper {
    /**
     * Delay in milliseconds between flips, passed to setFlipInterval at the end of initAttrs; the
     * default is 3000.
     */
    private int interval = 3000; // 动画时间间隔
    private boolean hasAnimDuration = false; // 是否有切换动画时间
    private int animDuration = 1000; // 动画时间
    private int textSize = 14; // 字体尺寸
    private int textColor = Color.BLACK; // 字体颜色
    private boolean singleLine = false; // 是否单行显示
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // 对齐方式
    private int direction = 0; // 进入/移除屏幕的方向
    @AnimRes
    private int inAnim = R.anim.anim_bottom_in; // 进入动画资源文件
    @AnimRes
    private int outAnim = R.anim.anim_top_out; // 移除动画资源文件
    private List<T> messages = new ArrayList<>(); // 循环播放的内容集合
    private boolean running = false; // 跑马灯是否在运动
    private Typeface typeface; // 字体样式
    private com.sunfusheng.marqueeview.MarqueeView.OnItemClickListener itemClickListener; // 轮播的内容点击事件


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
        interval = ta.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);

        // hasAnimDuration records whether the attribute was given at all, apart from animDuration,
        // which keeps 1000 when it was not.
        hasAnimDuration = ta.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        animDuration = ta.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        // When the attribute is absent this gives false rather than the field's current value.
        singleLine = ta.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);

        // 设置字体尺寸
        if (ta.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels; px2sp then turns that pixel value into the unit
            // textSize is kept in.
            textSize = (int) ta.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = DensityUtil.px2sp(context, textSize);
        }
        // 设置字体颜色
        textColor = ta.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 设置字体样式
        int fontRes = ta.getResourceId(R.styleable.MarqueeViewStyle_mvFont, 0);
        // A resource id of 0 means no font attribute was given, so typeface stays null.
        if (fontRes != 0) typeface = ResourcesCompat.getFont(context, fontRes);
        // 设置对齐方式
        int gravityTag = ta.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        // Codes 0, 1 and 2 give left, centre and right alignment. Left and right are also
        // vertically centred, and CENTER covers both axes. Any other code keeps the default left,
        // vertically centred gravity.
        switch (gravityTag) {
            case 0:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
        }
        if (ta.hasValue(R.styleable.MarqueeViewStyle_mvDirection)) {
            // 设置进入、移除动画
            direction = ta.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
            // Each code picks an enter animation and an exit on the opposite side; for example, 2
            // enters from the right and leaves to the left. An unknown code keeps the bottom-in
            // and top-out pair set at the field declarations.
            switch (direction) {
                case 0:
                    inAnim = R.anim.anim_bottom_in;
                    outAnim = R.anim.anim_top_out;
                    break;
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
            }
        } else {
            // 默认动画
            inAnim = R.anim.anim_bottom_in;
            outAnim = R.anim.anim_top_out;
        }
        // The TypedArray must be recycled after its last read, and every attribute is read before
        // this point.
        ta.recycle();

        // Applied after all attributes are read, so a value from XML replaces the 3000 default.
        setFlipInterval(interval);
    }


    /**
     * Casts the current child's tag to int, so every child view added to the flipper must carry an
     * Integer tag.
     */
    public int getPosition() {
        return (int) getCurrentView().getTag();
    }

    public List<T> getMessages() {
        return messages;
    }

    /**
     * Stores the caller's list reference itself, so changes the caller later makes to that list
     * show through getMessages.
     */
    public void setMessages(List<T> messages) {
        this.messages = messages;
    }

    public void setOnItemClickListener(com.sunfusheng.marqueeview.MarqueeView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

}
