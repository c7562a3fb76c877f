/*
 * ARouter injector for ChallengeDetailActivity: inject casts the target and copies the
 * "challengeId" intent extra into detailId, using an empty string when that extra is absent.
 */
package com.evvalor.ala.module.detail.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChallengeDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChallengeDetailActivity
    substitute.detailId = substitute.intent.getStringExtra("challengeId") ?: ""
  }
}
