/*
 * Vertical index bar that draws a column of letters from the static LETTERS array and reports the
 * letter under the finger while the bar is touched. dispatchTouchEvent maps the touch y to an
 * index, stores it in selectedIndex, notifies the listener and updates an optional hint TextView.
 * onDraw enlarges and bolds the selected letter. Without a hint view, the selected letter is also
 * drawn in a rounded box at the centre of the bar. Lifting the finger or calling clearSelection
 * resets the selection to -1.
 */
package com.quarano.app.home_module.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.home_module.R;

public class SideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener listener;
    // 26个字母
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means nothing is selected. Any other value is an index into LETTERS.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private TextView hintView;


    private int bgColor;

    private int bgTextColor;

    private float bgTextSize;

    private float cornerRadius;

    private int textColor;

    private float textSize;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        // A zero attribute value, whether missing or explicit, falls back to a default: 10 px
        // radius, 0xaa000000 background, white hint text, 70 px hint size, 0xff858c94 letters and
        // 20 px letter size. An explicit zero colour or zero size therefore cannot be set.
        cornerRadius = ta.getDimension(R.styleable.SideBar_mRadius, 0) == 0 ? 10 : ta.getDimension(R.styleable.SideBar_mRadius, 0);
        bgColor = ta.getColor(R.styleable.SideBar_mBgColor, 0) == 0 ? 0xaa000000 : ta.getColor(R.styleable.SideBar_mBgColor, 0);
        bgTextColor = ta.getColor(R.styleable.SideBar_mBgTextColor, 0) == 0 ? 0xffffffff : ta.getColor(R.styleable.SideBar_mBgTextColor, 0);
        bgTextSize = ta.getDimension(R.styleable.SideBar_mBgTextSize, 0) == 0 ? 70 : ta.getDimension(R.styleable.SideBar_mBgTextSize, 0);
        textColor = ta.getColor(R.styleable.SideBar_mTextColor, 0) == 0 ? 0xff858c94 : ta.getColor(R.styleable.SideBar_mTextColor, 0);
        textSize = ta.getDimension(R.styleable.SideBar_mTextSize, 0) == 0 ? 20 : ta.getDimension(R.styleable.SideBar_mTextSize, 0);
        ta.recycle();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取每个字母的高度
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slot, and integer division drops the remainder. For example, a
        // height of 1000 with 26 letters gives 38 px slots and leaves 12 px unused at the bottom.
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setFakeBoldText(true);
                paint.setTextSize((float) (textSize*1.5));
            }

            // x坐标靠右绘制
            float xPos = width - paint.measureText(LETTERS[i]) / 2 - paint.measureText(LETTERS[0]) * 2;
            // The baseline sits at the bottom of slot i.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting clears the bold style and the larger size, so only the selected letter
            // keeps them.
            paint.reset();// 重置画笔
        }

        // 没有设置提示控件时，在中间绘制选中的字母
        if (hintView == null && selectedIndex != -1) {
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            paint.setTextSize(bgTextSize);
            RectF rectF = new RectF();
            // The box is a square whose side is four times the first letter's width at bgTextSize,
            // centred in the view.
            rectF.top = height / 2 - paint.measureText(LETTERS[0]) * 2;
            rectF.bottom = height / 2 + paint.measureText(LETTERS[0]) * 2;
            rectF.left = width / 2 - paint.measureText(LETTERS[0]) * 2;
            rectF.right = width / 2 + paint.measureText(LETTERS[0]) * 2;
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.reset();//重置画笔
            paint.setColor(bgTextColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(bgTextSize);
            // This offset shifts the baseline so the middle of the text's height lands on the view
            // centre.
            float dy = -(paint.getFontMetrics().bottom + paint.getFontMetrics().top) / 2;
            float baseLineY = height / 2 + dy;
            canvas.drawText(LETTERS[selectedIndex], width / 2, baseLineY, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();

        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // The index is y as a fraction of the height times the letter count. For example, y 500 on
        // a 1040 px bar gives 12.5, which truncates to 12. Results outside 0 to length - 1 are
        // ignored below.
        final int c = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down press more than three letter sizes from the right edge is declined, so
                // the gesture goes to the views below. An accepted down has no break and falls
                // into default, so it selects a letter at once.
                if (x < getWidth() - textSize * 3) {
                    return false;
                }
            default:
                // The listener and the hint update only when the index changes, so moving within
                // one slot fires a single time.
                if (oldChoose != c) {
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[c]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[c]);
                            hintView.setVisibility(VISIBLE);
                        }
                        selectedIndex = c;
                        invalidate();
                    }
                }

                break;
            // Only ACTION_UP clears the selection here. Other actions, including cancel, go to
            // default.
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Every event after an accepted down returns true, so the rest of the gesture stays with
        // this view.
        return true;
    }

    public void setTextList(String[] list) {
        // The selection is cleared because the old index may not fit the new array.
        LETTERS = list;
        clearSelection();
    }

    public void clearSelection() {
        selectedIndex = -1;
        invalidate();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }
}
