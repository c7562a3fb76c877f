/*
 * Fills ZuanrDetailActivity's zuanId from the "zuanId" intent extra when ARouter injects it, using
 * an empty string when the extra is missing. It also fetches ARouter's SerializationService.
 */
package com.evvalor.ala.module.detail.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ZuanrDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ZuanrDetailActivity
        substitute.zuanId = substitute.intent.getStringExtra("zuanId") ?: ""
    }
}
