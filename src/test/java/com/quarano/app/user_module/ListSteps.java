package com.quarano.app.user_module;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarano.app.host.Host;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.CollectionRepository;
import unnamed.EventManager;
import unnamed.FastClickChecker;
import unnamed.FollowRepository;
import unnamed.HistoryRepository;
import unnamed.MessageRepository;
import unnamed.UserProfileRequester;

import static org.robolectric.Shadows.shadowOf;

/** What the profile and personal-list tests share: a clean bus and router, rows, dialogs and the routed screens. */
final class ListSteps {
    private ListSteps() {}

    /** No values left on the bus from an earlier test; ARouter starts screens from this test's application; no tap swallowed. */
    static void clean() throws Exception {
        for (String key : new String[]{UserProfileRequester.uploadKey, UserProfileRequester.userInfoKey, UserProfileRequester.extraKey,
                UserProfileRequester.dictsKey, UserProfileRequester.configKey, CollectionRepository.collectionsKey, CollectionRepository.collectKey,
                FollowRepository.followingKey, FollowRepository.followerKey, FollowRepository.followSaveKey, HistoryRepository.historyListKey,
                HistoryRepository.historyBatchKey, HistoryRepository.historyClearKey, MessageRepository.messagesKey}) {
            // Keys that are null are skipped.
            if (key != null) EventManager.getInstance().remove(key);
        }
        // Resets the fast-click check, so the first tap in this test is not taken for a repeat of
        // an earlier one.
        FastClickChecker.isFastClick(Integer.MIN_VALUE, 0);
        // The router keeps its context in a static field; pointing it at this test's application
        // lets routed() find the screens it starts.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The list's row at the adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // A row that is off screen has no view holder until it has been scrolled to and laid out.
        list.scrollToPosition(position);
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end as a user's fling does (that loads the next page). */
    static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Scrolls at most 100 steps of 300 px and stops once the list cannot scroll further down.
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 300);
            Host.runUntil(() -> false, 20);
        }
        list.scrollBy(0, 50);
    }

    /** The next screen started through the router (from the application), or null. */
    static Intent routed() {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda; it stays null if nothing
        // starts within 3 s.
        Host.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    /** The view in the dialog with this text, e.g. a picker's "确定". */
    static View withText(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // The search is depth-first and returns the first TextView whose text matches exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
