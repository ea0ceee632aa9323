package com.quarano.app.home_module;

import android.app.Activity;
import android.content.Intent;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.home_module.ui.view.activity.HomeAtlasActivity;
import com.quarano.app.home_module.ui.view.activity.NewsSpecialDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.host.Host;
import com.quarano.app.server.DetailRoutes;
import com.quarano.app.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;

import static com.quarano.app.home_module.ContentActionsTest.adapter;
import static com.quarano.app.home_module.ContentActionsTest.comments;
import static com.quarano.app.home_module.ContentActionsTest.signIn;
import static com.quarano.app.host.Screens.send;
import static com.quarano.app.host.Screens.text;
import static com.quarano.app.host.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comment, like and collect actions wired on the other detail screens: news video, atlas and topic. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActionsWiringTest {
    private StandInServer server;
    /**
     * Controllers of every activity opened in the current test, so tearDown can take each through
     * pause, stop and destroy and none is left running into the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = StandInServer.get();
        // The server and the cache are process-wide singletons, so they are cleared here;
        // otherwise news, comments or users left by one test would show up in the next.
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // Clearing the user means each test starts logged out and has to call signIn to act as a
        // user.
        BaseApplication.getInstance().setUserInfo(null);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // The user is cleared again afterwards, so a sign-in does not carry over into another test
        // class that shares the process.
        BaseApplication.getInstance().setUserInfo(null);
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have started when the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void onANewsVideoACommentShowsInTheListAndASecondLikeUndoesTheFirst() {
        signIn(server, 1);
        NewsVideoDetailsActivity a = open(NewsVideoDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsVideoDetailsActivity.class)
                .putExtra("newsId", 104).putExtra("newsName", "一分钟看懂人工智能").putExtra("imgPath", "").putExtra("videoPath", ""));
        // The count reads 1 only after the detail's first comment load has come back; posting
        // before that could race the load that fills the list.
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_comments_number).equals("1"), 5000));
        a.findViewById(R.id.rl_write_comment).performClick();
        send(a.getSupportFragmentManager(), "讲得清楚");
        waitToast("评论成功");
        assertTrue(Host.runUntil(() -> comments(adapter(a, R.id.rcy_commend)).contains("讲得清楚"), 3000));
        // The server stores the comment under the key pair (1, 104), and the new comment is the
        // first of that list.
        assertEquals("讲得清楚", DetailRoutes.of(server).commentsOf(1, 104).get(0).getContent());

        // The like label is read only once the play count is filled in, so the baseline is the
        // loaded value and not the layout's placeholder.
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_video_play_number).length() > 0, 5000)); // the details are in
        String likes = text(a, R.id.tv_like);
        a.findViewById(R.id.rl_like).performClick();
        // The first tap must change the label, and the second must restore exactly the string read
        // before, so a like followed by an unlike leaves the count where it began.
        assertTrue(Host.runUntil(() -> !text(a, R.id.tv_like).equals(likes), 5000));
        a.findViewById(R.id.rl_like).performClick();
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_like).equals(likes), 5000));
    }

    @Test
    public void onAnAtlasALoggedOutCommentOpensLogin() {
        // No signIn here, so the screen runs with no user.
        HomeAtlasActivity a = open(HomeAtlasActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeAtlasActivity.class).putExtra("newsId", 105));
        // The pager label fills in once the atlas has loaded, and only then is the comment bar
        // tapped.
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_all_pager).length() > 0, 5000));
        a.findViewById(R.id.tl).performClick();
        send(a.getSupportFragmentManager(), "真美");
        // Waits up to 3 seconds for the next activity the atlas starts. Sending a comment while
        // logged out has to start the login screen and nothing else.
        Intent login = Host.nextStarted(a, 3000);
        assertEquals("com.quarano.app.user_module.ui.view.activity.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void onATopicACommentIsStoredForTheTopicAndTheTopicIsCollected() {
        // The signed-in user record is kept so its collected topics can be polled at the end.
        com.quarano.app.server.UserRoutes.User me = signIn(server, 1);
        // The topic reaches the screen as the serializable extra "specialNews". Only its id and
        // name are set.
        NewsTopicResp topic = new NewsTopicResp();
        topic.setId(1);
        topic.setName("城市新生活");
        NewsSpecialDetailsActivity a = open(NewsSpecialDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsSpecialDetailsActivity.class).putExtra("specialNews", topic));
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_comments_number).equals("1"), 5000));
        a.findViewById(R.id.rl_write_comment).performClick();
        send(a.getSupportFragmentManager(), "期待更多");
        waitToast("评论成功");
        // Topic comments are stored under the key pair (2, 1). The first value is 2 here, where it
        // was 1 for the video.
        assertEquals("期待更多", DetailRoutes.of(server).commentsOf(2, 1).get(0).getContent());
        a.findViewById(R.id.rl_collection).performClick();
        // Collecting is checked on the server-side user record, which the request updates on its
        // own schedule, so the check polls for up to 5 seconds.
        assertTrue(Host.runUntil(() -> me.topicCollects.contains(1), 5000));
    }
}
