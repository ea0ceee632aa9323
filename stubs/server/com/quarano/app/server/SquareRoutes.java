// Stands in for the square's endpoints of the app's backend (https://japi.example): the 24-hour news and a category's hot news.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.square_module.ui.data.pojo.NewsTodayHoursVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Endpoints of the stand-in server, registered into its routes. */
class SquareRoutes {
    /** Category 1 (要闻) is the square's hot list: the most read news of all categories. */
    static final int HEADLINES = 1;
    /** Category 2 (本地) holds the local news, each of a city. */
    static final int LOCAL = 2;

    /** An advert row of the hot lists: a news item of type 21-25 carrying its banner, shown at position at of a first page. */
    static class Advert extends HomeNewsVo {
        int at;
    }

    /** seed-square.json. */
    static class Seed {
        List<Advert> adverts = new ArrayList<>();
    }

    private final StandInServer server;
    private List<Advert> adverts = new ArrayList<>();

    SquareRoutes(StandInServer server) {
        this.server = server;
        server.routes.put("/api/news/get24HourNews", this::get24HourNews);
        server.routes.put("/api/news/getHotNews", this::getHotNews);
        server.resets.add(this::reset);
        reset();
    }

    private void reset() {
        Seed seed = server.seed("/seed-square.json", Seed.class);
        synchronized (server.state) {
            adverts = seed.adverts;
        }
    }

    /** The request's feed news that the square lists: all but the small videos. */
    private List<State.News> squareNews(Map<String, String> f) {
        List<State.News> list = server.feed(f);
        list.removeIf(n -> n.getNewsType() == 5);
        return list;
    }

    /** index, size: the news of the 24 hours up to the latest one, newest first, with the page's share link. */
    private Object get24HourNews(Map<String, String> f) {
        int index = StandInServer.intField(f, "index");
        int size = StandInServer.intField(f, "size");
        List<State.News> list = squareNews(f);
        list.sort((a, b) -> Long.compare(b.getPubTime(), a.getPubTime()));
        if (!list.isEmpty()) {
            long since = list.get(0).getPubTime() - 24 * 3600;
            list.removeIf(n -> n.getPubTime() <= since);
        }
        NewsTodayHoursVo vo = new NewsTodayHoursVo();
        vo.setNow(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date()) + " 更新");
        vo.setHourNews(new ArrayList<HomeNewsVo>(StandInServer.page(list, index, size)));
        String base = server.baseUrl();
        vo.setSharUrl(base + "page/news24");
        vo.setShareImage(base + "img/news24.png");
        return vo;
    }

    /** index, cid, city: a category's news, most read first, 10 a page, the adverts placed in the first; the local one (2) only of the city (0: any). */
    private Object getHotNews(Map<String, String> f) {
        int index = StandInServer.intField(f, "index");
        int cid = StandInServer.intField(f, "cid");
        String city = String.valueOf(StandInServer.intField(f, "city"));
        List<State.News> list = squareNews(f);
        list.removeIf(n -> cid != HEADLINES && !n.cids.contains(cid));
        list.removeIf(n -> cid == LOCAL && !"0".equals(city) && n.city != null && !n.city.equals(city));
        list.sort((a, b) -> b.getNewsClick() - a.getNewsClick());
        List<HomeNewsVo> page = new ArrayList<HomeNewsVo>(StandInServer.page(list, index, 10));
        if (index == 1) {
            for (Advert a : adverts) if (a.at <= page.size() && !HomeRoutes.of(server).hides(f, a)) page.add(a.at, a);
        }
        return page;
    }
}
