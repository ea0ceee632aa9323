/*
 * Forwards profile-page requests to a UserWorksRequester, each one a direct pass-through. It also
 * maps returned HomeNewsVo items to list view type codes in place.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.List;

import unnamed.UserWorksRequester;

public class UserInfoViewModel extends AbsViewModel<UserWorksRequester> {

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadUserWorks(int userId, int worksType, int page) {
        repository.loadUserWorks(userId, worksType, page);
    }

    public void loadUserInfo(int profileId) {
        repository.loadAccountInfo(profileId);
    }

    public void loadAccountList(int profileId) {
        repository.loadAccountList(profileId);
    }

    public void saveFollow(String key, int userId, int followedId, int mode) {
        repository.saveFollow(key, userId, followedId, mode);
    }

    public void deleteWork(int userId, int worksId, int worksType) {
        repository.deleteWork(userId, worksId, worksType);
    }

    /**
     * Maps each item's news type to its list view type.
     */
    public List<HomeNewsVo> mapNewsTypes(List<HomeNewsVo> result) {
        // Null or empty input is returned as received.
        if (result == null || result.isEmpty()) {
            return result;
        }

        // Uses the same table as ExamineViewModel.assignNewsTypes except for news type 4, which
        // maps to 4015 here instead of 4013. Types 3 and 7 share 4012, and any other value leaves
        // type untouched.
        for (HomeNewsVo newsVo : result) {
            int newsType = newsVo.getNewsType();
            if (newsType == 1) {
                newsVo.type = 4010;
            } else if (newsType == 2) {
                newsVo.type = 4011;
            } else if (newsType == 3) {
                newsVo.type = 4012;
            } else if (newsType == 4) {
                newsVo.type = 4015;
            } else if (newsType == 5) {
                newsVo.type = 4016;
            } else if (newsType == 6) {
                newsVo.type = 4014;
            } else if (newsType == 7) {
                newsVo.type = 4012;
            }
        }

        return result;
    }
}
