/*
 * Copies the "userId" intent extra into MyDynamicActivity.otherUserID, storing an empty string
 * when the extra is absent. inject expects a MyDynamicActivity, and the cast throws for any other
 * target.
 */
package com.evvalor.ala.module.home.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyDynamicActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyDynamicActivity
        substitute.otherUserID = substitute.intent.getStringExtra("userId") ?: ""
    }
}
