package com.quarano.app.user_module.ui.data.pojo;

import com.quarano.app.base_module.pojo.MyUserInfoVo;

/**
 * Result of binding a mobile number to a third-party login.
 */
public class ThirdBindMobileVo {
    /**
     * Unlike BindMobileVo, there is no bindMobile flag here.
     */
    private MyUserInfoVo userInfo;

    public MyUserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MyUserInfoVo userInfo) {
        this.userInfo = userInfo;
    }
}
