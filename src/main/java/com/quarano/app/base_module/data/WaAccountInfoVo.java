/*
 * Extends the self-media user bean from HomeNewsVo with account details: identity and card fields,
 * like and collect counts, a review status, a self flag and share data. It is a plain holder with
 * paired getters and setters and no logic, so strings stay null and the int fields stay 0 until
 * set.
 */
package com.quarano.app.base_module.data;

/**
 * Self-media account; status 1 means approved.
 */
public class WaAccountInfoVo extends HomeNewsVo.UserSelfBean {
    private String area;
    private String autoAuth;
    private String cardNo;
    private String realName;
    private String sCardf;
    private String sCards;
    private String sCardz;
    /**
     * Like and collect counts are plain ints with no bound checks; whatever value is given is
     * stored, and an unset count stays 0.
     */
    private int likeCount;
    private int collectCount;
    /**
     * Defaults to 0 when never set, which differs from the approved value 1.
     */
    private int status;
    /**
     * Kept as an int rather than a boolean, so callers compare numbers; this class gives its
     * values no meaning.
     */
    private int userIsSelf;
    private String sharUrl;
    private String shareImage;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAutoAuth() {
        return autoAuth;
    }

    public void setAutoAuth(String autoAuth) {
        this.autoAuth = autoAuth;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSCardf() {
        return sCardf;
    }

    public void setSCardf(String sCardf) {
        this.sCardf = sCardf;
    }

    public String getSCards() {
        return sCards;
    }

    public void setSCards(String sCards) {
        this.sCards = sCards;
    }

    public String getSCardz() {
        return sCardz;
    }

    public void setSCardz(String sCardz) {
        this.sCardz = sCardz;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserIsSelf() {
        return userIsSelf;
    }

    public void setUserIsSelf(int userIsSelf) {
        this.userIsSelf = userIsSelf;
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
}
