/*
 * View model for a news list: loadNews passes its arguments to the inherited repository, and
 * getYearForType maps a news type code to a fixed start year.
 */
package com.quarano.app.square_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import unnamed.HotNewsRequester;

public class CatNewsModel extends AbsViewModel<HotNewsRequester> {


    public CatNewsModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Calls prepareNews before loadNews. The load itself takes no arguments, so this order is what
     * carries the type, page and company into it.
     */
    public void loadNews(int newsType, int page, String companyId) {
        repository.prepareNews(newsType, page, companyId);
        repository.loadNews();
    }


    /**
     * Returns the start year listed for the type. For example, 21 gives 2016, 99 gives 2008, and
     * types 3 and 7 both give 2014. A type not listed, such as 5, matches no case and returns 0.
     */
    public int getYearForType(int type) {
        int startYear = 0;
        switch (type) {
            case 99:
                startYear = 2008;
                break;
            case 1:
                startYear = 2004;
                break;
            case 2:
                startYear = 2013;
                break;
            case 3:
                startYear = 2014;
                break;
            case 4:
                startYear = 2003;
                break;
            case 6:
                startYear = 2009;
                break;
            case 7:
                startYear = 2014;
                break;
            case 21:
                startYear = 2016;
                break;
            case 22:
                startYear = 2017;
                break;
            case 23:
                startYear = 2018;
                break;
            case 24:
                startYear = 2019;
                break;
            case 25:
                startYear = 2015;
                break;
        }
        return startYear;
    }
}
