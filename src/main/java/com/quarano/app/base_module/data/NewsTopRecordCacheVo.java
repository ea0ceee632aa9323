/*
 * A LitePal model that pairs a cId string with a json string. Saving and querying are inherited
 * from LitePalSupport, and both fields are null when the no-argument constructor is used.
 */
package com.quarano.app.base_module.data;

import org.litepal.crud.LitePalSupport;

public class NewsTopRecordCacheVo extends LitePalSupport {
    private String  cId;
    private String json;

    public String getcId() {
        return cId;
    }

    public NewsTopRecordCacheVo() {
    }

    public NewsTopRecordCacheVo(String cId, String json) {
        this.cId = cId;
        this.json = json;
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
}
