/*
 * Holds one response for the 24-hour news page: the header text in now, one page of items in
 * hourNews, and the image and link passed to the share dialog when the whole page is shared.
 */
package com.quarano.app.square_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;

import java.io.Serializable;
import java.util.List;

public class NewsTodayHoursVo implements Serializable {
    private String now;
    private List<HomeNewsVo> hourNews;
    /**
     * shareImage and sharUrl serve the page-level share; single items use their own share fields.
     */
    private String shareImage;
    private String sharUrl;

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public List<HomeNewsVo> getHourNews() {
        return hourNews;
    }

    public void setHourNews(List<HomeNewsVo> hourNews) {
        this.hourNews = hourNews;
    }

    public String getSharUrl() {
        return sharUrl;
    }

    public void setSharUrl(String sharUrl) {
        this.sharUrl = sharUrl;
    }
}
