// Stands in for the backend's video endpoints (click counts, video specials, the caller's state in the video lists) and its video files, for the tests and the start command.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.data.SpecialVideoVo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Endpoints of the stand-in server, registered into its routes. */
class VideoRoutes {
    /** seed-video.json: more small videos (added to the shared news) and the video specials, newest date first. */
    static class VideoSeed {
        List<State.News> smallVideos = new ArrayList<>();
        List<Special> specials = new ArrayList<>();
    }

    /** A video special: its card (the play and video counts are worked out from its news) and the ids of its videos. */
    static class Special extends SpecialVideoVo {
        List<Integer> newsIds = new ArrayList<>();
        String sharUrl;
        String shareImage;
        int noCollect;
    }

    private final StandInServer server;
    private final Gson gson = new Gson();
    /** The video specials, newest date first. */
    List<Special> specials = new ArrayList<>();

    VideoRoutes(StandInServer server) {
        this.server = server;
        server.routes.put("/api/news/newsClick", this::newsClick);
        server.routes.put("/api/news/getTopicList", this::getTopicList);
        // /api/news/getTopicNews is shared with the news topics (DetailRoutes, registered before):
        // a video special is answered here, any other tid by the route that was there
        Function<Map<String, String>, Object> topics = server.routes.get("/api/news/getTopicNews");
        server.routes.put("/api/news/getTopicNews", f -> getTopicNews(f, topics));
        server.addRaw("/video/*", this::video);
        // the video lists (the shared server's route) carry the signed-in caller's like and follow state
        Function<Map<String, String>, Object> videos = server.routes.get("/api/news/getVedioNewsList");
        server.routes.put("/api/news/getVedioNewsList", f -> ownVideos(f, (List<?>) videos.apply(f)));
        server.resets.add(this::reset);
        reset();
    }

    private void reset() {
        VideoSeed seed = server.seed("/seed-video.json", VideoSeed.class);
        synchronized (server.state) {
            for (State.News n : seed.smallVideos) {
                for (HomeNewsVo.UserSelfBean a : server.state.authors) if (a.getSId() == n.getSId()) n.setUserSelf(a);
                server.state.news.add(n);
            }
            specials = seed.specials;
        }
    }

    private State.News news(int id) {
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        return null;
    }

    /** newsId: one more play of that news. */
    private Object newsClick(Map<String, String> f) {
        State.News n = news(StandInServer.intField(f, "newsId"));
        if (n == null) throw new StandInServer.Failure("新闻不存在");
        n.setNewsClick(n.getNewsClick() + 1);
        return null;
    }

    private List<State.News> videosOf(Special s) {
        List<State.News> list = new ArrayList<>();
        for (int id : s.newsIds) {
            State.News n = news(id);
            if (n != null) list.add(n);
        }
        return list;
    }

    private int plays(List<State.News> videos) {
        int plays = 0;
        for (State.News n : videos) plays += n.getNewsClick();
        return plays;
    }

    /** Copies of the listed videos with the caller's like (ActionRoutes' likes) and follow of their author; a guest's as they are. */
    private Object ownVideos(Map<String, String> f, List<?> list) {
        UserRoutes.User me = UserRoutes.get().userOf(f);
        if (me == null) return list;
        List<HomeNewsVo> own = new ArrayList<>();
        for (Object o : list) {
            HomeNewsVo n = gson.fromJson(gson.toJson(o), HomeNewsVo.class);
            n.setNoLike(ActionRoutes.get().likes.contains(me.userId + ":1:" + n.getNewsId()) ? 1 : 0);
            if (n.getUserSelf() != null) n.getUserSelf().setUserIsFollow(me.follows.contains(n.getUserSelf().getSId()) ? 1 : 0);
            own.add(n);
        }
        return own;
    }

    /** index, size, type (2 video specials): the specials' cards, newest date first. */
    private Object getTopicList(Map<String, String> f) {
        if (StandInServer.intField(f, "type") != 2) return new ArrayList<>();
        List<SpecialVideoVo> list = new ArrayList<>();
        for (Special s : StandInServer.page(specials, StandInServer.intField(f, "index"), StandInServer.intField(f, "size"))) {
            List<State.News> videos = videosOf(s);
            SpecialVideoVo vo = new SpecialVideoVo();
            vo.setId(s.getId());
            vo.setName(s.getName());
            vo.setDateStr(s.getDateStr());
            vo.setAssetResp(s.getAssetResp());
            vo.setNewsCounts(videos.size());
            vo.setPlayCount(plays(videos));
            list.add(vo);
        }
        return list;
    }

    /** The special of that id as its detail (its comments are the topic comments of DetailRoutes), or null when it is not a video special. */
    SpecialNewsDetailsVo videoTopic(int tid) {
        for (Special s : specials) {
            if (s.getId() != tid) continue;
            List<State.News> videos = videosOf(s);
            SpecialNewsDetailsVo vo = new SpecialNewsDetailsVo();
            vo.setId(s.getId());
            vo.setName(s.getName());
            vo.setCommentCount(DetailRoutes.of(server).commentsOf(2, s.getId()).size());
            vo.setNoCollect(s.noCollect);
            vo.setPlayCount(plays(videos));
            vo.setSharUrl(s.sharUrl);
            vo.setShareImage(s.shareImage);
            SpecialNewsDetailsVo.AssetRespBean asset = new SpecialNewsDetailsVo.AssetRespBean();
            asset.setPath(s.getAssetResp() == null ? null : s.getAssetResp().getPath());
            vo.setAssetResp(asset);
            vo.setJsonResps(new ArrayList<>());
            vo.setNewsResps(new ArrayList<>(videos));
            return vo;
        }
        return null;
    }

    /** tid: a video special with its videos; other topics go to the news topics' route. */
    private Object getTopicNews(Map<String, String> f, Function<Map<String, String>, Object> topics) {
        SpecialNewsDetailsVo vo = videoTopic(StandInServer.intField(f, "tid"));
        if (vo != null) return vo;
        if (topics == null) throw new StandInServer.Failure("专题不存在");
        return topics.apply(f);
    }

    /** GET /video/NAME.mp4: a few bytes standing for the video file. */
    private Object video(Map<String, String> f) {
        String name = f.get("*");
        if (!name.endsWith(".mp4")) throw new StandInServer.Failure("no video " + name);
        byte[] bytes = new byte[64];
        byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        System.arraycopy(box, 0, bytes, 0, box.length);
        return new StandInServer.Raw("video/mp4", bytes);
    }
}
