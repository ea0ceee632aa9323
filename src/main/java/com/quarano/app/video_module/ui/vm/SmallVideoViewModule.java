/*
 * View model used by VideoFragment: loadVideoPage passes page, size and channel id to the
 * HomeNewsService repository's loadHomeVideos, and the fragment observes
 * HomeNewsService.homeVideoKey for results.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.HomeNewsService;

public class SmallVideoViewModule extends AbsViewModel<HomeNewsService> {

    public SmallVideoViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadVideoPage(int page, int pageSize, int channelId) {
        repository.loadHomeVideos(page, pageSize, channelId);
    }
}
