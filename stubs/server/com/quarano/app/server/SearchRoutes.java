// Stands in for the backend's search endpoints (suggestions, news and user search, the counting of searched words) and the follow toggle (the follows of UserRoutes' users) that the search's user rows and the detail screens use.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;

import java.util.*;

/** Endpoints of the stand-in server, registered into its routes. */
class SearchRoutes {
    private final StandInServer server;

    SearchRoutes(StandInServer server) {
        this.server = server;
        server.routes.put("/api/news/getSearchHotKey", this::getSearchHotKey);
        server.routes.put("/api/news/searchNews", this::searchNews);
        server.routes.put("/api/user/saveFollow", this::saveFollow);
    }

    /**
     * index, size, word: the suggestions for what is typed: the accounts whose name holds the word
     * (self), then the search words holding it (those starting with it first, then the most
     * searched) followed by the news titles holding it (hotKeys), paged.
     */
    private Object getSearchHotKey(Map<String, String> f) {
        String word = f.getOrDefault("word", "").trim();
        int index = StandInServer.intField(f, "index"), size = StandInServer.intField(f, "size");
        LikeSearchVo vo = new LikeSearchVo();
        vo.setSelf(new ArrayList<>());
        vo.setHotKeys(new ArrayList<>());
        if (word.isEmpty()) return vo;
        if (index == 1) {
            for (HomeNewsVo.UserSelfBean a : server.state.authors) {
                if (!contains(a.getSName(), word)) continue;
                LikeSearchVo.SelfBean self = new LikeSearchVo.SelfBean();
                self.setSId(a.getSId()); self.setSName(a.getSName()); self.setSHead(a.getSHead());
                self.setSBrief(a.getSBrief()); self.setFansCount(a.getFansCount());
                vo.getSelf().add(self);
            }
        }
        List<Map.Entry<String, Integer>> keys = new ArrayList<>();
        for (Map.Entry<String, Integer> k : server.state.hotKeys.entrySet()) if (contains(k.getKey(), word)) keys.add(k);
        String lower = word.toLowerCase(Locale.ROOT);
        keys.sort(Comparator.<Map.Entry<String, Integer>>comparingInt(k -> k.getKey().toLowerCase(Locale.ROOT).startsWith(lower) ? 0 : 1)
                .thenComparing((a, b) -> b.getValue() - a.getValue()));
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> k : keys) names.add(k.getKey());
        for (State.News n : server.state.news) if (contains(n.getNewsTitle(), word)) names.add(n.getNewsTitle());
        for (String name : StandInServer.page(new ArrayList<>(names), index, size)) {
            LikeSearchVo.HotKeysBean bean = new LikeSearchVo.HotKeysBean();
            bean.setName(name);
            vo.getHotKeys().add(bean);
        }
        return vo;
    }

    /**
     * index, size, type, words: the news whose title holds the words, type "1" all, "2" videos,
     * "3" atlases (blank words: nothing); type "4" the accounts whose name or brief holds them (userIsFollow for the user
     * of the request's authStr). The first page of "1" counts the words into the hot keys.
     */
    private Object searchNews(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        String words = f.getOrDefault("words", "").trim();
        int index = StandInServer.intField(f, "index"), size = StandInServer.intField(f, "size");
        if (!Arrays.asList("1", "2", "3", "4").contains(type)) throw new StandInServer.Failure("invalid type: " + type);
        if (words.isEmpty()) return new ArrayList<>();
        if (type.equals("4")) {
            UserRoutes.User me = UserRoutes.get().user(requestUser());
            List<UserSelfVo> users = new ArrayList<>();
            for (HomeNewsVo.UserSelfBean a : server.state.authors) {
                if (!contains(a.getSName(), words) && !contains(a.getSBrief(), words)) continue;
                UserSelfVo u = new UserSelfVo();
                u.setsId(a.getSId()); u.setSName(a.getSName()); u.setSHead(a.getSHead());
                u.setSBrief(a.getSBrief()); u.setFansCount(a.getFansCount());
                u.setUserIsFollow(me != null && me.follows.contains(a.getSId()) ? 1 : 0);
                users.add(u);
            }
            return StandInServer.page(users, index, size);
        }
        if (type.equals("1") && index == 1) server.state.hotKeys.merge(words, 1, Integer::sum);
        List<State.News> found = new ArrayList<>();
        for (State.News n : server.state.news) {
            int t = n.getNewsType();
            boolean ofType = type.equals("1") || (type.equals("2") ? t == 4 || t == 5 : t == 6);
            if (ofType && contains(n.getNewsTitle(), words)) found.add(n);
        }
        return StandInServer.page(found, index, size);
    }

    /** uId, nId (the account's sId), type 2: the user (UserRoutes) follows the account, or unfollows it if followed; answers 1 with "关注成功" or 0. A guest is refused. */
    private Object saveFollow(Map<String, String> f) {
        int uId = StandInServer.intField(f, "uId"), sId = StandInServer.intField(f, "nId");
        StandInServer.intField(f, "type");
        if (uId <= 0) throw new StandInServer.Failure("请先登录");
        UserRoutes.User me = UserRoutes.get().user(uId);
        if (me == null) throw new StandInServer.Failure("用户不存在");
        HomeNewsVo.UserSelfBean author = null;
        for (HomeNewsVo.UserSelfBean a : server.state.authors) if (a.getSId() == sId) author = a;
        if (author == null) throw new StandInServer.Failure("用户不存在");
        boolean followed = !me.follows.remove(Integer.valueOf(sId));
        if (followed) me.follows.add(sId);
        author.setFansCount(author.getFansCount() + (followed ? 1 : -1));
        return new StandInServer.Answer(followed ? "关注成功" : "取消关注成功", followed ? 1 : 0);
    }

    /** The user id of the authStr header ("uId_token") of the last searchNews request, 0 for a guest. */
    private int requestUser() {
        Map<String, String> h = server.lastHeaders("/api/news/searchNews");
        String auth = h == null ? null : h.get("authstr");
        try {
            return auth == null || auth.isEmpty() ? 0 : Integer.parseInt(auth.substring(0, auth.indexOf('_')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }
}
