/*
 * View model for the square screen that forwards each call to the inherited repository: first-page
 * and tab preparation, paged data loads, hot-search refreshes and a combined refresh.
 */
package com.quarano.app.square_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.SquareNewsRequester;

public class SquareViewModule extends AbsViewModel<SquareNewsRequester> {


    public SquareViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadSquare() {
        repository.prepareFirstPage();
    }

    public void loadSquareTab(int isConnection) {
        repository.prepareSecondPage(isConnection);
    }

    public void loadSquareData(int isPage) {
        repository.loadSquareNews(isPage);
    }

    /**
     * Prepares the first page, then the second page for the given connection flag, and only then
     * asks for the concatenated pages, so both are prepared before the combined load.
     */
    public void refreshAll(int isConnection) {
        loadSquare();
        loadSquareTab(isConnection);
        repository.loadConcatPages(isConnection);
    }

    public void refresh() {
        repository.loadHotSearch();
    }
}
