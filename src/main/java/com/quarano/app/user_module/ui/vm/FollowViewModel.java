/*
 * Delegates follow-list, fan-list and follow-state requests to a FollowRepository. Every method
 * forwards its arguments unchanged and returns void, so no result comes back through these calls.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.FollowRepository;

public class FollowViewModel extends AbsViewModel<FollowRepository> {

    public FollowViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadFollowList(int userId, int contentId, int type) {
        repository.loadFollowing(userId, contentId, type);
    }

    public void loadFansList(int userId, int contentId, int type) {
        repository.loadFollowers(userId, contentId, type);
    }

    /**
     * The keyword is passed through as the third argument of saveFollowState.
     */
    public void sendFollowRequest(int userId, int category, String keyword) {
        repository.saveFollowState(userId, category, keyword);
    }
}
