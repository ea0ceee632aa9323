/*
 * Tests the messages list reached from the user tab's message row while user 1 is signed in.
 * Before the session starts, the test adds 13 older system notices and one newer follow message to
 * user 1 in the server state, so the unread badge, the page size of 15 and the second page can all
 * be checked. ListSteps.clean first clears bus values and sets the router's context, while
 * ListSteps.row and scrollToEnd lay out rows and trigger the next page load. Reading the list
 * marks every stored message read on the server.
 */
package com.quarano.app.user_module;

import android.support.v7.widget.RecyclerView;

import com.quarano.app.host.Host;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.adapter.MeaagesAdapter;
import com.quarano.app.user_module.ui.view.activity.MessagesActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.quarano.app.user_module.ListSteps.row;
import static com.quarano.app.user_module.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My messages, opened from the user tab's "消息" when signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesActivityTest {
    private UserSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
        // Runs before the session and tab exist, so values left on the bus by earlier tests cannot
        // feed this test's screens.
        ListSteps.clean();
    }

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void messagesShowInTheirSourcesRowsFifteenAPageAndAreReadAfterwards() throws Exception {
        // Holds the lock on the server's state object while user 1's message list is edited.
        synchronized (steps.server.state) {
            UserRoutes.User me = steps.users.user(1);
            for (int i = 0; i < 13; i++) {
                UserRoutes.Message m = new UserRoutes.Message();
                m.source = 9;
                m.content = "系统通知" + i;
                me.messages.add(0, m); // older than the seeded three
            }
            UserRoutes.Message follow = new UserRoutes.Message();
            follow.source = 5;
            follow.sourceName = "娱乐现场主编";
            me.messages.add(follow); // the newest
        }
        // The session starts only after the data is in place, so the first summary already counts
        // the added messages.
        steps.session(1);
        TabUserFragment tab = steps.userTab();
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        assertEquals("16", text(tab.getView(), R.id.tv_message_number)); // unread: 2 seeded, 13 notices, the follow
        MessagesActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.rl_message), MessagesActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_rcy);
        MeaagesAdapter adapter = (MeaagesAdapter) list.getAdapter();
        // Waits for at least the first page of 15 rows.
        assertTrue(Host.runUntil(() -> adapter.getData().size() >= 15, 5000));
        Host.screenshot(screen, "messages");

        // newest first: a follow (4101), the system welcome (4100), a reply and a comment (4102)
        assertEquals(4101, adapter.getItemViewType(0));
        // row scrolls each position into view and waits for its layout before the text is read.
        assertEquals("关注了你", text(row(list, 0), R.id.tv_msg));
        assertEquals("娱乐现场主编", text(row(list, 0), R.id.tv_user_name));
        assertEquals(4100, adapter.getItemViewType(1));
        assertEquals("欢迎来到 Quarano", text(row(list, 1), R.id.tv_msg));
        assertEquals(4102, adapter.getItemViewType(2));
        assertEquals("回复了你的评论", text(row(list, 2), R.id.tv_msg));
        assertEquals("科技前沿", text(row(list, 2), R.id.tv_user_name));
        assertEquals("评论了新闻", text(row(list, 3), R.id.tv_msg));
        // The first request asked for source 0 and a page size of 15.
        assertEquals("0", steps.server.lastForm("/api/user/getUserMessage").get("source"));
        assertEquals("15", steps.server.lastForm("/api/user/getUserMessage").get("size"));

        // the end of the list loads the second page: 17 in all
        ListSteps.scrollToEnd(list);
        // 3 seeded + 13 notices + 1 follow = 17, so the second page brings the last 2.
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 17, 5000));
        // Every message is marked read on the server, including those loaded with the second page.
        for (UserRoutes.Message m : steps.users.user(1).messages) assertTrue(m.read);
    }
}
