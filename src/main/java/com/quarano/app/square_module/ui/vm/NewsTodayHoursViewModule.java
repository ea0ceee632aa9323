/*
 * View model that passes a page number and page size straight to the inherited repository to load
 * a paged list; it keeps no state of its own.
 */
package com.quarano.app.square_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.TodayHoursRequester;

public class NewsTodayHoursViewModule extends AbsViewModel<TodayHoursRequester> {


    public NewsTodayHoursViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadTodayHours(int pageNo, int pageSize) {
        repository.loadTodayHours(pageNo, pageSize);
    }

}
