package com.quarano.app.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.animation.AnimationUtils;

import cn.jzvd.Jzvd;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.EventManager;
import unnamed.FastClickChecker;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part: runs the main looper while the app's background work (network, timers) goes on,
 * as a device does, and takes screenshots.
 */
public final class Host {
    private Host() {
    }

    /**
     * What a new process starts with, for the state that the app and its libraries keep in
     * statics across the tests of one JVM: ARouter (set up once) starts its routes from this
     * test's application, EventBus and the app's LiveData bus are new (no screen of an earlier
     * test gets events, no sticky value is left), no tap of an earlier test is recent, no
     * video player of an earlier test is the current one, and the animation clock of the main
     * thread starts again with the looper's (Robolectric restarts the one but not the other).
     */
    public static void freshProcess() {
        try {
            // The state lives in a ThreadLocal, so remove() clears it only for the calling thread;
            // this must run on the thread whose animation clock the screens use.
            Field animationState = AnimationUtils.class.getDeclaredField("sAnimationState");
            animationState.setAccessible(true);
            ((ThreadLocal<?>) animationState.get(null)).remove();
        } catch (ReflectiveOperationException e) {
            // A renamed library field fails every test here, rather than letting an earlier test's
            // state leak on.
            throw new IllegalStateException(e);
        }
        Jzvd.CURRENT_JZVD = null;
        Jzvd.CONTAINER_LIST.clear();
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", RuntimeEnvironment.getApplication());
        // With the default instance null, the next EventBus.getDefault() builds a new bus;
        // anything registered before this call stays on the dropped one.
        setStatic(EventBus.class.getName(), "defaultInstance", null);
        setStatic(EventManager.class.getName(), "instance", null);
        FastClickChecker.isFastClick(Integer.MIN_VALUE, 0);
    }

    private static void setStatic(String type, String name, Object value) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; false when it did not within the time.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long start = System.currentTimeMillis();
        long end = start + millis;
        long last = start;
        while (true) {
            // the looper's clock moves on with the real one, so animations and delays run
            long now = System.currentTimeMillis();
            // Each pass advances the looper by at least 20 ms. A pass 35 ms after the last
            // advances it 35 ms, and one 5 ms after still advances it 20 ms, so the looper's clock
            // never lags the real one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked after an idle pass even when millis is 0, so runUntil(c, 0)
            // still runs one pass and one check.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller; the result reads the same as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The next activity of the app that the given one started (the system's permission screen
     * left aside), waiting for it up to the given time.
     */
    public static Intent nextStarted(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        runUntil(() -> {
            Intent intent;
            // Each call consumes the intents it reads. Ones with no component (an implicit intent
            // such as the permission request) are dropped, and a later call returns the next
            // started screen.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, millis);
        // null when no such screen started in time.
        return next[0];
    }

    /**
     * The intent as the started activity gets it on a device: a copy whose extras went through a
     * Parcel, so a list passed along is the new screen's own (Robolectric hands over the objects).
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds so the read starts at what was just written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a first frame starts the running transitions (a fade-in), the second shows them done
        root.draw(new Canvas(bitmap));
        // Lets 400 ms of looper time run between the two frames.
        runUntil(() -> false, 400);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; an existing folder is left as is.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
