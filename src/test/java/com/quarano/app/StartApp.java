/*
 * Runs the app under Robolectric from its first screen and walks through each activity that the
 * app starts by itself. At each step it waits, saves a screenshot numbered by step, then waits for
 * the next started intent and builds that activity. The walk ends when nothing more starts or an
 * activity fails to build. If it ends on MainActivity, the four bottom tabs are tapped one after
 * another.
 */
package com.quarano.app;

import android.app.Activity;
import android.content.Intent;

import com.quarano.app.host.Host;
import com.quarano.app.main_module.R;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as the launcher does, against the stand-in server,
 * follows it as far as it goes on its own, prints each activity shown and saves its screenshot
 * under target/screens; on the main screen it then taps each of the four tabs in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.get().baseUrl());
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        for (int step = 1; activity != null; step++) {
            Activity shown = activity;
            // The condition never holds, so it cannot end the wait early; the screen gets the full
            // time before the screenshot.
            Host.runUntil(() -> false, 1500);
            Host.screenshot(shown, step + "-" + shown.getClass().getSimpleName());
            System.out.println("shown: " + shown.getClass().getName() + " -> target/screens/" + step + "-" + shown.getClass().getSimpleName() + ".png");
            Intent next = Host.nextStarted(shown, 8000);
            // No further intent within 8000 ms means the app stays on this screen.
            if (next == null) {
                System.out.println("stays on " + shown.getClass().getSimpleName());
                if (shown instanceof MainActivity) tapTabs(shown);
                break;
            }
            // A null result from start ends the loop as well.
            activity = start(next);
        }
    }

    private static void tapTabs(Activity main) throws Exception {
        int[] tabs = {R.id.navigation_home, R.id.navigation_video, R.id.navigation_square, R.id.navigation_user};
        String[] names = {"home", "video", "square", "user"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.runUntil(() -> false, 3000);
            Host.screenshot(main, "tab-" + (i + 1) + "-" + names[i]);
            System.out.println("tab " + names[i] + " -> target/screens/tab-" + (i + 1) + "-" + names[i] + ".png");
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, since the class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (RuntimeException e) {
            System.out.println(type.getSimpleName() + " failed to start: " + e);
            return null;
        }
    }
}
