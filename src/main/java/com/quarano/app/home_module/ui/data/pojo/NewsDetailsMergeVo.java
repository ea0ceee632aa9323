/*
 * Pairs a comment payload with a news-detail payload in one Serializable object, so both move
 * together. Each field stays null until its setter is called, and each getter returns the stored
 * reference unchanged.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.quarano.app.base_module.data.CommendVo;

import java.io.Serializable;

public class NewsDetailsMergeVo implements Serializable {
    private CommendVo commendVo;
    private NewsDetailsVo newsDetailsVo;

    public CommendVo getCommendVo() {
        return commendVo;
    }

    public void setCommendVo(CommendVo commendVo) {
        this.commendVo = commendVo;
    }

    public NewsDetailsVo getNewsDetailsVo() {
        return newsDetailsVo;
    }

    public void setNewsDetailsVo(NewsDetailsVo newsDetailsVo) {
        this.newsDetailsVo = newsDetailsVo;
    }
}
