/*
 * Compares lists of HomeNewsVo rows for the adapter's diffing. Two rows count as the same item
 * when their news ids are equal. The content check returns false for every pair, so matched rows
 * are always treated as changed. Both callbacks cast their arguments to HomeNewsVo, so every item
 * in the lists being compared must be one.
 */
package com.quarano.app.video_module.ui.adapter.DiffUtils;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.quarano.app.base_module.data.HomeNewsVo;

public class DiffSmallVideoCallback extends BaseQuickDiffCallback {

    @Override
    protected boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        HomeNewsVo oldNews = (HomeNewsVo) oldItem;
        HomeNewsVo newNews = (HomeNewsVo) newItem;
        return isSameNews(oldNews,newNews);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        HomeNewsVo oldNews = (HomeNewsVo) oldItem;
        HomeNewsVo newNews = (HomeNewsVo) newItem;
        return isContentChanged(oldNews,newNews);
    }

    protected boolean isSameNews(@NonNull HomeNewsVo oldNews, @NonNull HomeNewsVo newNews) {
        return oldNews.getNewsId() == newNews.getNewsId();
    }

    protected boolean isContentChanged(@NonNull HomeNewsVo oldNews, @NonNull HomeNewsVo newNews) {
        return false;
    }

    protected DiffSmallVideoCallback() {
        super(null);
    }
}
