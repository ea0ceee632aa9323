/*
 * Wraps a list of entries, each pairing an int type with a HomeNewsVo and a boolean delete flag.
 * The accessors are plain, so list and newsResp stay null until set, and delete starts false.
 */
package com.quarano.app.user_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;
import java.util.List;

public class CollectionVo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int type;
        private HomeNewsVo newsResp;
        private boolean delete;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public HomeNewsVo getNewsResp() {
            return newsResp;
        }

        public void setNewsResp(HomeNewsVo newsResp) {
            this.newsResp = newsResp;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }
}
