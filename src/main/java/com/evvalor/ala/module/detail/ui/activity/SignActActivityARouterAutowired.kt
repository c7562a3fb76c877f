package com.evvalor.ala.module.detail.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
class `SignActActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * Reads the actId extra from the launching intent. The serialization service is fetched but
     * not used for this String field.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SignActActivity
        // getStringExtra returns null when the extra is absent, which the non-null actId cannot
        // hold, so it falls back to an empty string.
        substitute.actId = substitute.intent.getStringExtra("actId") ?: ""
    }
}
