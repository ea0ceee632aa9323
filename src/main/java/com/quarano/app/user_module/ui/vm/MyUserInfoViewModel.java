/*
 * Sends profile edits to a UserProfileRequester. Each public method forwards its arguments
 * unchanged to a single repository call, with no validation in this class.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import okhttp3.MultipartBody;
import unnamed.UserProfileRequester;

public class MyUserInfoViewModel extends AbsViewModel<UserProfileRequester> {

    public MyUserInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public void updateUserInfo(int type, String avatar, String nickname, String signature, String province, String city, String district, String birthday, String hobbies, String remarks) {
        repository.uploadFile(type, avatar, nickname, signature, province, city, district, birthday, hobbies, remarks);
    }

    public void updateField(int field) {
        repository.loadUserInfo(field);
    }

    public void uploadAvatar(MultipartBody.Part avatar) {
        // The avatar part is sent with UserProfileRequester.extraKey as its tag, in the same way
        // ApplyAccountViewModel tags its upload with dictKey.
        repository.requestTagged(avatar, UserProfileRequester.extraKey);
    }

    public void updateSignature(String signature) {
        repository.loadDicts(signature);
    }

    public void updateGender(int gender) {
        repository.loadConfig(gender);
    }
}
