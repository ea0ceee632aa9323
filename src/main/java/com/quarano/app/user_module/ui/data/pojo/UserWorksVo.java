package com.quarano.app.user_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;
import java.util.List;

/**
 * A page of the works of a user.
 */
public class UserWorksVo {
    /**
     * Each row is a whole HomeNewsVo, not a nested bean.
     */
    private List<HomeNewsVo> list;

    public List<HomeNewsVo> getList() {
        return list;
    }

    public void setList(List<HomeNewsVo> list) {
        this.list = list;
    }
}
