/*
 * When ARouter injects a target, reads the "publishType" and "publishName" intent extras into
 * PublishActivity's publishType and titleName fields. The target must be a PublishActivity.
 */
package com.evvalor.ala.module.publish.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为了自动绑定参数。
 */
class `PublishActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PublishActivity
        substitute.publishType =
            substitute.intent.getStringExtra("publishType")
        substitute.titleName =
            substitute.intent.getStringExtra("publishName")
    }
}
