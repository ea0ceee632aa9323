/*
 * ARouter-registered provider for the user tab. It returns a new TabUserFragment on every
 * getFragment call, and init does nothing with the context.
 */
package com.quarano.app.user_module.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quarano.app.base_module.router.TabUserProvider;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

@Route(path = "/user/tab_user")
public class TabUserProviderImp implements TabUserProvider {

    @Override
    public BaseFragment getFragment() {
        return new TabUserFragment();
    }

    @Override
    public void init(Context context) {
    }
}
