/*
 * Carries a search-suggestion answer as two lists: suggested accounts and suggested keywords. Both
 * element types implement MultiItemEntity with a fixed item type, so their items can share one
 * multi-type adapter list where the type picks the layout. An account takes every field from
 * HomeNewsVo.UserSelfBean and adds only its type.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.base_module.data.HomeNewsVo;

import java.util.List;

public class LikeSearchVo {
    /**
     * Either list stays null until it is set, so read both with a null check.
     */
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
    public static class SelfBean extends HomeNewsVo.UserSelfBean implements MultiItemEntity {
        @Override
        public int getItemType() {
            return 0;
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
