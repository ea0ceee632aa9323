/*
 * Keeps a process-wide stack of live activities that stays in step with their lifecycle.
 * getInstance builds it once from the application. The constructor seeds it with the activities
 * ActivityUtils already lists, then registers lifecycle callbacks that push on creation and remove
 * on destruction. removeActivity takes one out early.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.Stack;

/**
 * The activities that are alive, in the order they were created; each one is added when it is
 * created and taken out when it is destroyed or removed.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack(Application application) {
        List<Activity> alive = ActivityUtils.getActivityList();
        // Pushed from the list's end to its start, so the list's first entry ends up on top.
        for (int i = alive.size() - 1; i >= 0; i--) {
            activities.push(alive.get(i));
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Skips activities that were already seeded, so no activity is held twice.
                if (!activities.contains(activity)) {
                    activities.push(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls build the stack, and register the callbacks,
     * only once.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack(Utils.getApp());
        }
        return instance;
    }

    public void removeActivity(Activity activity) {
        // null is ignored, and an activity that is not in the stack leaves the stack unchanged.
        if (activity != null) {
            activities.remove(activity);
        }
    }
}
