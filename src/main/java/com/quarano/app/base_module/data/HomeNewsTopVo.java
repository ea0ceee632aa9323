/*
 * Pairs a top list of HomeNewsVo with a banner list. Both start as empty ArrayLists, so the
 * getters return non-null lists unless a setter is given null.
 */
package com.quarano.app.base_module.data;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsTopVo {
    private List<HomeNewsVo> top=new ArrayList<>();
    private List<BannerBeanVo> banner=new ArrayList<>();

    public List<HomeNewsVo> getTop() {
        return top;
    }

    public void setTop(List<HomeNewsVo> top) {
        this.top = top;
    }

    public List<BannerBeanVo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBeanVo> banner) {
        this.banner = banner;
    }
}
