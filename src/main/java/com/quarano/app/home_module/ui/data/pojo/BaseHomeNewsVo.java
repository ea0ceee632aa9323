/*
 * Wraps one HomeNewsVo payload in a data field, which is public and also has accessors.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;

public class BaseHomeNewsVo {


    public HomeNewsVo data;

    public HomeNewsVo getData() {
        return data;
    }

    public void setData(HomeNewsVo data) {
        this.data = data;
    }
}
