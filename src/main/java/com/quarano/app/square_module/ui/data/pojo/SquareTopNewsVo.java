/*
 * Holds one response of the square's top news: pinned headlines, banners, hourly headlines and
 * three news lists that reuse ListNewsVo.NewsListBean rows. The class has only getters and
 * setters, with no checks and no copying, so a list is null until it is set and the caller shares
 * the list it passes in or gets back. TopBean and HourBean each carry an itemType field, so their
 * rows can be told apart when placed in one list.
 */
package com.quarano.app.square_module.ui.data.pojo;

import com.quarano.app.base_module.data.BannerBeanVo;

import java.util.List;

public class SquareTopNewsVo {
    private List<TopBean> top;
    private List<BannerBean> banner;
    private List<HourBean> hour;
    /**
     * hotList, originalList and newsList share one row type, so the same row code can show any of
     * them; only the field tells them apart.
     */
    private List<ListNewsVo.NewsListBean> hotList;
    private List<ListNewsVo.NewsListBean> originalList;
    private List<ListNewsVo.NewsListBean> newsList;

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object.
     */
    public List<TopBean> getTop() {
        return top;
    }

    public void setTop(List<TopBean> top) {
        this.top = top;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<HourBean> getHour() {
        return hour;
    }

    public void setHour(List<HourBean> hour) {
        this.hour = hour;
    }

    public List<ListNewsVo.NewsListBean> getHotList() {
        return hotList;
    }

    public void setHotList(List<ListNewsVo.NewsListBean> hotList) {
        this.hotList = hotList;
    }

    public List<ListNewsVo.NewsListBean> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<ListNewsVo.NewsListBean> originalList) {
        this.originalList = originalList;
    }

    public List<ListNewsVo.NewsListBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<ListNewsVo.NewsListBean> newsList) {
        this.newsList = newsList;
    }

    /**
     * A pinned headline; itemType is its row type (2000 unless the server says otherwise).
     */
    public static class TopBean {
        /**
         * newsId and newsComment are ints, so they read 0 when never set.
         */
        private int newsId;
        private String newsTitle;
        private int newsComment;
        private int itemType = 2000;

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

        public int getNewsComment() {
            return newsComment;
        }

        public void setNewsComment(int newsComment) {
            this.newsComment = newsComment;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * A headline of the hourly news; itemType is its row type (2002 unless the server says otherwise).
     */
    public static class HourBean {
        private String newsTitle;
        private int itemType = 2002;

        public String getNewsTitle() {
            return newsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * Banner: type 1 opens link in the web view.
     */
    public static class BannerBean extends BannerBeanVo {
    }
}
