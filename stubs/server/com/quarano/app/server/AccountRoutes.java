// Stands in for the media-account endpoints of the app's backend (https://japi.example): an account's works and related accounts, publishing, editing and deleting works, their review, the interest tags and the account application.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.user_module.ui.data.pojo.FieldVo;
import com.quarano.app.user_module.ui.data.pojo.UserWorksVo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Endpoints of the media accounts on the users and account statuses of {@link UserRoutes} and the news and
 * accounts of {@link State}. Seed: /seed-account.json (the interest tags and the banned words).
 * <p>
 * Review: a published or edited work waits in review (checkStatus 0), an application too (status
 * 0), until the reviewers' round, {@link #review()} (the tests call it; it stands for the
 * backend's reviewers). The round's rule:
 * <ul>
 * <li>a work is rejected (2) when its title, summary or text holds one of the banned words, with
 * the reason naming the word; otherwise it passes (1) and is published: it joins state.news, at
 * the front, and so shows on its account's page;</li>
 * <li>an application passes when its ID number is a valid 18-digit resident ID (the GB 11643 check
 * digit over the first 17 digits); otherwise it is rejected.</li>
 * </ul>
 */
public class AccountRoutes {
    /** The seed: interest tags and the words a work may not hold. */
    static class Seed {
        List<FieldVo> tags = new ArrayList<>();
        List<String> bannedWords = new ArrayList<>();
    }

    /** A work a user published, with its text (the news list item has none). */
    static class Work {
        State.News news;
        String content;
    }

    /** An account application (its account is in state.authors, its status in UserRoutes.accountStatus). */
    static class Application {
        int userId;
        String mobile;
        String realName;
        String cardNo;
        String cardf, cards, cardz;
        List<Integer> tagIds = new ArrayList<>();
    }

    /** Page size of a user's own works in review (getSelfNews). */
    static final int SELF_PAGE = 10;

    private static AccountRoutes instance;

    private final StandInServer server;
    private final Gson gson = new Gson();
    private Seed seed;
    /** The works users published, by news id (in review, rejected or passed). */
    final Map<Integer, Work> works = new HashMap<>();
    /** The applications by account id (sId). */
    final Map<Integer, Application> applications = new HashMap<>();

    AccountRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/news/getNewsByUser", this::getNewsByUser);
        server.routes.put("/api/user/waRecommend", this::waRecommend);
        server.routes.put("/api/news/pubNews", this::pubNews);
        server.routes.put("/api/news/editNews", this::editNews);
        server.routes.put("/api/news/getSimpleDetail", this::getSimpleDetail);
        server.routes.put("/api/news/getSelfNews", this::getSelfNews);
        server.routes.put("/api/news/delNews", this::delNews);
        server.routes.put("/api/dict/getTagsList", this::getTagsList);
        server.routes.put("/api/user/applyWa", this::applyWa);
        // getWa (UserRoutes) answers an applied account with its application, for a resubmission
        Function<Map<String, String>, Object> getWa = server.routes.get("/api/user/getWa");
        server.routes.put("/api/user/getWa", f -> withApplication((WaAccountInfoVo) getWa.apply(f)));
        server.resets.add(this::reset);
        reset();
    }

    /** The routes of the one server (for the tests). */
    public static AccountRoutes get() {
        StandInServer.get();
        return instance;
    }

    private void reset() {
        Seed s = server.seed("/seed-account.json", Seed.class);
        synchronized (server.state) {
            seed = s;
            works.clear();
            applications.clear();
        }
    }

    // ---- for the tests ---------------------------------------------------------------------

    /** The reviewers' round: every work and application in review is decided by the rule above. */
    public void review() {
        synchronized (server.state) {
            for (Work w : works.values()) {
                if (w.news.getCheckStatus() != 0) continue;
                String banned = bannedWord(w.news.getNewsTitle() + " " + w.news.getNewsBrief() + " " + w.content);
                if (banned != null) {
                    w.news.setCheckStatus(2);
                    w.news.setReason("内容含有违规词“" + banned + "”,请修改后重新发布");
                } else {
                    w.news.setCheckStatus(1);
                    w.news.setReason(null);
                    w.news.setPubTime(System.currentTimeMillis() / 1000);
                    server.state.news.add(0, w.news);
                }
            }
            Map<Integer, Integer> status = UserRoutes.get().accountStatus;
            for (Map.Entry<Integer, Application> e : applications.entrySet()) {
                if (status.getOrDefault(e.getKey(), 1) == 0) status.put(e.getKey(), validId(e.getValue().cardNo) ? 1 : 2);
            }
        }
    }

    /** The state of the work with that id: 0 in review, 1 passed, 2 rejected; -1 when there is none. */
    public int workState(int newsId) {
        synchronized (server.state) {
            Work w = works.get(newsId);
            return w == null ? -1 : w.news.getCheckStatus();
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** sId, type (1 articles: news types 1, 2, 3, 7; 2 videos: 4; 3 small videos: 5), index, size: the account's published works. */
    private Object getNewsByUser(Map<String, String> f) {
        int sId = StandInServer.intField(f, "sId"), type = StandInServer.intField(f, "type");
        List<Integer> types = type == 1 ? Arrays.asList(1, 2, 3, 7) : type == 2 ? Arrays.asList(4) : type == 3 ? Arrays.asList(5) : null;
        if (types == null) throw new StandInServer.Failure("invalid type: " + type);
        List<HomeNewsVo> list = new ArrayList<>();
        for (State.News n : server.state.news) if (n.getSId() == sId && types.contains(n.getNewsType())) list.add(n);
        UserWorksVo vo = new UserWorksVo();
        vo.setList(StandInServer.page(list, StandInServer.intField(f, "index"), StandInServer.intField(f, "size")));
        return vo;
    }

    /** sId: the other passed accounts the caller does not follow yet, most fans first. */
    private Object waRecommend(Map<String, String> f) {
        int sId = StandInServer.intField(f, "sId");
        UserRoutes users = UserRoutes.get();
        UserRoutes.User me = users.userOf(f);
        List<WaAccountInfoVo> list = new ArrayList<>();
        for (HomeNewsVo.UserSelfBean a : server.state.authors) {
            if (a.getSId() == sId || users.accountStatus.getOrDefault(a.getSId(), 1) != 1) continue;
            if (me != null && (me.follows.contains(a.getSId()) || me.sId == a.getSId())) continue;
            WaAccountInfoVo vo = new WaAccountInfoVo();
            vo.setSId(a.getSId()); vo.setSName(a.getSName()); vo.setSHead(a.getSHead());
            vo.setSBrief(a.getSBrief()); vo.setFansCount(a.getFansCount()); vo.setStatus(1);
            list.add(vo);
        }
        list.sort((a, b) -> b.getFansCount() - a.getFansCount());
        return list;
    }

    /** newsId (0), uId, newsBrief, newsCity, newsContent, newsImages, newsTitle, newsType: a new work, in review. */
    private Object pubNews(Map<String, String> f) {
        UserRoutes.User u = author(f);
        Work w = new Work();
        w.news = new State.News();
        int id = 0;
        for (State.News n : server.state.news) id = Math.max(id, n.getNewsId());
        for (Integer n : works.keySet()) id = Math.max(id, n);
        w.news.setNewsId(id + 1);
        w.news.setSId(u.sId);
        fill(w, f);
        works.put(w.news.getNewsId(), w);
        return null;
    }

    /** The same fields with the work's newsId: the work changed, back in review (off the account's page until it passes again). */
    private Object editNews(Map<String, String> f) {
        UserRoutes.User u = author(f);
        Work w = works.get(StandInServer.intField(f, "newsId"));
        if (w == null || w.news.getSId() != u.sId) throw new StandInServer.Failure("作品不存在");
        server.state.news.remove(w.news);
        fill(w, f);
        return null;
    }

    /** newsId: the work as the editor loads it (title, summary, text, type, pictures; a video's cover then video). */
    private Object getSimpleDetail(Map<String, String> f) {
        int id = StandInServer.intField(f, "newsId");
        Work w = works.get(id);
        if (w != null) {
            // a copy with the work's text (the lists carry none)
            HomeNewsVo vo = gson.fromJson(gson.toJson(w.news), HomeNewsVo.class);
            vo.setNewsContent(w.content);
            return vo;
        }
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        throw new StandInServer.Failure("作品不存在");
    }

    /** state (0 in review, 2 rejected), index: the caller's works in that state, newest first, 10 a page. */
    private Object getSelfNews(Map<String, String> f) {
        UserRoutes.User u = UserRoutes.get().signedIn(f);
        int state = StandInServer.intField(f, "state");
        List<HomeNewsVo> list = new ArrayList<>();
        for (Work w : works.values()) {
            if (u.sId != 0 && w.news.getSId() == u.sId && w.news.getCheckStatus() == state) list.add(w.news);
        }
        list.sort((a, b) -> b.getNewsId() - a.getNewsId());
        return StandInServer.page(list, StandInServer.intField(f, "index"), SELF_PAGE);
    }

    /** nId: deletes the caller's work (published or not). */
    private Object delNews(Map<String, String> f) {
        UserRoutes.User u = UserRoutes.get().signedIn(f);
        int id = StandInServer.intField(f, "nId");
        State.News news = null;
        for (State.News n : server.state.news) if (n.getNewsId() == id) news = n;
        Work w = works.get(id);
        if (w != null) news = w.news;
        if (news == null) throw new StandInServer.Failure("作品不存在");
        if (u.sId == 0 || news.getSId() != u.sId) throw new StandInServer.Failure("无权删除该作品");
        server.state.news.remove(news);
        works.remove(id);
        return null;
    }

    private Object getTagsList(Map<String, String> f) { return new ArrayList<>(seed.tags); }

    /**
     * sId (0: a first application; else the caller's rejected account), uId, mobile, code (sent
     * with sendMsg type 3), brief, name, head, tagIds, cardNo, realName, cardf, cards, cardz: the
     * application, in review; a first one makes the caller's account (in state.authors).
     */
    private Object applyWa(Map<String, String> f) {
        UserRoutes users = UserRoutes.get();
        UserRoutes.User u = users.signedIn(f);
        if (StandInServer.intField(f, "uId") != u.userId) throw new StandInServer.Failure("无权提交");
        int sId = StandInServer.intField(f, "sId");
        String name = required(f, "name", "请输入账号名称").trim();
        if (name.length() < 2 || name.length() > 24) throw new StandInServer.Failure("账号名称须为2-24个字");
        String brief = required(f, "brief", "请输入账号简介");
        String head = required(f, "head", "请上传账号头像");
        Application a = new Application();
        a.realName = required(f, "realName", "请输入真实姓名").trim();
        a.cardNo = required(f, "cardNo", "请输入身份证号").trim();
        a.cardf = required(f, "cardf", "请上传身份证照片");
        a.cards = required(f, "cards", "请上传身份证照片");
        a.cardz = required(f, "cardz", "请上传身份证照片");
        for (String t : required(f, "tagIds", "请选择兴趣标签").split(",")) {
            int tag;
            try {
                tag = Integer.parseInt(t.trim());
            } catch (NumberFormatException e) {
                throw new StandInServer.Failure("兴趣标签不存在");
            }
            boolean known = false;
            for (FieldVo v : seed.tags) known |= v.getId() == tag;
            if (!known) throw new StandInServer.Failure("兴趣标签不存在");
            a.tagIds.add(tag);
        }
        String mobile = f.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new StandInServer.Failure("请输入正确的手机号");
        String key = mobile + "#3";
        if (f.get("code") == null || !f.get("code").equals(users.codes.get(key))) throw new StandInServer.Failure("验证码错误");
        State.Author account = null;
        if (sId == 0) {
            if (u.sId != 0) throw new StandInServer.Failure("你已申请过账号");
            account = new State.Author();
            for (HomeNewsVo.UserSelfBean x : server.state.authors) sId = Math.max(sId, x.getSId());
            account.setSId(++sId);
            server.state.authors.add(account);
            u.sId = sId;
        } else {
            if (sId != u.sId) throw new StandInServer.Failure("无权修改该账号");
            int status = users.accountStatus.getOrDefault(sId, 1);
            if (status != 2) throw new StandInServer.Failure(status == 0 ? "账号审核中" : "账号已通过审核");
            for (State.Author x : server.state.authors) if (x.getSId() == sId) account = x;
        }
        users.codes.remove(key);
        account.setSName(name);
        account.setSBrief(brief);
        account.setSHead(head);
        a.userId = u.userId;
        a.mobile = mobile;
        applications.put(sId, a);
        users.accountStatus.put(sId, 0);
        return null;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private WaAccountInfoVo withApplication(WaAccountInfoVo vo) {
        Application a = applications.get(vo.getSId());
        if (a != null && vo.getUserIsSelf() == 1) {
            vo.setRealName(a.realName);
            vo.setCardNo(a.cardNo);
            vo.setSCardf(a.cardf);
            vo.setSCards(a.cards);
            vo.setSCardz(a.cardz);
        }
        return vo;
    }

    /** The signed-in user who owns a passed account, and whose id is the uId sent. */
    private UserRoutes.User author(Map<String, String> f) {
        UserRoutes users = UserRoutes.get();
        UserRoutes.User u = users.signedIn(f);
        if (StandInServer.intField(f, "uId") != u.userId) throw new StandInServer.Failure("无权发布");
        if (u.sId == 0) throw new StandInServer.Failure("请先申请账号");
        if (users.accountStatus.getOrDefault(u.sId, 1) != 1) throw new StandInServer.Failure("账号审核通过后才能发布");
        return u;
    }

    /** Sets the work from the form and puts it in review. Pictures: newsImages (repeated, or comma-joined); a video work's are its cover then the video. */
    private void fill(Work w, Map<String, String> f) {
        String title = f.getOrDefault("newsTitle", "").trim();
        if (title.isEmpty() || title.length() > 50) throw new StandInServer.Failure("标题须为1-50个字");
        int type = StandInServer.intField(f, "newsType");
        if (type < 1 || type > 4) throw new StandInServer.Failure("invalid newsType: " + type);
        String content = f.getOrDefault("newsContent", "").trim();
        List<HomeNewsVo.AssetListBean> assets = new ArrayList<>();
        String images = f.getOrDefault("newsImages", "");
        for (String p : images.split(",")) {
            if (p.trim().isEmpty()) continue;
            HomeNewsVo.AssetListBean asset = new HomeNewsVo.AssetListBean();
            asset.setPath(p.trim());
            assets.add(asset);
        }
        if (type == 1 && content.isEmpty()) throw new StandInServer.Failure("请输入正文");
        if ((type == 2 || type == 3) && assets.isEmpty()) throw new StandInServer.Failure("请添加图片");
        if (type == 4 && assets.isEmpty()) throw new StandInServer.Failure("请添加视频");
        w.news.setNewsTitle(title);
        w.news.setNewsBrief(f.getOrDefault("newsBrief", ""));
        w.news.setNewsType(type);
        w.news.setAssetList(assets);
        w.news.city = f.get("newsCity");
        w.news.setCheckStatus(0);
        w.news.setReason(null);
        w.news.setUpdateTime(System.currentTimeMillis() / 1000);
        for (HomeNewsVo.UserSelfBean a : server.state.authors) if (a.getSId() == w.news.getSId()) w.news.setUserSelf(a);
        w.content = content;
    }

    private String bannedWord(String text) {
        for (String b : seed.bannedWords) if (text.contains(b)) return b;
        return null;
    }

    /** 18 characters: 17 digits and the GB 11643 check character (digit or X) that fits them. */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static String required(Map<String, String> f, String name, String msg) {
        String v = f.get(name);
        if (v == null || v.trim().isEmpty()) throw new StandInServer.Failure(msg);
        return v;
    }
}
