// Stands in for the data behind the app's backend (https://japi.example) and the geocoder: the stand-in server's in-memory state, mirroring seed.json.
package com.quarano.app.server;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.pojo.VersionVo;

import java.util.ArrayList;
import java.util.List;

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

    public static class City {
        public String city;
        public String province;
        public double lat;
        public double lng;
    }
}
