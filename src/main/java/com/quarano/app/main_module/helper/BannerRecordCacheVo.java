/*
 * A LitePal-stored record that pairs a banner value with a JSON string. GuideActivity loads the
 * last record through BannerCacheHelper, parses its json field and shows it as the splash banner
 * before the network refresh.
 */
package com.quarano.app.main_module.helper;

import org.litepal.crud.LitePalSupport;

public class BannerRecordCacheVo extends LitePalSupport {
    private String banner;
    private String json;

    public BannerRecordCacheVo(String banner, String json){
        this.banner = banner;
        this.json = json;
    }

    public BannerRecordCacheVo() {
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
