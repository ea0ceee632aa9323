package com.quarano.app.user_module.ui.data.pojo;

import com.quarano.app.base_module.pojo.MyUserInfoVo;

/**
 * Login result: bindMobile 0 means a mobile number must still be bound.
 */
public class BindMobileVo {
    /**
     * An int from the server, not a boolean. Only 0 has a stated meaning, so test against 0, not
     * 1.
     */
    private int bindMobile;
    private MyUserInfoVo userInfo;

    public int getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(int bindMobile) {
        this.bindMobile = bindMobile;
    }

    public MyUserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MyUserInfoVo userInfo) {
        this.userInfo = userInfo;
    }
}
