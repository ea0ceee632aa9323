/*
 * Registers a provider under a router path; on each request it hands out a video tab fragment. Its
 * initialisation step does nothing.
 */
package com.quarano.app.video_module.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quarano.app.base_module.router.TabVideoProvider;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.video_module.ui.view.fragment.TabVideoFragment;

@Route(path = "/video/tab_video")
public class TabVideoProviderImp implements TabVideoProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public BaseFragment getFragment() {
        // Each call builds a new fragment, so callers never share an instance.
        return new TabVideoFragment();
    }
}
