/*
 * Injects router parameters into an AlaCoinActivity. inject casts the target and copies the
 * "isSign" boolean extra from its launching intent into the activity's isSign field.
 */
package com.evvalor.ala.module.mine.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AlaCoinActivity$$ARouter$$Autowired implements ISyringe {
   private SerializationService serializationService;

   @Override
   public  void inject(Object target) {
      serializationService = ARouter.getInstance().navigation(SerializationService.class);
      AlaCoinActivity substitute = (AlaCoinActivity) target;
      // When the intent has no "isSign" extra, the field's current value is the default, so isSign
      // keeps its declared false.
      substitute.isSign = substitute.getIntent().getBooleanExtra("isSign", substitute.isSign);
   }
}
