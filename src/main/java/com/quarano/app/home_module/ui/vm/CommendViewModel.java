/*
 * View model typed on Object as its repository, adding nothing beyond the base-class constructor.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

public class CommendViewModel extends AbsViewModel<Object> {

    public CommendViewModel(@NonNull Application application) {
        super(application);
    }

}
