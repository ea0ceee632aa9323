package com.quarano.app.base_module.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that is folded to a few lines (ending in "…") and unfolds to its full length when tapped;
 * a second tap folds it again. Short text that fits is shown as it is.
 */
public class ExpandTextView extends TextView {

    private static final int FOLDED_LINES = 3;

    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied here so the text starts folded.
        applyFold();
        // A later setOnClickListener call replaces this toggle, because a view keeps one click
        // listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyFold();
            }
        });
    }

    private void applyFold() {
        if (expanded) {
            // Integer.MAX_VALUE lifts the line limit, and clearing ellipsize removes the trailing
            // "…".
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(FOLDED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
