package com.quarano.app.main_module.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.quarano.app.base_module.router.TabHomeProvider;
import com.quarano.app.base_module.router.TabSquareProvider;
import com.quarano.app.base_module.router.TabUserProvider;
import com.quarano.app.base_module.router.TabVideoProvider;

import unnamed.al;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Not used by the field assignments that follow; all four fields are services, not intent
    // extras.
    serializationService = al.a().a(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.homeProvider = al.a().a(TabHomeProvider.class);
    substitute.videoProvider = al.a().a(TabVideoProvider.class);
    substitute.squareProvider = al.a().a(TabSquareProvider.class);
    substitute.userProvider = al.a().a(TabUserProvider.class);
  }
}
