// Stands in for the home tab's endpoints of the app's backend (https://japi.example): weather, stock indices, hiding and reporting feed items.
package com.quarano.app.server;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.data.pojo.StockDataVo;
import com.quarano.app.home_module.ui.data.pojo.WeatherVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the home tab, on state seeded from /seed-home7.json: the weather
 * per area code, the stock indices, and the stored no-like and report records, each of the user
 * or, for a guest, the device that sent it ({@link #viewer}); the feeds leave out what they hide
 * ({@link #hides}).
 */
public class HomeRoutes {
    /** A "not interested" (type 1) or "shield" (type 2) record of a user. */
    public static class NoLike {
        public String viewer;
        public int nId;
        public int sId;
        public int type;
        public String words;
    }

    /** A report: content (the chosen reasons), source (1 news, 3 topic, 4 advert, ...) and the reported id. */
    public static class Report {
        public String viewer;
        public String content;
        public int source;
        public int vid;
    }

    /** The seed: weather by area code, and the stock indices. */
    public static class Seed {
        public String weatherUrl;
        public Map<String, WeatherVo.ListBean> weather = new LinkedHashMap<>();
        public List<StockDataVo> stocks = new ArrayList<>();
    }

    private static HomeRoutes instance;

    private final StandInServer server;
    /** Weather by area code; a code not in it has no weather. */
    public Map<String, WeatherVo.ListBean> weather;
    public String weatherUrl;
    /** The stock indices, in the order shown. */
    public List<StockDataVo> stocks;
    public final List<NoLike> noLikes = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();

    HomeRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/news/getWeather", this::getWeather);
        server.routes.put("/api/news/getStockData", this::getStockData);
        server.routes.put("/api/news/saveUserNoLike", this::saveUserNoLike);
        server.routes.put("/api/user/userReport", this::userReport);
        server.resets.add(this::reset);
        reset();
    }

    /** The home routes of the shared server; change their state under {@code synchronized (server.state)}. */
    public static HomeRoutes of(StandInServer server) {
        return instance;
    }

    private void reset() {
        Seed seed = server.seed("/seed-home7.json", Seed.class);
        synchronized (server.state) {
            weather = seed.weather;
            weatherUrl = seed.weatherUrl;
            stocks = seed.stocks;
            noLikes.clear();
            reports.clear();
        }
    }

    /** code (area id): that area's weather and the weather page; an area without data gets an empty list. */
    private Object getWeather(Map<String, String> f) {
        String code = f.get("code");
        if (code == null || code.trim().isEmpty()) throw new StandInServer.Failure("invalid code: " + code);
        WeatherVo vo = new WeatherVo();
        vo.setList(new ArrayList<>());
        WeatherVo.ListBean bean = weather.get(code.trim());
        if (bean != null) vo.getList().add(bean);
        vo.setChinaWeatherUrl(weatherUrl + code.trim());
        return vo;
    }

    /** The stock indices. */
    private Object getStockData(Map<String, String> f) {
        return new ArrayList<>(stocks);
    }

    /** "user " and the signed-in user's id, or for a guest "device " and the device's id. */
    static String viewer(Map<String, String> f) {
        UserRoutes.User u = UserRoutes.get().userOf(f);
        return u != null ? "user " + u.userId : "device " + f.get(StandInServer.DEVICE);
    }

    /**
     * Whether the feeds leave the item out for the request's viewer: marked not interested, of a
     * shielded source, carrying a shielded key word (a key of its detail, by id or name), or an
     * advert reported without content.
     */
    boolean hides(Map<String, String> f, HomeNewsVo n) {
        String viewer = viewer(f);
        List<String> keys = new ArrayList<>();
        for (NewsDetailsVo.KeyListBean k : DetailRoutes.of(server).data.keys.getOrDefault(String.valueOf(n.getNewsId()), new ArrayList<>())) {
            keys.add(String.valueOf(k.getId()));
            keys.add(k.getKeyName());
        }
        for (NoLike r : noLikes) {
            if (!r.viewer.equals(viewer)) continue;
            if (r.type == 1 ? r.nId == n.getNewsId() : r.sId != 0 && r.sId == n.getSId() || !Collections.disjoint(keys, Arrays.asList(r.words.split(",")))) return true;
        }
        for (Report r : reports) {
            if (r.viewer.equals(viewer) && r.source == 4 && r.content.trim().isEmpty() && n.getBanner() != null && n.getBanner().getId() == r.vid) return true;
        }
        return false;
    }

    /** nId, sId, type (1 not interested, 2 shield), words: stores the record. */
    private Object saveUserNoLike(Map<String, String> f) {
        NoLike r = new NoLike();
        r.viewer = viewer(f);
        r.nId = StandInServer.intField(f, "nId");
        r.sId = StandInServer.intField(f, "sId");
        r.type = StandInServer.intField(f, "type");
        if (r.type != 1 && r.type != 2) throw new StandInServer.Failure("invalid type: " + r.type);
        r.words = f.get("words") == null ? "" : f.get("words");
        noLikes.add(r);
        return null;
    }

    /** content, source, vid: stores the report; one on an advert (source 4) without content is "not interested". */
    private Object userReport(Map<String, String> f) {
        Report r = new Report();
        r.viewer = viewer(f);
        r.content = f.get("content") == null ? "" : f.get("content");
        r.source = StandInServer.intField(f, "source");
        r.vid = StandInServer.intField(f, "vid");
        reports.add(r);
        return null;
    }
}
