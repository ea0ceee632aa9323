/*
 * Supplies the home tab's fragment through an ARouter route: each getFragment call builds a new
 * TabHomeFragment, and init ignores the context it receives.
 */
package com.quarano.app.home_module.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quarano.app.base_module.router.TabHomeProvider;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.home_module.ui.view.fragment.TabHomeFragment;

@Route(path = "/home/tab_home")
public class TabHomeProviderImp implements TabHomeProvider {

    @Override
    public BaseFragment getFragment() {
        return new TabHomeFragment();
    }

    @Override
    public void init(Context context) {

    }
}
