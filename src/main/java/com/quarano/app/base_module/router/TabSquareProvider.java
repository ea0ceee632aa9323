package com.quarano.app.base_module.router;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quarano.app.base_module.ui.fragment.BaseFragment;

/**
 * Hands MainActivity the fragment of the square tab.
 */
public interface TabSquareProvider extends IProvider {
    /**
     * The implementation is looked up through ARouter as an IProvider.
     */
    BaseFragment getFragment();
}
