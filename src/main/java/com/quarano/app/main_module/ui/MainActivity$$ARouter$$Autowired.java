/*
 * Fills MainActivity's four tab-provider fields by asking the ARouter singleton for each provider
 * interface by type and assigning the result straight into the activity. inject casts its argument
 * to MainActivity, so any other target fails with a ClassCastException. The serialization service
 * is looked up and kept in a field on every call.
 */
package com.quarano.app.main_module.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quarano.app.base_module.router.TabHomeProvider;
import com.quarano.app.base_module.router.TabSquareProvider;
import com.quarano.app.base_module.router.TabUserProvider;
import com.quarano.app.base_module.router.TabVideoProvider;

import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.homeProvider = ARouter.getInstance().navigation(TabHomeProvider.class);
    substitute.videoProvider = ARouter.getInstance().navigation(TabVideoProvider.class);
    substitute.squareProvider = ARouter.getInstance().navigation(TabSquareProvider.class);
    substitute.userProvider = ARouter.getInstance().navigation(TabUserProvider.class);
  }
}
