package com.quarano.app.host;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarano.app.base_module.R;

import org.robolectric.shadows.ShadowToast;

import top.limuyang2.ldialog.LDialog;

import static org.junit.Assert.assertTrue;

/** What the tests read and do on a screen: its texts, toasts, dialogs and the comment input. */
public final class Screens {
    private Screens() {
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        // null until a toast has been shown since Robolectric last reset its toasts.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void waitToast(String text) {
        // The message names the last toast seen, to show what came instead.
        assertTrue("no toast " + text + ", last: " + toast(), Host.runUntil(() -> text.equals(toast()), 5000));
    }

    /** The view of the last shown dialog fragment of that type in the manager (the input dialogs are LDialogs). */
    public static View dialog(FragmentManager fm, Class<?> type) {
        // Waits for the view too, not only the fragment: it is created after the fragment is
        // added.
        assertTrue(Host.runUntil(() -> fragment(fm, type) != null && fragment(fm, type).getView() != null, 3000));
        return fragment(fm, type).getView();
    }

    public static Fragment fragment(FragmentManager fm, Class<?> type) {
        Fragment found = null;
        // Fragments on their way out are skipped; of several matches the last in the manager's
        // list wins.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.isAdded()) found = f;
        return found;
    }

    /** Types into the comment input dialog of the manager and taps send. */
    public static void send(FragmentManager fm, String text) {
        // Fails the test if no LDialog has a view within 3 seconds.
        View input = dialog(fm, LDialog.class);
        ((EditText) input.findViewById(R.id.et_write_comment)).setText(text);
        input.findViewById(R.id.tv_send).performClick();
    }
}
