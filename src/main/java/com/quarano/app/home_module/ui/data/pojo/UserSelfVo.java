package com.quarano.app.home_module.ui.data.pojo;

import java.io.Serializable;

/**
 * Author (self-media account) summary.
 */
public class UserSelfVo implements Serializable {
    private int sId;
    private String sName;
    private String sHead;
    private String sBrief;
    private int fansCount;
    private int userIsFollow;

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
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
