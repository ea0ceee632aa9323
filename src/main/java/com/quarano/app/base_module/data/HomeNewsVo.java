/*
 * Holds one entry of the news feeds. As a MultiItemEntity it gives its public type field to the
 * multi-type adapters as the view type, so whoever builds a list picks each row's layout by
 * assigning type. Besides its counts and texts, an item may carry an embedded banner, keywords,
 * topics, media assets, the publishing account in userSelf, and further HomeNewsVo items in
 * recommendedList. Each nested type shown here implements Serializable as well, so the item can be
 * serialized with everything it holds.
 */
package com.quarano.app.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A news item of the feeds; times are in seconds, type is the adapter view type.
 */
public class HomeNewsVo implements MultiItemEntity, Serializable {
    /**
     * Has no accessor besides getItemType and is written directly. It is 0 until set.
     */
    public int type;
    public String workTime;
    private int newsId;
    private String newsTitle;
    private String newsBrief;
    /** The text of a user's work, as getSimpleDetail sends it for the editor. */
    private String newsContent;
    private int newsType;
    private int newsClick;
    private int newsComment;
    private int newsLike;
    private int shareCount;
    private int noLike;
    private int hot;
    private int advert;
    private int checkStatus;
    private int source;
    private int sId;
    /**
     * Seconds, like updateTime. Multiply by 1000 for a millisecond clock, so 1,700,000,000 becomes
     * 1,700,000,000,000, which the long holds without overflow.
     */
    private long pubTime;
    private long updateTime;
    private String reason;
    private String sharUrl;
    private String shareImage;
    /**
     * An embedded BannerBeanVo, or null when the item carries none.
     */
    private BannerBeanVo banner;
    /**
     * The KeyListBeanVo entries the delete dialog can list. Their selected flag is only local
     * state.
     */
    private List<KeyListBeanVo> keyList;
    private List<NewsTopicResp> topicList;
    private List<WaAccountInfoVo> waRecomm;
    /**
     * Each nested item has its own type field, which must be set before it goes into a multi-type
     * adapter.
     */
    private List<HomeNewsVo> recommendedList;
    /**
     * Each entry pairs a media path with an int duration.
     */
    private List<AssetListBean> assetList;
    /**
     * The account behind the item. Its sId sits beside the item's own sId, and the two are kept
     * separately.
     */
    private UserSelfBean userSelf;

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

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getNoLike() {
        return noLike;
    }

    public void setNoLike(int noLike) {
        this.noLike = noLike;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getAdvert() {
        return advert;
    }

    public void setAdvert(int advert) {
        this.advert = advert;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSId() {
        return sId;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public BannerBeanVo getBanner() {
        return banner;
    }

    public void setBanner(BannerBeanVo banner) {
        this.banner = banner;
    }

    public List<KeyListBeanVo> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<KeyListBeanVo> keyList) {
        this.keyList = keyList;
    }

    public List<NewsTopicResp> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<NewsTopicResp> topicList) {
        this.topicList = topicList;
    }

    public List<WaAccountInfoVo> getWaRecomm() {
        return waRecomm;
    }

    public void setWaRecomm(List<WaAccountInfoVo> waRecomm) {
        this.waRecomm = waRecomm;
    }

    public List<HomeNewsVo> getRecommendedList() {
        return recommendedList;
    }

    public void setRecommendedList(List<HomeNewsVo> recommendedList) {
        this.recommendedList = recommendedList;
    }

    public List<AssetListBean> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<AssetListBean> assetList) {
        this.assetList = assetList;
    }

    public UserSelfBean getUserSelf() {
        return userSelf;
    }

    public void setUserSelf(UserSelfBean userSelf) {
        this.userSelf = userSelf;
    }

    /**
     * One media asset. It is Serializable so that a serialized HomeNewsVo can include its asset
     * list.
     */
    public static class AssetListBean implements Serializable {
        private String path;
        private int duration;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Name, head, brief, fan count and follow flag of an account. It is Serializable for the same
     * reason as AssetListBean.
     */
    public static class UserSelfBean implements Serializable {
        private int sId;
        private String sName;
        private String sHead;
        private String sBrief;
        private int fansCount;
        private int userIsFollow;

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        public String getSName() {
            return sName;
        }

        public void setSName(String sName) {
            this.sName = sName;
        }

        public String getSHead() {
            return sHead;
        }

        public void setSHead(String sHead) {
            this.sHead = sHead;
        }

        public String getSBrief() {
            return sBrief;
        }

        public void setSBrief(String sBrief) {
            this.sBrief = sBrief;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getUserIsFollow() {
            return userIsFollow;
        }

        public void setUserIsFollow(int userIsFollow) {
            this.userIsFollow = userIsFollow;
        }
    }
}
