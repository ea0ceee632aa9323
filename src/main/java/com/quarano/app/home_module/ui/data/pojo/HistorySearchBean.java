/*
 * Search-history entry that holds a keyword. Its instance initializer sets the inherited BEAN_TYPE
 * to 32 for every new object.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.quarano.app.base_module.data.BaseHotSearchVo;

public class HistorySearchBean extends BaseHotSearchVo {

    {
        BEAN_TYPE = 32;
    }
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
