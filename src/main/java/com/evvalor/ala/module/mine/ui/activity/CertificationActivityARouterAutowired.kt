/*
 * Copies the "certificationType" int extra from the launching intent into CertificationActivity.
 * The field keeps its current value when the extra is absent.
 */
package com.evvalor.ala.module.mine.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CertificationActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target that is not a CertificationActivity throws ClassCastException here.
    val substitute = target as CertificationActivity
    substitute.certificationType =
        substitute.intent.getIntExtra("certificationType", substitute.certificationType)
  }
}
