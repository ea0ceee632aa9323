// Stands in for the backend's action endpoints (https://japi.example): writing comments and replies, the replies of a comment, likes, collects and the share count.
package com.quarano.app.server;

import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Endpoints of the actions on content, on the comments of {@link DetailRoutes},
 * the shared news and the users of {@link UserRoutes}: comments and replies are stored, likes
 * (type 1 content, 2 comment) toggled and counted per user, collects toggled into the user's
 * collects (news, type 1) or topicCollects (topics and video specials, type 2), shares counted.
 * The detail, comment and topic answers carry the signed-in user's like, collect and follow state.
 */
public class ActionRoutes {
    private static ActionRoutes instance;

    private final StandInServer server;
    /** The likes given: "uId:type:id" (type 1 content, 2 comment). */
    public final Set<String> likes = new HashSet<>();
    /** Shares counted by "type:id". */
    public final Map<String, Integer> shares = new HashMap<>();

    ActionRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/news/setNewsComment", this::setNewsComment);
        server.routes.put("/api/news/getComments", this::getComments);
        server.routes.put("/api/user/userLike", this::userLike);
        server.routes.put("/api/user/saveCollect", this::saveCollect);
        server.routes.put("/api/news/shareNews", this::shareNews);
        // the answers of the detail routes (registered before) get the caller's own state
        Function<Map<String, String>, Object> detail = server.routes.get("/api/news/getDetail");
        server.routes.put("/api/news/getDetail", f -> ownDetail(f, detail.apply(f)));
        Function<Map<String, String>, Object> comments = server.routes.get("/api/news/getNewsComment");
        server.routes.put("/api/news/getNewsComment", f -> ownComments(f, (CommendVo) comments.apply(f)));
        Function<Map<String, String>, Object> topic = server.routes.get("/api/news/getTopicNews");
        server.routes.put("/api/news/getTopicNews", f -> ownTopic(f, (SpecialNewsDetailsVo) topic.apply(f)));
        server.resets.add(this::reset);
        reset();
    }

    /** The action routes of the shared server; change their state under {@code synchronized (server.state)}. */
    public static ActionRoutes get() {
        StandInServer.get();
        return instance;
    }

    private void reset() {
        synchronized (server.state) {
            likes.clear();
            shares.clear();
            // a comment is the first of its thread: its finalCid is its own id
            for (DetailRoutes.Comment c : comments()) if (c.getFinalCid() == 0) c.setFinalCid(c.getCId());
        }
    }

    private List<DetailRoutes.Comment> comments() {
        return DetailRoutes.of(server).comments;
    }

    /** The signed-in user, who must be the uId the app sends (0 for a guest). */
    private UserRoutes.User caller(Map<String, String> f) {
        int uId = StandInServer.intField(f, "uId");
        if (uId <= 0) throw new StandInServer.Failure("请先登录");
        UserRoutes.User u = UserRoutes.get().signedIn(f);
        if (u.userId != uId) throw new StandInServer.Failure("登录已失效,请重新登录");
        return u;
    }

    private State.News news(int id) {
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        return null;
    }

    private DetailRoutes.Comment comment(int cId) {
        for (DetailRoutes.Comment c : comments()) if (c.getCId() == cId) return c;
        return null;
    }

    /** The comment or reply of that id, or null. */
    private CommendReplyVo anyComment(int cId) {
        for (DetailRoutes.Comment c : comments()) {
            if (c.getCId() == cId) return c;
            if (c.getRevertList() != null) for (CommendReplyVo r : c.getRevertList()) if (r.getCId() == cId) return r;
        }
        return null;
    }

    private int nextCommentId() {
        int max = 0;
        for (DetailRoutes.Comment c : comments()) {
            max = Math.max(max, c.getCId());
            if (c.getRevertList() != null) for (CommendReplyVo r : c.getRevertList()) max = Math.max(max, r.getCId());
        }
        return max + 1;
    }

    // ---- endpoints -------------------------------------------------------------------------

    /**
     * uId, content, flag (0 reply to a comment, 1 to a reply), nId, pId (the thread's first
     * comment), puId (the user replied to), type (1 comment; 3 a comment from a topic page; 2 reply), source (1 news, 2 topic):
     * stores the comment, or the reply first in its thread, and answers it. The trimmed content
     * must hold 1-200 characters; no one replies to himself. A reply tells the user replied to.
     */
    private Object setNewsComment(Map<String, String> f) {
        UserRoutes.User me = caller(f);
        String content = f.get("content") == null ? "" : f.get("content").trim();
        if (content.isEmpty()) throw new StandInServer.Failure("请输入评论内容");
        if (content.codePointCount(0, content.length()) > 200) throw new StandInServer.Failure("评论不能超过200字");
        int type = StandInServer.intField(f, "type"), source = StandInServer.intField(f, "source");
        int nId = StandInServer.intField(f, "nId");
        if (source != 1 && source != 2) throw new StandInServer.Failure("invalid source: " + source);
        CommendVo.ListBean answer = new CommendVo.ListBean();
        answer.setCId(nextCommentId());
        answer.setNId(nId);
        answer.setUId(me.userId);
        answer.setNickName(me.userNickname);
        answer.setHead(me.userHead);
        answer.setArea(me.userCity);
        answer.setContent(content);
        answer.setAddTime(System.currentTimeMillis() / 1000);
        if (type == 1 || type == 3) {
            if (source == 1 && news(nId) == null) throw new StandInServer.Failure("新闻不存在");
            DetailRoutes.Comment c = new DetailRoutes.Comment();
            c.source = source;
            copy(answer, c);
            c.setFinalCid(c.getCId());
            c.setRevertList(new ArrayList<>());
            comments().add(c);
            answer.setFinalCid(c.getCId());
        } else if (type == 2) {
            DetailRoutes.Comment thread = comment(StandInServer.intField(f, "pId"));
            if (thread == null) throw new StandInServer.Failure("评论不存在");
            int puId = StandInServer.intField(f, "puId");
            if (puId == me.userId) throw new StandInServer.Failure("自己不能回复自己哦");
            String puName = null;
            if (thread.getUId() == puId) puName = thread.getNickName();
            for (CommendReplyVo r : thread.getRevertList() == null ? new ArrayList<CommendReplyVo>() : thread.getRevertList()) {
                if (puName == null && r.getUId() == puId) puName = r.getNickName();
            }
            if (puName == null) throw new StandInServer.Failure("回复的用户不在这条评论下");
            answer.setNId(thread.getNId());
            answer.setPId(thread.getCId());
            answer.setFinalCid(thread.getCId());
            answer.setPuId(puId);
            answer.setPuName(puName);
            answer.setType(StandInServer.intField(f, "flag"));
            CommendReplyVo reply = new CommendReplyVo();
            copy(answer, reply);
            if (thread.getRevertList() == null) thread.setRevertList(new ArrayList<>());
            thread.getRevertList().add(0, reply);
            thread.setCommentCount(thread.getCommentCount() + 1);
            UserRoutes.User replied = UserRoutes.get().user(puId);
            if (replied != null) {
                UserRoutes.Message m = new UserRoutes.Message();
                m.source = 1;
                m.content = me.userNickname + " 回复了你：" + content;
                replied.messages.add(m);
            }
        } else {
            throw new StandInServer.Failure("invalid type: " + type);
        }
        State.News n = source == 1 ? news(answer.getNId()) : null;
        if (n != null) n.setNewsComment(n.getNewsComment() + 1);
        return answer;
    }

    private static void copy(CommendReplyVo from, CommendReplyVo to) {
        to.setCId(from.getCId()); to.setNId(from.getNId()); to.setUId(from.getUId());
        to.setNickName(from.getNickName()); to.setHead(from.getHead()); to.setArea(from.getArea());
        to.setContent(from.getContent()); to.setAddTime(from.getAddTime()); to.setPId(from.getPId());
        to.setFinalCid(from.getFinalCid()); to.setPuId(from.getPuId()); to.setPuName(from.getPuName());
        to.setType(from.getType());
    }

    /** uId, cId, index, size, source: a page of the replies of that comment (newest first), each as a comment, and their count. */
    private Object getComments(Map<String, String> f) {
        DetailRoutes.Comment thread = comment(StandInServer.intField(f, "cId"));
        if (thread == null) throw new StandInServer.Failure("评论不存在");
        UserRoutes.User me = UserRoutes.get().userOf(f);
        List<CommendReplyVo> all = thread.getRevertList() == null ? new ArrayList<>() : thread.getRevertList();
        CommendVo vo = new CommendVo();
        vo.setCount(all.size());
        vo.setList(new ArrayList<>());
        for (CommendReplyVo r : StandInServer.page(all, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            CommendVo.ListBean item = new CommendVo.ListBean();
            copy(r, item);
            item.setLikeCount(r.getLikeCount());
            item.setNoLike(liked(me, 2, r.getCId()));
            item.setRevertList(new ArrayList<>());
            vo.getList().add(item);
        }
        return vo;
    }

    private int liked(UserRoutes.User u, int type, int id) {
        return u != null && likes.contains(u.userId + ":" + type + ":" + id) ? 1 : 0;
    }

    /** uId, vId, type (1 content, 2 comment): likes it, or takes the like back; answers 1 or 0. */
    private Object userLike(Map<String, String> f) {
        UserRoutes.User me = caller(f);
        int type = StandInServer.intField(f, "type"), vId = StandInServer.intField(f, "vId");
        State.News n = null;
        CommendReplyVo c = null;
        if (type == 1) n = news(vId);
        else if (type == 2) c = anyComment(vId);
        else throw new StandInServer.Failure("invalid type: " + type);
        if (n == null && c == null) throw new StandInServer.Failure(type == 1 ? "新闻不存在" : "评论不存在");
        String key = me.userId + ":" + type + ":" + vId;
        boolean liked = likes.add(key);
        if (!liked) likes.remove(key);
        if (n != null) n.setNewsLike(n.getNewsLike() + (liked ? 1 : -1));
        else c.setLikeCount(c.getLikeCount() + (liked ? 1 : -1));
        return liked ? 1 : 0;
    }

    /** uId, nId, type (1 news, the default; 2 topic or video special): collects it, or removes it; answers 1 or 0. */
    private Object saveCollect(Map<String, String> f) {
        UserRoutes.User me = caller(f);
        int nId = StandInServer.intField(f, "nId");
        int type = f.containsKey("type") ? StandInServer.intField(f, "type") : 1;
        List<Integer> list;
        if (type == 1) {
            if (news(nId) == null) throw new StandInServer.Failure("新闻不存在");
            list = me.collects;
        } else if (type == 2) {
            list = me.topicCollects;
        } else {
            throw new StandInServer.Failure("invalid type: " + type);
        }
        boolean collected = !list.remove(Integer.valueOf(nId));
        if (collected) list.add(nId);
        return collected ? 1 : 0;
    }

    /** id, type: counts one more share of that content. */
    private Object shareNews(Map<String, String> f) {
        int id = StandInServer.intField(f, "id"), type = StandInServer.intField(f, "type");
        if (id <= 0) throw new StandInServer.Failure("invalid id: " + id);
        shares.merge(type + ":" + id, 1, Integer::sum);
        return null;
    }

    // ---- the caller's own state in the detail answers ----------------------------------------

    private Object ownDetail(Map<String, String> f, Object answer) {
        UserRoutes.User me = UserRoutes.get().userOf(f);
        if (!(answer instanceof NewsDetailsVo) || me == null) return answer;
        NewsDetailsVo vo = (NewsDetailsVo) answer;
        int id = StandInServer.intField(f, "newsId");
        vo.setNoLike(liked(me, 1, id));
        vo.setNoCollect(me.collects.contains(id) ? 1 : 0);
        if (vo.getUserSelf() != null) vo.getUserSelf().setUserIsFollow(me.follows.contains(vo.getUserSelf().getSId()) ? 1 : 0);
        return vo;
    }

    private Object ownComments(Map<String, String> f, CommendVo vo) {
        UserRoutes.User me = UserRoutes.get().userOf(f);
        for (CommendVo.ListBean c : vo.getList()) {
            c.setNoLike(liked(me, 2, c.getCId()));
            for (CommendReplyVo r : c.getRevertList()) r.setNoLike(liked(me, 2, r.getCId()));
        }
        return vo;
    }

    private Object ownTopic(Map<String, String> f, SpecialNewsDetailsVo vo) {
        UserRoutes.User me = UserRoutes.get().userOf(f);
        if (me != null) vo.setNoCollect(me.topicCollects.contains(vo.getId()) ? 1 : 0);
        return vo;
    }
}
