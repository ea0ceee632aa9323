/*
 * Holds one search-result record: news ids, text, counters, timestamps, author and attached
 * assets, each behind a getter and setter. Two public fields sit outside that pattern and are set
 * directly. getItemType returns the public type field, not newsType, so the row layout an adapter
 * picks does not depend on the news type. The class is Serializable, so each field type it holds
 * must also be serializable when a record is serialized.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class SearchResultVo implements MultiItemEntity, Serializable {
    /**
     * The class declares no constructor or initializers, so every int starts at 0 and every
     * reference starts at null until a setter or direct assignment changes it.
     */
    private int newsId;
    private String newsTitle;
    private String newsBrief;
    private String newsAsset;
    private int newsType;
    private int newsCity;
    private int uId;
    private int eId;
    private int sId;
    private int newsLike;
    private int newsClick;
    private int newsCollect;
    /**
     * updateTime, pubTime and createTime are plain int, so no value above Integer.MAX_VALUE
     * (2147483647) can be stored in them.
     */
    private int updateTime;
    private int pubTime;
    private int createTime;
    private int isTop;
    private int newsOrder;
    private String newsContent;
    private int hot;
    private int newsState;
    private UserSelfVo userSelf;
    /**
     * Typed as Object, so the getter returns whatever was stored and callers must check and cast
     * it themselves.
     */
    private Object keyList;
    private int noLike;
    /**
     * Null until setAssetList is called. The getter returns this same list instance, so changes
     * made through it show up in this record.
     */
    private List<AssetListVo> assetList;

    /**
     * Has no accessor and defaults to 0, which getItemType then reports. A caller must assign it
     * to get any other layout from a multi-type adapter.
     */
    public int type;
    
    /**
     * Public with no getter or setter; it stays null until assigned directly.
     */
    public String workTime;

    @Override
    public int getItemType() {
        return type;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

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

    public String getNewsAsset() {
        return newsAsset;
    }

    public void setNewsAsset(String newsAsset) {
        this.newsAsset = newsAsset;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsCity() {
        return newsCity;
    }

    public void setNewsCity(int newsCity) {
        this.newsCity = newsCity;
    }

    /**
     * Under JavaBeans naming these accessors give the property name UId, because a name starting
     * with two capitals is kept as is. getEId and getSId behave the same way.
     */
    public int getUId() {
        return uId;
    }

    public void setUId(int uId) {
        this.uId = uId;
    }

    public int getEId() {
        return eId;
    }

    public void setEId(int eId) {
        this.eId = eId;
    }

    public int getSId() {
        return sId;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public int getNewsLike() {
        return newsLike;
    }

    public void setNewsLike(int newsLike) {
        this.newsLike = newsLike;
    }

    public int getNewsClick() {
        return newsClick;
    }

    public void setNewsClick(int newsClick) {
        this.newsClick = newsClick;
    }

    public int getNewsCollect() {
        return newsCollect;
    }

    public void setNewsCollect(int newsCollect) {
        this.newsCollect = newsCollect;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getPubTime() {
        return pubTime;
    }

    public void setPubTime(int pubTime) {
        this.pubTime = pubTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getNewsOrder() {
        return newsOrder;
    }

    public void setNewsOrder(int newsOrder) {
        this.newsOrder = newsOrder;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getNewsState() {
        return newsState;
    }

    public void setNewsState(int newsState) {
        this.newsState = newsState;
    }

    public UserSelfVo getUserSelf() {
        return userSelf;
    }

    public void setUserSelf(UserSelfVo userSelf) {
        this.userSelf = userSelf;
    }

    public Object getKeyList() {
        return keyList;
    }

    public void setKeyList(Object keyList) {
        this.keyList = keyList;
    }

    public int getNoLike() {
        return noLike;
    }

    public void setNoLike(int noLike) {
        this.noLike = noLike;
    }

    public List<AssetListVo> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<AssetListVo> assetList) {
        this.assetList = assetList;
    }

}
