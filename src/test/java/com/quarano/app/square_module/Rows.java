package com.quarano.app.square_module;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarano.app.host.Host;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the square's tests do on a screen: reach a list row, find a shown text, see what was opened. */
final class Rows {
    private Rows() {
    }

    /** The view of the list's row at that adapter position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        // A view holder exists only after a layout pass, so this scrolls first and then waits up
        // to 3 s for one.
        list.scrollToPosition(position);
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position in the message when the row never got laid out.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A pull up on the layout, as a finger does at the end of a list: that loads more. Waits for an earlier load's footer to close (2 s). */
    static void pullUp(View layout) {
        pull(layout, new float[]{400, 380, 300, 200, 100, 0});
    }

    /** A pull down on the layout, as a finger does at the top of a list: that refreshes it. */
    static void pullDown(View layout) {
        pull(layout, new float[]{0, 20, 100, 200, 300, 400});
    }

    private static void pull(View layout, float[] ys) {
        // Runs the main looper's clock 2.1 s so that a footer left by an earlier load (closed
        // after 2 s) no longer blocks a new pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        for (int i = 0; i < ys.length; i++) {
            // The first event presses, and the rest move the same finger 20 ms apart. pullUp
            // travels from y 400 to 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, ys[i], 0));
        }
        // Lifts at the last point, 200 ms after the press.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** The shown TextView under root with exactly that text, or null. */
    static TextView text(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, even if the text matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals also matches styled text, such as spans, with the same characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view holding the view. */
    static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Climbs to the first clickable ancestor, such as a row around a label.
        view.performClick();
    }

    /** The next activity the app started (ARouter starts them from the application), waiting up to 3 s. */
    static Intent started() {
        // A one-slot array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        Host.runUntil(() -> {
            Intent intent;
            // Drains the started activities. Those without a component are consumed and skipped,
            // and the first one with a component is returned.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, 3000);
        assertNotNull("an activity was started", next[0]);
        return next[0];
    }

    static String screen(Intent intent) {
        // Keeps only the simple class name: everything up to the last dot is removed.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
