// Stands in for the data behind the app's backend (https://japi.example) and the geocoder: the stand-in server's in-memory state, mirroring seed.json.
package com.quarano.app.server;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.pojo.VersionVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain data: one public field per top-level key of seed.json (Gson fills them by name).
 * Change it under {@code synchronized (server.state)} while the server may be serving.
 */
public class State {
    /** Start-page banners; the app shows only the first. */
    public List<BannerBeanVo> startPage = new ArrayList<>();
    /** The latest app version. */
    public VersionVo version;
    /** News (catType 1) and video (catType 2) categories. */
    public List<NewsCatsVo> categories = new ArrayList<>();
    /** Cities the geocoder knows; it answers the nearest one. */
    public List<City> cities = new ArrayList<>();

    /** The news of every kind (newsType 1-6), newest first; where each shows is given by its cids. */
    public List<News> news = new ArrayList<>();
    /** The media accounts that publish the news (the author of a news item is its sId). */
    public List<Author> authors = new ArrayList<>();
    /** Banners by position: the news channel's cId for the home headers, 1002 for the user tab, 0 for the square. */
    public List<Banner> banners = new ArrayList<>();
    /** Search words with how often they were searched. */
    public Map<String, Integer> hotKeys = new LinkedHashMap<>();

    /** A news item and the channels (cIds) it shows in; top: shown in the channel's header; city: area code of local news. */
    public static class News extends HomeNewsVo {
        public List<Integer> cids = new ArrayList<>();
        public boolean top;
        public String city;
    }

    /** A media account; area: where it is; autoAuth: its authentication text (null: none). */
    public static class Author extends HomeNewsVo.UserSelfBean {
        public String area;
        public String autoAuth;
    }

    public static class Banner extends BannerBeanVo {
        public int pos;
    }

    public static class City {
        public String city;
        public String province;
        public double lat;
        public double lng;
    }
}
