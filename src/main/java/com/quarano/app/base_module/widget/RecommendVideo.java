package com.quarano.app.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;
import unnamed.RecommendVideoListener;

/**
 * The inline player of the recommended-video list (SpecialVideo, of a video special's list). It
 * tells its row when a video starts and when the player's controls show or hide, so the row can
 * hide its own duration and play-count labels under them.
 */
public class RecommendVideo extends JzvdStd {

    private RecommendVideoListener recommendVideoListener;

    public RecommendVideo(Context context) {
        super(context);
    }

    public RecommendVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecommendVideoListener(RecommendVideoListener listener) {
        this.recommendVideoListener = listener;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (recommendVideoListener != null) {
            // This fires on every startVideo call, after the player's own start.
            recommendVideoListener.onVideoStarted();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        if (recommendVideoListener == null) {
            return;
        }
        // The bottom bar's visibility decides whether the row's labels are shown.
        if (bottomCon == View.VISIBLE) {
            recommendVideoListener.onShowVideoInfo();
        } else {
            recommendVideoListener.onHideVideoInfo();
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // The idle, error and ended states leave the labels alone, as in NewsVideo.
        if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            // Dismissal may come off the main thread, so the callback is posted to the view's
            // thread. The listener is read when the post runs, so one cleared meanwhile is not
            // called.
            post(new Runnable() {
                @Override
                public void run() {
                    if (recommendVideoListener != null) {
                        recommendVideoListener.onHideVideoInfo();
                    }
                }
            });
        }
    }
}
