/*
 * Holds one article's detail as a plain bean: text, int counters, two long timestamps, share data,
 * an author and two lists of nested beans. Every getter returns its field as last set, so an
 * absent list or author stays null. The nested UserSelfBean and KeyListBean declare no members and
 * behave exactly as the types they extend.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.KeyListBeanVo;

import java.io.Serializable;
import java.util.List;

/**
 * Article detail; newsContent is HTML, times are in seconds.
 */
public class NewsDetailsVo implements Serializable {
    private String newsTitle;
    private String newsBrief;
    private String newsContent;
    private int newsType;
    private int newsClick;
    private int newsComment;
    private int newsLike;
    private int noLike;
    private int noCollect;
    private long pubTime;
    private long createTime;
    private int sId;
    /**
     * The fields sharUrl and shareImage are spelled differently, and each accessor pair follows
     * its own field, so renaming one changes the bean property seen by anything that reads through
     * accessors.
     */
    private String sharUrl;
    private String shareImage;
    /**
     * Declared as the nested UserSelfBean, so a plain HomeNewsVo.UserSelfBean cannot be stored
     * here; whatever fills it must build this subclass.
     */
    private UserSelfBean userSelf;
    /**
     * Java serialization of a detail also writes these lists, so their elements must be
     * serializable at run time; AssetListBean declares this itself, and the two subclasses get it
     * only through their parents.
     */
    private List<AssetListBean> assetList;
    private List<KeyListBean> keyList;

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsBrief() {
        return newsBrief;
    }

    public void setNewsBrief(String newsBrief) {
        this.newsBrief = newsBrief;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsClick() {
        return newsClick;
    }

    public void setNewsClick(int newsClick) {
        this.newsClick = newsClick;
    }

    public int getNewsComment() {
        return newsComment;
    }

    public void setNewsComment(int newsComment) {
        this.newsComment = newsComment;
    }

    public int getNewsLike() {
        return newsLike;
    }

    public void setNewsLike(int newsLike) {
        this.newsLike = newsLike;
    }

    public int getNoLike() {
        return noLike;
    }

    public void setNoLike(int noLike) {
        this.noLike = noLike;
    }

    public int getNoCollect() {
        return noCollect;
    }

    public void setNoCollect(int noCollect) {
        this.noCollect = noCollect;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Under java.beans naming, getSId gives the property SId, not sId, because a name with two
     * leading capitals is not decapitalized; tools that follow that rule will not match sId
     * through these accessors.
     */
    public int getSId() {
        return sId;
    }

    public void setSId(int sId) {
        this.sId = sId;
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

    public UserSelfBean getUserSelf() {
        return userSelf;
    }

    public void setUserSelf(UserSelfBean userSelf) {
        this.userSelf = userSelf;
    }

    public List<AssetListBean> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<AssetListBean> assetList) {
        this.assetList = assetList;
    }

    public List<KeyListBean> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<KeyListBean> keyList) {
        this.keyList = keyList;
    }

    public static class UserSelfBean extends HomeNewsVo.UserSelfBean {
    }

    /**
     * Unlike AssetListVo, which pairs a path with a duration, this asset pairs a path with a note.
     */
    public static class AssetListBean implements Serializable {
        private String path;
        private String note;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    public static class KeyListBean extends KeyListBeanVo {
    }
}
