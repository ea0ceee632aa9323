/*
 * View model whose four methods each pass their arguments unchanged to one VideoInteractionService
 * call: loadVideoDetail to follow, loadVideoList to loadVideos, loadVideoComments to like, and
 * loadVideoInfo to recordClick. It keeps no state and returns nothing.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.VideoInteractionService;

public class SmallVideoDetailsViewModule extends AbsViewModel<VideoInteractionService> {

    public SmallVideoDetailsViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadVideoDetail(int newsId, int userId) {
        repository.follow(newsId, userId);
    }

    public void loadVideoList(int newsId, int pageNumber, int pageSize) {
        repository.loadVideos(newsId, pageNumber, pageSize);
    }

    public void loadVideoComments(int newsId, int pageNumber, int pageSize) {
        repository.like(newsId, pageNumber, pageSize);
    }

    public void loadVideoInfo(int newsId) {
        repository.recordClick(newsId);
    }
}
