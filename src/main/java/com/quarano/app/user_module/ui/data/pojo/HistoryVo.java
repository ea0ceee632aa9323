/*
 * Wraps a list of read-history rows. Each row implements MultiItemEntity, so a multi-type adapter
 * asks getItemType for the row's type and picks its layout from it. The rows are plain data; all
 * state a screen changes on them sits in the public type field and the two boolean flags.
 */
package com.quarano.app.user_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.base_module.data.HomeNewsVo;
import java.util.List;

public class HistoryVo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A read-history row; type picks the layout (date header, news row, footer), createTime is in seconds.
     */
    public static class ListBean implements MultiItemEntity {
        /**
         * Public and without a setter, so whoever builds the row assigns it directly; getItemType
         * returns it unchanged.
         */
        public int type;
        private int hId;
        private int nId;
        private String newsTitle;
        private int newsType;
        private long createTime;
        private String date;
        /**
         * Reuses HomeNewsVo.AssetListBean, so asset entries have the same shape as on news items.
         */
        private List<HomeNewsVo.AssetListBean> assetList;
        /**
         * delete and deleteShow are separate flags that both start false; setting one does not
         * change the other.
         */
        private boolean delete;
        private boolean deleteShow;

        @Override
        public int getItemType() {
            return type;
        }

        /**
         * Accessors are named gethId and getnId, lower case after get; code and any reflective
         * binding must use these exact names.
         */
        public int gethId() {
            return hId;
        }

        public void sethId(int hId) {
            this.hId = hId;
        }

        public int getnId() {
            return nId;
        }

        public void setnId(int nId) {
            this.nId = nId;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
        }

        public int getNewsType() {
            return newsType;
        }

        public void setNewsType(int newsType) {
            this.newsType = newsType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<HomeNewsVo.AssetListBean> getAssetList() {
            return assetList;
        }

        public void setAssetList(List<HomeNewsVo.AssetListBean> assetList) {
            this.assetList = assetList;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean isDeleteShow() {
            return deleteShow;
        }

        public void setDeleteShow(boolean deleteShow) {
            this.deleteShow = deleteShow;
        }
    }
}
