package com.quarano.app.video_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JzvdStd;

public class SmallVideo extends JzvdStd {
    public SmallVideo(Context context) {
        super(context);
    }

    public SmallVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean controlsVisible = true;

    /**
     * Toggles state between 4 and 5 and shows startButton only for 5. The view change happens
     * before the null check, so it applies even when there is no CURRENT_JZVD.mediaInterface.
     */
    @Override
    public void onClickUiToggle() {
        if (state == 4) {
            state = 5;
            startButton.setVisibility(View.VISIBLE);
            if (CURRENT_JZVD == null || CURRENT_JZVD.mediaInterface == null)
                return;
            CURRENT_JZVD.mediaInterface.pause();
        } else {
            state = 4;
            startButton.setVisibility(View.GONE);
            if (CURRENT_JZVD == null || CURRENT_JZVD.mediaInterface == null)
                return;
            CURRENT_JZVD.mediaInterface.start();
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // controlsVisible only becomes false in onStateAutoComplete(), so after that
        // loadingProgressBar is hidden.
        if (controlsVisible) {
            loadingProgressBar.setVisibility(VISIBLE);
        } else {
            loadingProgressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    /**
     * Does not call the superclass; it records that controls stay hidden and calls startVideo().
     */
    @Override
    public void onStateAutoComplete() {
        Log.i("JZVD", "onStateAutoComplete  [" + this.hashCode() + "] ");
        controlsVisible = false;
        startVideo();
    }

    @Override
    public void onProgress(int screen, long posX, long posY) {
        super.onProgress(screen, posX, posY);
        // bottomProgressBar is hidden after the superclass has set up its views.
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void resetProgressAndTime() {
        bottomProgressBar.setVisibility(View.GONE);
        super.resetProgressAndTime();
    }
}
