/*
 * Forwards user-search requests to the UserListRequester repository inherited from the base class.
 * searchUsers passes tag, page size, type and oldest id, and loadUserPage passes page and news id.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.UserListRequester;

public class SearchUserViewModel extends AbsViewModel<UserListRequester> {
    public SearchUserViewModel(@NonNull Application application) {
        super(application);
    }

    public void searchUsers(int currentTag, int pageSize,String mType, String oldestId) {
        repository.loadUserList(currentTag,pageSize, mType,oldestId);
    }

    public void loadUserPage(int currentPage, int newsId) {
        repository.loadUserSelf(currentPage, newsId);
    }
}
