/*
 * View model with no methods of its own; it only passes the Application to AbsViewModel and uses
 * Object as its repository type.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

public class VideoViewModule extends AbsViewModel<Object> {

    public VideoViewModule(@NonNull Application application) {
        super(application);
    }
}
