/*
 * ListNewsVo declares no fields of its own and only hosts NewsListBean, one entry of a news list.
 * An entry reuses beans from other classes: its assets and author come from HomeNewsVo and its
 * banner from SquareTopNewsVo. A change to those types therefore changes what an entry holds.
 * Every accessor reads or writes its field directly.
 */
package com.quarano.app.square_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;
import java.util.List;

public class ListNewsVo {
    /**
     * Static, so entries are built without any ListNewsVo instance.
     */
    public static class NewsListBean {
        private int newsId;
        private String newsTitle;
        private int newsType;
        private int newsComment;
        private int hot;
        /**
         * May be null or empty, so readers check it before taking the first asset.
         */
        private List<HomeNewsVo.AssetListBean> assetList;
        /**
         * SquareTopNewsVo is used without an import, so it lies in this same package.
         */
        private SquareTopNewsVo.BannerBean banner;
        private HomeNewsVo.UserSelfBean userSelf;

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

        public int getNewsType() {
            return newsType;
        }

        public void setNewsType(int newsType) {
            this.newsType = newsType;
        }

        public int getNewsComment() {
            return newsComment;
        }

        public void setNewsComment(int newsComment) {
            this.newsComment = newsComment;
        }

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public List<HomeNewsVo.AssetListBean> getAssetList() {
            return assetList;
        }

        public void setAssetList(List<HomeNewsVo.AssetListBean> assetList) {
            this.assetList = assetList;
        }

        public SquareTopNewsVo.BannerBean getBanner() {
            return banner;
        }

        public void setBanner(SquareTopNewsVo.BannerBean banner) {
            this.banner = banner;
        }

        public HomeNewsVo.UserSelfBean getUserSelf() {
            return userSelf;
        }

        public void setUserSelf(HomeNewsVo.UserSelfBean userSelf) {
            this.userSelf = userSelf;
        }
    }
}
