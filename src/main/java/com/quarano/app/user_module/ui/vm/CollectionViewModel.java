/*
 * Passes collection list and status requests straight to a CollectionRepository, without
 * validating or transforming the arguments.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.CollectionRepository;

public class CollectionViewModel extends AbsViewModel<CollectionRepository> {

    public CollectionViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadCollections(int userId, int contentId, int contentType) {
        repository.loadCollections(userId, contentId, contentType);
    }

    /**
     * The category argument goes to loadCollectStatus unchanged, together with the user id.
     */
    public void changeCollection(int userId, int category) {
        repository.loadCollectStatus(userId, category);
    }
}
