/*
 * Holds one titled group of news items: a title string paired with a list of HomeNewsVo entries,
 * both null until set.
 */
package com.quarano.app.base_module.data;

import java.util.List;

/**
 * A titled section of a special topic.
 */
public class SpecialNewsJsonVo {
    private String title;
    private List<HomeNewsVo> newsResps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeNewsVo> getNewsResps() {
        return newsResps;
    }

    public void setNewsResps(List<HomeNewsVo> newsResps) {
        this.newsResps = newsResps;
    }
}
