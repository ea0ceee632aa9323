// Stands in for the profile and personal-list endpoints of the app's backend (https://japi.example): the profile, its edits and the avatar upload, the dictionaries, log out, and the user's collections, follows, fans, reading history and messages.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.user_module.ui.data.pojo.CollectionVo;
import com.quarano.app.user_module.ui.data.pojo.DictsListVo;
import com.quarano.app.user_module.ui.data.pojo.FollowVo;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the profile and the personal lists on the users of {@link UserRoutes}: the per-user lists there (collects,
 * follows, history, messages; newest last) are answered newest first and paged. A reading-history
 * entry's id (hId) is the news id; when it was read is kept here ({@link #readAt}), the seeded
 * entries read two a day back from now (see times). Uploads are kept here and served at /upload/NAME.
 * Seed: /seed-profile.json (the dictionaries by type).
 */
class ProfileRoutes {
    /** The seed: dictionary values by type ("education", "industry"). */
    static class Seed {
        Map<String, List<String>> dicts = new HashMap<>();
    }

    private static ProfileRoutes instance;

    private final StandInServer server;
    private Seed seed;
    /** By user id: when each news id of the user's history was read (seconds). */
    final Map<Integer, Map<Integer, Long>> readAt = new HashMap<>();
    /** Uploaded files by name. */
    final Map<String, byte[]> uploads = new HashMap<>();

    ProfileRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/user/getUserInfo", this::getUserInfo);
        server.routes.put("/api/user/udpateUser", this::updateUser);
        server.routes.put("/api/asset/uploadOss", this::uploadOss);
        server.addRaw("/upload/*", this::upload);
        server.routes.put("/api/dict/getDicts", this::getDicts);
        server.routes.put("/api/logOut", this::logOut);
        server.routes.put("/api/user/getCollects", this::getCollects);
        server.routes.put("/api/user/getFollowList", this::getFollowList);
        server.routes.put("/api/user/getFollowMeList", this::getFollowMeList);
        server.routes.put("/api/user/getHistorys", this::getHistorys);
        server.routes.put("/api/user/delHisBatch", this::delHisBatch);
        server.routes.put("/api/user/delHistory", this::delHistory);
        server.routes.put("/api/user/getUserMessage", this::getUserMessage);
        server.resets.add(this::reset);
        reset();
    }

    private void reset() {
        seed = server.seed("/seed-profile.json", Seed.class);
        synchronized (server.state) {
            readAt.clear();
            uploads.clear();
        }
    }

    /** The user's read times; the seeded entries without one get two a day back from now, newest first. */
    private Map<Integer, Long> times(UserRoutes.User u) {
        Map<Integer, Long> times = readAt.computeIfAbsent(u.userId, k -> new HashMap<>());
        long now = System.currentTimeMillis() / 1000;
        List<Integer> ids = newestFirst(u.history);
        for (int k = 0; k < ids.size(); k++) times.putIfAbsent(ids.get(k), now - (k / 2) * 86400L);
        return times;
    }

    /** Called by the detail route: a signed-in reader's history gets the news (moved to the newest). */
    static void read(Map<String, String> f, int newsId) {
        UserRoutes.User u = UserRoutes.get().userOf(f);
        if (u == null) return;
        u.history.remove(Integer.valueOf(newsId));
        u.history.add(newsId);
        instance.times(u).put(newsId, System.currentTimeMillis() / 1000);
    }

    /** The signed-in user, who must be the uId asked about. */
    private UserRoutes.User me(Map<String, String> f) {
        UserRoutes.User u = UserRoutes.get().signedIn(f);
        if (StandInServer.intField(f, "uId") != u.userId) throw new StandInServer.Failure("无权操作该用户");
        return u;
    }

    private State.News news(int id) {
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        return null;
    }

    private HomeNewsVo.UserSelfBean author(int sId) {
        for (HomeNewsVo.UserSelfBean a : server.state.authors) if (a.getSId() == sId) return a;
        return null;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    // ---- profile --------------------------------------------------------------------------------

    /** uId: the user's profile. */
    private Object getUserInfo(Map<String, String> f) {
        return me(f).info();
    }

    /** uId and the profile fields; the non-empty ones are stored (nickname 2-24, brief 1-50, sex 0-2). */
    private Object updateUser(Map<String, String> f) {
        UserRoutes.User u = me(f);
        String nickname = given(f, "userNickname"), brief = given(f, "userBrief"), sex = given(f, "userSex");
        if (nickname != null && (nickname.length() < 2 || nickname.length() > 24)) throw new StandInServer.Failure("昵称须为2-24个字");
        if (brief != null && brief.length() > 50) throw new StandInServer.Failure("简介不能超过50个字");
        if (sex != null && !sex.matches("[012]")) throw new StandInServer.Failure("性别不正确");
        if (nickname != null) u.userNickname = nickname;
        if (brief != null) u.userBrief = brief;
        if (sex != null) u.userSex = Integer.parseInt(sex);
        if (given(f, "userBirthday") != null) u.userBirthday = given(f, "userBirthday");
        if (given(f, "userProvince") != null) u.userProvince = given(f, "userProvince");
        if (given(f, "userCity") != null) u.userCity = given(f, "userCity");
        if (given(f, "userEducation") != null) u.userEducation = given(f, "userEducation");
        if (given(f, "userIndustry") != null) u.userIndustry = given(f, "userIndustry");
        if (given(f, "userHead") != null) u.userHead = given(f, "userHead");
        return null;
    }

    private static String given(Map<String, String> f, String name) {
        String v = f.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    /** Multipart part "file": stored; the answer is the URL it is served at. */
    private Object uploadOss(Map<String, String> f) {
        String body = f.get(StandInServer.BODY);
        if (body == null) throw new StandInServer.Failure("请选择文件");
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) continue;
            String head = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2); // the part ends with CRLF before the next boundary
            String ext = head.matches("(?s).*filename=\"[^\"]*\\.(\\w+)\".*") ? head.replaceAll("(?s).*filename=\"[^\"]*\\.(\\w+)\".*", "$1") : "bin";
            String name = "u" + (uploads.size() + 1) + "." + ext.toLowerCase();
            uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            return server.baseUrl() + "upload/" + name;
        }
        throw new StandInServer.Failure("请选择文件");
    }

    /** GET /upload/NAME: an uploaded file. */
    private Object upload(Map<String, String> f) {
        String name = f.get("*");
        byte[] bytes = uploads.get(name);
        if (bytes == null) throw new StandInServer.Failure("no upload " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new StandInServer.Raw(type, bytes);
    }

    /** type: the dictionary's values, each named by the type. */
    private Object getDicts(Map<String, String> f) {
        String type = f.get("type");
        List<String> values = seed.dicts.get(type);
        if (values == null) throw new StandInServer.Failure("字典不存在");
        List<DictsListVo> list = new ArrayList<>();
        for (String v : values) {
            DictsListVo vo = new DictsListVo();
            vo.setName(type);
            vo.setValue(v);
            list.add(vo);
        }
        return list;
    }

    /** uId: ends the session (the token is no longer valid). */
    private Object logOut(Map<String, String> f) {
        me(f).token = null;
        return null;
    }

    // ---- lists ----------------------------------------------------------------------------------

    /** uId, index, size: the collected news. */
    private Object getCollects(Map<String, String> f) {
        UserRoutes.User u = me(f);
        CollectionVo vo = new CollectionVo();
        vo.setList(new ArrayList<>());
        for (int id : StandInServer.page(newestFirst(u.collects), StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            State.News n = news(id);
            if (n == null) continue;
            CollectionVo.ListBean bean = new CollectionVo.ListBean();
            bean.setType(1);
            bean.setNewsResp(n);
            vo.getList().add(bean);
        }
        return vo;
    }

    private FollowVo.ListBean.SelfRespBean account(HomeNewsVo.UserSelfBean a, boolean followed) {
        FollowVo.ListBean.SelfRespBean s = new FollowVo.ListBean.SelfRespBean();
        s.setSId(a.getSId()); s.setSName(a.getSName()); s.setSHead(a.getSHead()); s.setSBrief(a.getSBrief());
        s.setFansCount(a.getFansCount()); s.setUserIsFollow(followed ? 1 : 0);
        return s;
    }

    /** uId, index, size: the media accounts the user follows. */
    private Object getFollowList(Map<String, String> f) {
        UserRoutes.User u = me(f);
        FollowVo vo = new FollowVo();
        vo.setList(new ArrayList<>());
        for (int sId : StandInServer.page(newestFirst(u.follows), StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            HomeNewsVo.UserSelfBean a = author(sId);
            if (a == null) continue;
            FollowVo.ListBean bean = new FollowVo.ListBean();
            bean.setSelfResp(account(a, true));
            vo.getList().add(bean);
        }
        return vo;
    }

    /** uId, index, size: the users who follow the user's media account; one with an account of its own shows that account. */
    private Object getFollowMeList(Map<String, String> f) {
        UserRoutes.User u = me(f);
        List<UserRoutes.User> fans = new ArrayList<>();
        for (UserRoutes.User x : UserRoutes.get().users) if (u.sId != 0 && x != u && x.follows.contains(u.sId)) fans.add(x);
        FollowVo vo = new FollowVo();
        vo.setList(new ArrayList<>());
        for (UserRoutes.User fan : StandInServer.page(fans, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            FollowVo.ListBean bean = new FollowVo.ListBean();
            HomeNewsVo.UserSelfBean a = fan.sId == 0 ? null : author(fan.sId);
            if (a != null) {
                bean.setSelfResp(account(a, u.follows.contains(fan.sId)));
            } else {
                FollowVo.ListBean.UsersRespBean plain = new FollowVo.ListBean.UsersRespBean();
                plain.setUserHead(fan.userHead);
                plain.setUserNickname(fan.userNickname);
                bean.setUsersResp(plain);
            }
            vo.getList().add(bean);
        }
        return vo;
    }

    /** uId, index, size: the news read, newest first, with when they were read. */
    private Object getHistorys(Map<String, String> f) {
        UserRoutes.User u = me(f);
        Map<Integer, Long> times = times(u);
        HistoryVo vo = new HistoryVo();
        vo.setList(new ArrayList<>());
        for (int id : StandInServer.page(newestFirst(u.history), StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            State.News n = news(id);
            if (n == null) continue;
            HistoryVo.ListBean bean = new HistoryVo.ListBean();
            bean.sethId(id);
            bean.setnId(id);
            bean.setNewsTitle(n.getNewsTitle());
            bean.setNewsType(n.getNewsType());
            bean.setAssetList(n.getAssetList());
            bean.setCreateTime(times.getOrDefault(id, 0L));
            vo.getList().add(bean);
        }
        return vo;
    }

    /** uId, hIds "id,id": those entries removed. */
    private Object delHisBatch(Map<String, String> f) {
        UserRoutes.User u = me(f);
        String ids = f.get("hIds");
        if (ids == null || ids.isEmpty()) throw new StandInServer.Failure("请选择要删除的记录");
        for (String id : ids.split(",")) {
            try {
                u.history.remove(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                throw new StandInServer.Failure("invalid hIds: " + ids);
            }
        }
        return null;
    }

    /** uId: the whole history removed. */
    private Object delHistory(Map<String, String> f) {
        me(f).history.clear();
        return null;
    }

    /** source (0: all), index, size: the signed-in user's messages, newest first; those answered are read. */
    private Object getUserMessage(Map<String, String> f) {
        UserRoutes.User u = UserRoutes.get().signedIn(f);
        int source = StandInServer.intField(f, "source");
        List<UserRoutes.Message> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        List<UserRoutes.Message> all = newestFirst(u.messages);
        for (int k = 0; k < all.size(); k++) {
            UserRoutes.Message m = all.get(k);
            if (m.createTime == 0) m.createTime = now - k * 3600L; // a seeded message: an hour apart
            if (source == 0 || m.source == source) list.add(m);
        }
        MessagesVo vo = new MessagesVo();
        vo.setList(new ArrayList<>());
        for (UserRoutes.Message m : StandInServer.page(list, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            m.read = true;
            MessagesVo.ListBean bean = new MessagesVo.ListBean();
            bean.setCreateTime(m.createTime);
            bean.setMessage(m.content);
            bean.setSource(m.source);
            bean.setSourceName(m.sourceName);
            bean.setSourceHeadIco(m.sourceHead);
            vo.getList().add(bean);
        }
        return vo;
    }
}
