package com.quarano.app.base_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;
import unnamed.LoadingListener;

/**
 * The player of the video detail page. It tells its page when the controls show or hide (so the
 * page can show its title with them) and when a video has played to the end.
 */
public class NewsVideo extends JzvdStd {

    /**
     * onLoadingChanged(shown): the controls were shown or hidden; onLoadEnd(): the controls were
     * dismissed by their timer (called off the main thread); onVideoPlayComplete(): the video
     * ended in full screen; onLoadStart(): the video ended, the next one may start.
     */
    public interface VideoPlayCompleteListener extends LoadingListener {
        void onVideoPlayComplete();
    }

    private VideoPlayCompleteListener videoPlayCompleteListener;

    public NewsVideo(Context context) {
        super(context);
    }

    public NewsVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPlayCompleteListener(VideoPlayCompleteListener listener) {
        this.videoPlayCompleteListener = listener;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        if (videoPlayCompleteListener != null) {
            // Only the top bar's visibility counts as "controls shown"; the other controls passed
            // here are ignored.
            videoPlayCompleteListener.onLoadingChanged(topCon == View.VISIBLE);
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // In the idle, error and ended states the page gets no onLoadEnd. This call can come off
        // the main thread, so the listener must switch threads before it touches views.
        if (videoPlayCompleteListener != null && state != STATE_NORMAL && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            videoPlayCompleteListener.onLoadEnd();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (videoPlayCompleteListener != null) {
            // onVideoPlayComplete fires only in full screen. onLoadStart follows on every end, in
            // either screen mode.
            if (screen == SCREEN_FULLSCREEN) {
                videoPlayCompleteListener.onVideoPlayComplete();
            }
            videoPlayCompleteListener.onLoadStart();
        }
    }
}
