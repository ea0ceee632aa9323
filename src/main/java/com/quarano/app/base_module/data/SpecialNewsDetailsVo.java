/*
 * Holds the detail of one topic: its name, image path, play and comment counts, the noCollect
 * flag, and its share link and image. It also holds two lists, the jsonResps entries and
 * newsResps. Items in newsResps are full HomeNewsVo objects, so each needs its type set before it
 * goes into a multi-type feed adapter. Unlike NewsTopicResp it is not Serializable and its counts
 * are plain ints, so a missing count reads as 0, not null.
 */
package com.quarano.app.base_module.data;

import java.util.List;

public class SpecialNewsDetailsVo {
    private int id;
    private String name;
    private int commentCount;
    private int noCollect;
    /**
     * An int here but an Integer in NewsTopicResp, so the value must be unboxed after a null check
     * when copied from there.
     */
    private int playCount;
    private String sharUrl;
    private String shareImage;
    private AssetRespBean assetResp;
    private List<SpecialNewsJsonVo> jsonResps;
    private List<HomeNewsVo> newsResps;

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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getNoCollect() {
        return noCollect;
    }

    public void setNoCollect(int noCollect) {
        this.noCollect = noCollect;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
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

    public AssetRespBean getAssetResp() {
        return assetResp;
    }

    public void setAssetResp(AssetRespBean assetResp) {
        this.assetResp = assetResp;
    }

    public List<SpecialNewsJsonVo> getJsonResps() {
        return jsonResps;
    }

    public void setJsonResps(List<SpecialNewsJsonVo> jsonResps) {
        this.jsonResps = jsonResps;
    }

    public List<HomeNewsVo> getNewsResps() {
        return newsResps;
    }

    public void setNewsResps(List<HomeNewsVo> newsResps) {
        this.newsResps = newsResps;
    }

    /**
     * A separate type from NewsTopicResp.AssetRespBean even though both hold just a path, so one
     * cannot be assigned to the other. Copy the path across instead.
     */
    public static class AssetRespBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
