/*
 * Provides the square tab to the router: MainActivity gets this provider injected by interface
 * type, and each getFragment call builds a new TabSquareFragment. The router's init hook needs no
 * setup here, so it is left empty.
 */
package com.quarano.app.square_module.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quarano.app.base_module.router.TabSquareProvider;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.square_module.ui.view.fragment.TabSquareFragment;

@Route(path = "/square/tab_square")
public class TabSquareProviderImp implements TabSquareProvider {

    @Override
    public BaseFragment getFragment() {
        return new TabSquareFragment();
    }

    //这些是服务初始化的方法
    @Override
    public void init(Context context) {

    }
}
