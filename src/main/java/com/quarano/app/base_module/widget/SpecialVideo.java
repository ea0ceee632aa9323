package com.quarano.app.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The inline player of a video special's list; it behaves as the recommended-video player.
 */
public class SpecialVideo extends RecommendVideo {

    /**
     * SpecialVideo has no behaviour of its own; every callback comes from RecommendVideo through
     * setRecommendVideoListener.
     */
    public SpecialVideo(Context context) {
        super(context);
    }

    public SpecialVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
