/*
 * View model that exposes tab titles: getTabTitles returns the ChannelTabs repository's list
 * directly and starts no load.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.List;

import unnamed.ChannelTabs;

public class TabVideoViewModule extends AbsViewModel<ChannelTabs> {

    public TabVideoViewModule(@NonNull Application application) {
        super(application);
    }

    public List<String> getTabTitles() {
        return repository.getTabTitles();
    }
}
