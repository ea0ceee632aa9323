package com.quarano.app.base_module.data;

/**
 * A pushed news item; newsType picks the detail page that opens after the start screen.
 */
public class Payload {
    private int newsId;
    private String newsTitle;
    /**
     * A String here, unlike the int newsType of HomeNewsVo, so it must be compared as text.
     */
    private String newsType;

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

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }
}
