package com.quarano.app.home_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class LikeSearchVo {
    private List<SelfBean> self;
    private List<HotKeysBean> hotKeys;

    public List<SelfBean> getSelf() {
        return self;
    }

    public void setSelf(List<SelfBean> self) {
        this.self = self;
    }

    public List<HotKeysBean> getHotKeys() {
        return hotKeys;
    }

    public void setHotKeys(List<HotKeysBean> hotKeys) {
        this.hotKeys = hotKeys;
    }

    /**
     * Suggested account; item type 0.
     */
    public static class SelfBean implements MultiItemEntity {
        private int sId;
        private String sName;
        private String sHead;
        private String sBrief;
        private int fansCount;
        private int userIsFollow;

        @Override
        public int getItemType() {
            return 0;
        }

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

    /**
     * Suggested keyword; item type 1.
     */
    public static class HotKeysBean implements MultiItemEntity {
        private String name;

        @Override
        public int getItemType() {
            return 1;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
