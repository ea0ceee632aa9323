/*
 * Validates registration input with toasts and forwards it to a ThirdPartyRequester. register
 * checks phone, password and code. registerWithProfile checks nickname and avatar, and checks
 * account only for register type 0.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.ThirdPartyRequester;

public class UserRegisterViewModel extends AbsViewModel<ThirdPartyRequester> {

    public UserRegisterViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendRegisterCode(String phone, int code) {
        repository.checkUserExist(phone, code);
    }

    public void register(String phone, String code, String password, String openId) {
        // Checks run in order and stop at the first empty field, so each call shows at most one
        // toast.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // openId is not checked here and may be empty or null when passed on.
        repository.thirdPartyLogin(phone, code, password, openId);

    }

    public void registerWithProfile(int registerType, String openId, String avatar, String nickname, String account, String password, String code, int sex, String birthday, int channelId) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(avatar)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        // Only register type 0 requires this field
        if (registerType == 0) {
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShort("请输入密码");
                return;
            }
        }
        repository.thirdPartyBindMobile(openId, avatar, password, code, sex, birthday, nickname, account, channelId);
    }
}
