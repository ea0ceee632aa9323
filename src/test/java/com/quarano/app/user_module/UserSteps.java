package com.quarano.app.user_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps a user takes on the user tab and the sign-in screens, shared by this package's tests. */
class UserSteps {
    /**
     * Shared with the test classes, which read and change the server's state under the same lock
     * used in session().
     */
    final StandInServer server = StandInServer.get();
    final UserRoutes users = UserRoutes.get();
    /**
     * Every controller this class built, so close() can tear down whatever a test left open.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    MainActivity main;

    /** A fresh process, server and store, and no session. */
    UserSteps() {
        Host.freshProcess();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // No signed-in user until session() is called.
        BaseApplication.getInstance().setUserInfo(null);
    }

    void close() {
        // Runs the lifecycle in pause, stop, destroy order. Screens left through back() were
        // already removed from the list.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** Signs the user in on the server and keeps the session in the app, as a login before this run did. */
    void session(int userId) {
        UserRoutes.User u;
        // The token is written under the lock the tests take around the server's state.
        synchronized (server.state) {
            u = users.user(userId);
            // User 1 gets "token1". The app sends it back as "1_token1" in the authstr header.
            u.token = "token" + userId;
        }
        // Taken after the token is set, so the app holds the token the server now expects.
        BaseApplication.getInstance().setUserInfo(u.info());
    }

    /** Leaves a screen this class started, as the back key does: it finishes and is destroyed. */
    void back(Activity screen) {
        // Iterates over a copy, because removing from the list being iterated would throw.
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (c.get() != screen) continue;
            // Finishing before the teardown lets the screen see itself as finishing while it is
            // paused and destroyed.
            screen.finish();
            c.pause().stop().destroy();
            started.remove(c);
        }
    }

    /** The main screen with its user tab tapped. */
    TabUserFragment userTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        started.add(c);
        main = c.get();
        // a second tap on one item within a second is swallowed, and the last tap is kept from an
        // earlier test whose clock ran ahead: the home item comes first
        main.findViewById(com.quarano.app.main_module.R.id.navigation_home).performClick();
        main.findViewById(com.quarano.app.main_module.R.id.navigation_user).performClick();
        // The condition is never true, so this runs the full 500 ms and lets pending work finish.
        Host.runUntil(() -> false, 500);
        // Moves the main clock past the one-second window, so later taps on these items aren't
        // swallowed as repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ViewPager pager = main.findViewById(com.quarano.app.main_module.R.id.vp_content);
        // The user tab is page index 3.
        assertEquals(3, pager.getCurrentItem());
        return (TabUserFragment) ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(3);
    }

    /** Taps the view and returns the screen it opened, started from the intent it sent. */
    @SuppressWarnings("unchecked")
    <A extends Activity> A open(Activity from, View tap, Class<A> expected) {
        tap.performClick();
        Intent next = Host.nextStarted(from, 3000);
        assertNotNull("nothing started", next);
        // Checks the target before building it, so a wrong screen fails here and not during its
        // setup.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the intent that was sent, so its extras reach the screen.
        ActivityController<A> c = Robolectric.buildActivity(expected, next).setup();
        started.add(c);
        return c.get();
    }

    /** The class of the next screen the activity starts when the view is tapped. */
    static String opens(Activity from, View tap) {
        tap.performClick();
        Intent next = Host.nextStarted(from, 3000);
        // Null when nothing starts within 3 s.
        return next == null ? null : next.getComponent().getClassName();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        // Polls for up to 5 s. On failure it reports the toast that did show.
        assertTrue("no toast " + text + ", last: " + lastToast(), Host.runUntil(() -> text.equals(lastToast()), 5000));
    }

    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        // A toast with its own view carries its text in the message view. Otherwise the shadow's
        // text is used.
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Taps and waits for the toast this tap shows. */
    static void tapFor(View tap, String toast) {
        tapForCall(tap::performClick, toast);
    }

    /** Does the step and waits for the toast it shows. */
    static void tapForCall(Runnable step, String toast) {
        // Cleared first, so a toast from an earlier step can't satisfy the wait.
        ShadowToast.reset();
        step.run();
        toast(toast);
    }
}
