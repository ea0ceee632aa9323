/*
 * Adds getsId and setsId over the inherited getSId and setSId, so both spellings read and write
 * one value.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;

/**
 * Author (self-media account) summary.
 */
public class UserSelfVo extends HomeNewsVo.UserSelfBean {

    public int getsId() {
        return getSId();
    }

    public void setsId(int sId) {
        setSId(sId);
    }
}
