/*
 * A Serializable banner or advert record. getXBannerUrl reduces its asset list to the one image a
 * banner shows.
 */
package com.quarano.app.base_module.data;

import java.io.Serializable;
import java.util.List;

/**
 * A banner or advert: type 1 opens link in the web view, otherwise link holds {type,id} JSON.
 */
public class BannerBeanVo implements Serializable {
    private int id;
    private String title;
    private String link;
    private int type;
    private String source;
    /**
     * Stays null when not set, and getXBannerUrl allows for that.
     */
    private List<String> assetList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<String> assetList) {
        this.assetList = assetList;
    }

    /**
     * The image XBanner shows: the first asset.
     */
    public String getXBannerUrl() {
        // A null or empty list gives null, so callers must handle a banner without an image. With
        // ["a.jpg","b.jpg"] it returns "a.jpg" and ignores the rest.
        return assetList == null || assetList.isEmpty() ? null : assetList.get(0);
    }
}
