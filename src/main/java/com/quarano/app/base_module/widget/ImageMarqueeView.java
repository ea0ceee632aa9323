/*
 * Extends MarqueeView so that each rolled text item reports taps, with its position and view, to
 * one optional listener. It also sets a fixed hint text colour after the base constructor returns.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Rolling hint texts of the search bar (the hot keywords); a tap reports the text shown.
 */
public class ImageMarqueeView extends MarqueeView {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public ImageMarqueeView(Context context) {
        this(context, null);
    }

    public ImageMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = Color.parseColor("#999999");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected TextView createItem(final int position, String text) {
        // The base class builds the TextView; this override only adds the click handler.
        final TextView view = super.createItem(position, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set or replaced after items
                // exist; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view);
                }
            }
        });
        return view;
    }
}
