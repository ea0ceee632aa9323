/*
 * Forwards account-application actions from the UI to an AccountRepository held in the base
 * class's repository field. Each public method is a one-line delegation with no checks of its own.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.AccountRepository;
import okhttp3.MultipartBody;

public class ApplyAccountViewModel extends AbsViewModel<AccountRepository> {

    public ApplyAccountViewModel(@NonNull Application application) {
        super(application);
    }

    public void applyAccountType(MultipartBody.Part filePart) {
        // The multipart part is sent with the repository's static dictKey as the tag for this
        // request.
        repository.requestTagged(filePart, AccountRepository.dictKey);
    }

    public void cancelApply() {
        repository.fetchTags();
    }

    public void requestApply(String type, int category) {
        repository.fetchUserInfo(type, category);
    }

    public void submitApplyForm(int type, String userName, String cardNo, String mobile, String email, String province, String city, String area, String detailArea, String emergencyContact, String bank, String remark) {
        repository.applyWa(type, userName, cardNo, mobile, email, province, city, area, detailArea, emergencyContact, bank, remark);
    }

    public void selectStep(int type) {
        repository.fetchWaAccount(type);
    }
}
