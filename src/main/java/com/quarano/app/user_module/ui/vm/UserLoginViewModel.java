/*
 * Validates login input before handing it to a LoginRequester. Password login needs a non-empty
 * phone and password, and third-party login needs a non-empty openId. A failed check shows a short
 * toast and sends no request.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.LoginRequester;

public class UserLoginViewModel extends AbsViewModel<LoginRequester> {

    public UserLoginViewModel(@NonNull Application application) {
        super(application);
    }

    public void loginByPassword(String phone, String password) {
        // TextUtils.isEmpty rejects both null and "", but whitespace-only input passes.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        repository.login(phone, password);
    }

    public void loginByThirdParty(String openId, int type) {
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showShort("三方登录openId为空");
            return;
        }
        repository.bindMobile(openId, type);
    }
}
