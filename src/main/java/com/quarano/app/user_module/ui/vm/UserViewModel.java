/*
 * Forwards four requests to a UserDataRequester. Only bindThirdParty checks its input: it rejects
 * an empty or null openId with a short toast before calling loadBindInfo.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.UserDataRequester;

public class UserViewModel extends AbsViewModel<UserDataRequester> {

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    public void switchTab(int type) {
        repository.loadUserInfo(type);
    }

    /**
     * The int argument goes to loadAccountInfo unchanged, and clearTab likewise passes its
     * argument to loadBanners.
     */
    public void loadTabItems(int width) {
        repository.loadAccountInfo(width);
    }

    public void clearTab(int width) {
        repository.loadBanners(width);
    }

    public void bindThirdParty(String openId, int type) {
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showShort("三方登录openId为空");
            return;
        }
        repository.loadBindInfo(openId, type);
    }

}
