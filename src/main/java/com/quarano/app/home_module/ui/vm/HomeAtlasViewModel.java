/*
 * Thin view model that hands each atlas request to the NewsLoader repository inherited from the
 * base class. Every method passes its arguments on unchanged and in the same order. None of them
 * returns data or keeps state here.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.NewsLoader;

public class HomeAtlasViewModel extends AbsViewModel<NewsLoader> {
    public HomeAtlasViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadAtlas(int newsType, int newsModel) {
        repository.loadLatestNews(newsType, newsModel);
    }

    public void loadAtlasByIds(int latestId, int oldestId, int ThemeId) {
        repository.loadCommend(latestId, oldestId, ThemeId);
    }

    public void refreshAtlas(int mType, int showType) {
        repository.loadHotNews(mType, showType);
    }

    /**
     * All nine arguments go through in the same order, and oldestId is a String, unlike the int
     * ids used by the other methods.
     */
    public void loadAtlasImage(int recommendId, String oldestId, int newestId, int start, int size, int end, int id, int publishStartId, int currentStartId) {
        repository.loadCommendItems(recommendId, oldestId, newestId, start, size, end, id, publishStartId, currentStartId);
    }

    public void loadAtlasRange(int requestCode, int requestFlag, int duration, int loadLatestNews) {
        repository.loadHomeNews(requestCode, requestFlag, duration, loadLatestNews);
    }

    public void loadAtlasItem(int newsId) {
        repository.loadNewsDetails(newsId);
    }
}
