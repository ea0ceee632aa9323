/*
 * Adds nothing to its base view model except dropping the inherited repository reference when the
 * view model is cleared, so the repository can be released along with it.
 */
package com.quarano.app.main_module.vo;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

public class LocationViewModel extends AbsViewModel<Object> {

    public LocationViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if(repository != null){
            repository = null;
        }
    }


}
