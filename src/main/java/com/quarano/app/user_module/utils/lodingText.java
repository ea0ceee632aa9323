/*
 * Draws an optional circular progress drawable behind the text, then lets the text view paint its
 * text on top. The drawable is offset so that it starts where horizontally centred text would
 * begin.
 */
package com.quarano.app.user_module.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.AppCompatTextView;

public class lodingText extends AppCompatTextView {

    CircularProgressDrawable progressDrawable;
    Rect textBounds;

    public lodingText(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //计算progressDrawable 的位置，放置在起始位置
        int centerOffset = (int) getCenterOffset();
        // The drawable and the text bounds must both be set; otherwise only the plain text is
        // drawn.
        if (progressDrawable != null && textBounds != null) {
            // The drawable spans from the offset to the offset plus textBounds.right, and its
            // vertical extent follows the top and bottom of the text bounds.
            progressDrawable.setBounds(
                    centerOffset /*left*/,
                    textBounds.top /*top*/,
                    centerOffset + textBounds.right /*right*/,
                    textBounds.bottom /*bottom*/
            );
            progressDrawable.draw(canvas);
        }
        // Calling super last paints the text over the drawable.
        super.onDraw(canvas);
    }

    /**
     * 获取需要居中的偏移
     */
    private float getCenterOffset() {
        float ctWidth = getWidth() - (getCompoundPaddingStart() + getTextWidth());
        return ctWidth / 2f;
    }

    /**
     * 获取文本宽度
     */
    private float getTextWidth() {
        return  getPaint().measureText(getText().toString());
    }
}
