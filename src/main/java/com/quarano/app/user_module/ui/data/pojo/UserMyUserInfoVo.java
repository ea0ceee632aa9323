/*
 * Holds the summary of the signed-in user as plain fields with getters and setters. Each counter
 * is an int, so it reads 0 when never set, and each string is null until set. Nothing here keeps
 * the counters in step with any list they count.
 */
package com.quarano.app.user_module.ui.data.pojo;

/**
 * Counters and summary for the 'mine' tab; userSelf 0 means no self-media account.
 */
public class UserMyUserInfoVo {
    /**
     * The accessors of sId are named getsId and setsId, lower case after get and set; callers must
     * use those exact names.
     */
    private int sId;
    private int userSelf;
    private String userNickname;
    private String userHead;
    private int userLevel;
    private String inviteCode;
    /**
     * messageNum, collectNum, followNum and historyNum are independent counts; no check keeps them
     * non-negative.
     */
    private int messageNum;
    private int collectNum;
    private int followNum;
    private int historyNum;

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public int getUserSelf() {
        return userSelf;
    }

    public void setUserSelf(int userSelf) {
        this.userSelf = userSelf;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(int historyNum) {
        this.historyNum = historyNum;
    }
}
