/*
 * Stores one page of a category's news list as a LitePal row. The row keeps the raw list JSON
 * together with its page number and the save time in milliseconds, from which the cached page's
 * age can be computed.
 */
package com.quarano.app.base_module.data;

import org.litepal.crud.LitePalSupport;

/**
 * Cached news page of a category: the list json, its page number and when it was saved (ms).
 */
public class NewsRecordCacheVo extends LitePalSupport {
    private String cId;
    private String json;
    private int page;
    private long time;

    /**
     * LitePal builds objects read back from the database through a no-argument constructor, so
     * this must stay.
     */
    public NewsRecordCacheVo() {
    }

    /**
     * time is expected in milliseconds, for example System.currentTimeMillis() at the moment of
     * saving.
     */
    public NewsRecordCacheVo(String cId, String json, int page, long time) {
        this.cId = cId;
        this.json = json;
        this.page = page;
        this.time = time;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
