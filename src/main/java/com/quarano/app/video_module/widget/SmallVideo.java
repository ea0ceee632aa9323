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
     * Toggles k between 4 and 5 and shows w only for 5. The view change happens before the null
     * check, so it applies even when there is no a.q.
     */
    @Override
    public void C() {
        if (k == 4) {
            k = 5;
            w.setVisibility(View.VISIBLE);
            if (a == null || a.q == null)
                return;
            a.q.pause();
        } else {
            k = 4;
            w.setVisibility(View.GONE);
            if (a == null || a.q == null)
                return;
            a.q.start();
        }
    }

    @Override
    public void b() {
        super.b();
        // controlsVisible only becomes false in g(), so after that ae is hidden.
        if (controlsVisible) {
            ae.setVisibility(VISIBLE);
        } else {
            ae.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * Does not call the superclass; it records that controls stay hidden and calls j().
     */
    @Override
    public void g() {
        Log.i("JZVD", "onStateAutoComplete  [" + this.hashCode() + "] ");
        controlsVisible = false;
        j();
    }

    @Override
    public void a(int screen, long posX, long posY) {
        super.a(screen, posX, posY);
        // ad is hidden after the superclass has set up its views.
        ad.setVisibility(View.GONE);
    }

    @Override
    public void o() {
        ad.setVisibility(View.GONE);
        super.o();
    }
}
