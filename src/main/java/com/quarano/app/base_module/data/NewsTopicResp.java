/*
 * Describes one topic attached to a news item. As Serializable it can be serialized inside
 * HomeNewsVo's topicList, and its nested AssetRespBean is Serializable for the same reason.
 */
package com.quarano.app.base_module.data;

import java.io.Serializable;

/**
 * A topic (special) a news item belongs to.
 */
public class NewsTopicResp implements Serializable {
    private int id;
    private String name;
    private int type;
    /**
     * May be null. When present it holds only an image path.
     */
    private AssetRespBean assetResp;
    /**
     * newsCounts and playCount are boxed Integers, so either can be null when absent. Unboxing a
     * null into an int throws NullPointerException, so check for null before display or
     * arithmetic.
     */
    private Integer newsCounts;
    private Integer playCount;
    /**
     * sharUrl and shareImage use the same names as HomeNewsVo's share fields.
     */
    private String sharUrl;
    private String shareImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AssetRespBean getAssetResp() {
        return assetResp;
    }

    public void setAssetResp(AssetRespBean assetResp) {
        this.assetResp = assetResp;
    }

    public Integer getNewsCounts() {
        return newsCounts;
    }

    public void setNewsCounts(Integer newsCounts) {
        this.newsCounts = newsCounts;
    }

    public Integer getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public String getSharUrl() {
        return sharUrl;
    }

    public void setSharUrl(String sharUrl) {
        this.sharUrl = sharUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public static class AssetRespBean implements Serializable {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
