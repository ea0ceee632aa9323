// Stands in for the backend's detail endpoints (https://japi.example): news details, comment lists, same and recommended news, news topics and the detail advert.
package com.quarano.app.server;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.data.SpecialNewsJsonVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Endpoints of the detail screens, on the shared news and the state seeded from
 * /seed-detail.json: article HTML, shield keys and photo captions per news id, the adverts by
 * position type, the news topics with their sections, and the stored comments (news comments
 * have source 1, topic comments source 2).
 */
public class DetailRoutes {
    /** A comment as stored: the app's comment with the source (1 news, 2 topic) of its nId. */
    public static class Comment extends CommendVo.ListBean {
        public int source;
    }

    /** An advert of a position type (5 the article page, 6 inside the same-news list). */
    public static class Advert extends BannerBeanVo {
        public int posType;
    }

    /** A news topic: its header and its sections, each a title and the ids of its news. */
    public static class Topic {
        public int id;
        public String name;
        public int playCount;
        public String sharUrl;
        public String shareImage;
        public SpecialNewsDetailsVo.AssetRespBean assetResp;
        public List<Section> sections = new ArrayList<>();
    }

    public static class Section {
        public String title;
        public List<Integer> newsIds = new ArrayList<>();
    }

    public static class Seed {
        public Map<String, String> contents = new LinkedHashMap<>();
        public Map<String, List<NewsDetailsVo.KeyListBean>> keys = new LinkedHashMap<>();
        public Map<String, List<String>> notes = new LinkedHashMap<>();
        public List<Advert> adverts = new ArrayList<>();
        public List<Topic> topics = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** The topics of the same endpoint that are not news topics (the video specials), or null. */
    static IntFunction<SpecialNewsDetailsVo> otherTopics;

    private static DetailRoutes instance;

    private final StandInServer server;
    public Seed data;
    /** Every comment, newest last; replies sit in their comment's revertList. */
    public final List<Comment> comments = new ArrayList<>();

    DetailRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/news/getDetail", this::getDetail);
        server.routes.put("/api/news/getNewsComment", this::getNewsComment);
        server.routes.put("/api/news/getSameNews", this::getSameNews);
        server.routes.put("/api/news/newsRecomm", this::newsRecomm);
        server.routes.put("/api/news/getTopicNews", this::getTopicNews);
        server.routes.put("/api/banner/getBannerByType", this::getBannerByType);
        server.resets.add(this::reset);
        reset();
    }

    /** The detail routes of the shared server; change their state under {@code synchronized (server.state)}. */
    public static DetailRoutes of(StandInServer server) {
        return instance;
    }

    private void reset() {
        Seed seed = server.seed("/seed-detail.json", Seed.class);
        synchronized (server.state) {
            data = seed;
            comments.clear();
            comments.addAll(seed.comments);
        }
    }

    private State.News news(int id) {
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        return null;
    }

    /** newsId: the news with its article HTML, author, shield keys and captioned assets. */
    private Object getDetail(Map<String, String> f) {
        State.News n = news(StandInServer.intField(f, "newsId"));
        if (n == null) throw new StandInServer.Failure("新闻不存在");
        ProfileRoutes.read(f, n.getNewsId()); // a signed-in reader's history
        String id = String.valueOf(n.getNewsId());
        NewsDetailsVo vo = new NewsDetailsVo();
        vo.setNewsTitle(n.getNewsTitle());
        vo.setNewsBrief(n.getNewsBrief());
        vo.setNewsType(n.getNewsType());
        vo.setNewsClick(n.getNewsClick());
        vo.setNewsComment(n.getNewsComment());
        vo.setNewsLike(n.getNewsLike());
        vo.setNoLike(n.getNoLike());
        vo.setPubTime(n.getPubTime());
        vo.setCreateTime(n.getPubTime());
        vo.setSId(n.getSId());
        vo.setSharUrl(n.getSharUrl());
        vo.setShareImage(n.getShareImage());
        if (n.getUserSelf() != null) {
            NewsDetailsVo.UserSelfBean a = new NewsDetailsVo.UserSelfBean();
            a.setSId(n.getUserSelf().getSId());
            a.setSName(n.getUserSelf().getSName());
            a.setSHead(n.getUserSelf().getSHead());
            a.setSBrief(n.getUserSelf().getSBrief());
            a.setFansCount(n.getUserSelf().getFansCount());
            a.setUserIsFollow(n.getUserSelf().getUserIsFollow());
            vo.setUserSelf(a);
        }
        List<String> notes = data.notes.getOrDefault(id, new ArrayList<>());
        List<NewsDetailsVo.AssetListBean> assets = new ArrayList<>();
        StringBuilder images = new StringBuilder();
        List<HomeNewsVo.AssetListBean> list = n.getAssetList() == null ? new ArrayList<>() : n.getAssetList();
        for (int i = 0; i < list.size(); i++) {
            NewsDetailsVo.AssetListBean asset = new NewsDetailsVo.AssetListBean();
            asset.setPath(list.get(i).getPath());
            asset.setNote(i < notes.size() ? notes.get(i) : null);
            assets.add(asset);
            if (n.getNewsType() != 4 && n.getNewsType() != 5) images.append("<p><img src=\"").append(asset.getPath()).append("\"/></p>");
        }
        vo.setAssetList(assets);
        // an article without its own HTML is its brief and its pictures
        String content = data.contents.get(id);
        vo.setNewsContent(content != null ? content : "<p>" + n.getNewsBrief() + "</p>" + images);
        vo.setKeyList(new ArrayList<>(data.keys.getOrDefault(id, new ArrayList<>())));
        return vo;
    }

    /** The comments on that news (source 1) or topic (source 2), newest first. */
    public List<Comment> commentsOf(int source, int nId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.source == source && c.getNId() == nId) list.add(0, c);
        return list;
    }

    /** uId, newsId, index, size, source: a page of the comments with their replies, and their count. */
    private Object getNewsComment(Map<String, String> f) {
        int source = StandInServer.intField(f, "source");
        if (source != 1 && source != 2) throw new StandInServer.Failure("invalid source: " + source);
        List<Comment> all = commentsOf(source, StandInServer.intField(f, "newsId"));
        CommendVo vo = new CommendVo();
        vo.setCount(all.size());
        List<CommendVo.ListBean> page = new ArrayList<>();
        for (Comment c : StandInServer.page(all, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            if (c.getRevertList() == null) c.setRevertList(new ArrayList<>());
            page.add(c);
        }
        vo.setList(page);
        return vo;
    }

    /** The request's feed news that share a channel with that one (itself left out), of the given types. */
    private List<State.News> related(Map<String, String> f, State.News of, List<String> types) {
        List<State.News> list = new ArrayList<>();
        for (State.News n : server.feed(f)) {
            if (n == of || !types.contains(String.valueOf(n.getNewsType()))) continue;
            for (Integer cid : n.cids) {
                if (of.cids.contains(cid)) {
                    list.add(n);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * index, size, newsId, newsTypes ("1,2,3,4"), needAd, needSmallVedio: a page of the news
     * related to that one; small videos only when asked for, and with needAd the list advert
     * (position type 6) third on the first page.
     */
    private Object getSameNews(Map<String, String> f) {
        State.News of = news(StandInServer.intField(f, "newsId"));
        if (of == null) throw new StandInServer.Failure("新闻不存在");
        List<String> types = new ArrayList<>(Arrays.asList(String.valueOf(f.get("newsTypes")).replace(" ", "").split(",")));
        if (StandInServer.intField(f, "needSmallVedio") != 1) types.remove("5");
        int index = StandInServer.intField(f, "index");
        List<HomeNewsVo> page = new ArrayList<>(StandInServer.page(related(f, of, types), index, StandInServer.intField(f, "size")));
        Advert ad = advert(6);
        if (StandInServer.intField(f, "needAd") == 1 && index == 1 && ad != null && !page.isEmpty()) {
            HomeNewsVo item = new HomeNewsVo();
            item.setNewsType(25);
            item.setAdvert(1);
            item.setNewsTitle(ad.getTitle());
            item.setBanner(ad);
            if (!HomeRoutes.of(server).hides(f, item)) page.add(Math.min(2, page.size()), item);
        }
        return page;
    }

    /** index, size, newsId, newsType: the most played news of that type in the request's feed, that one left out. */
    private Object newsRecomm(Map<String, String> f) {
        int id = StandInServer.intField(f, "newsId");
        int type = StandInServer.intField(f, "newsType");
        List<State.News> list = new ArrayList<>();
        for (State.News n : server.feed(f)) if (n.getNewsType() == type && n.getNewsId() != id) list.add(n);
        list.sort((a, b) -> b.getNewsClick() - a.getNewsClick());
        return StandInServer.page(list, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"));
    }

    /** tid: the news topic with its sections' news and its comment count; other ids go to {@link #otherTopics}. */
    private Object getTopicNews(Map<String, String> f) {
        int tid = StandInServer.intField(f, "tid");
        for (Topic t : data.topics) {
            if (t.id != tid) continue;
            SpecialNewsDetailsVo vo = new SpecialNewsDetailsVo();
            vo.setId(t.id);
            vo.setName(t.name);
            vo.setPlayCount(t.playCount);
            vo.setSharUrl(t.sharUrl);
            vo.setShareImage(t.shareImage);
            vo.setAssetResp(t.assetResp);
            vo.setCommentCount(commentsOf(2, t.id).size());
            List<SpecialNewsJsonVo> sections = new ArrayList<>();
            for (Section s : t.sections) {
                SpecialNewsJsonVo section = new SpecialNewsJsonVo();
                section.setTitle(s.title);
                section.setNewsResps(new ArrayList<>());
                for (int id : s.newsIds) {
                    State.News n = news(id);
                    if (n != null) section.getNewsResps().add(n);
                }
                sections.add(section);
            }
            vo.setJsonResps(sections);
            return vo;
        }
        SpecialNewsDetailsVo other = otherTopics == null ? null : otherTopics.apply(tid);
        if (other == null) throw new StandInServer.Failure("专题不存在");
        return other;
    }

    private Advert advert(int posType) {
        for (Advert a : data.adverts) if (a.posType == posType) return a;
        return null;
    }

    /** posType: the advert of that position (null data when there is none). */
    private Object getBannerByType(Map<String, String> f) {
        return advert(StandInServer.intField(f, "posType"));
    }
}
