/*
 * Handles the password-reset flow over a LoginRepository. sendSmsCode forwards the phone and type,
 * and resetPassword checks its inputs before calling the repository.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.LoginRepository;

public class ForgetPasswordViewModel extends AbsViewModel<LoginRepository> {

    public ForgetPasswordViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendSmsCode(String phone, int type) {
        repository.login(phone, type);
    }

    public void resetPassword(String phone, String code, String password) {
        // Fields are checked in the order phone, password, code. The first empty one shows a short
        // toast and stops, so register runs only when all three are non-empty.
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
        repository.register(phone, code, password);
    }
}
