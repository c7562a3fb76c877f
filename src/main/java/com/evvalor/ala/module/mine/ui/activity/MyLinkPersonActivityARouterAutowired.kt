/*
 * Reads the "pageType" int extra from the activity's intent into MyLinkPersonActivity.pageType.
 * When the extra is absent, the current value is kept. It also looks up ARouter's
 * SerializationService before injecting.
 */
package com.evvalor.ala.module.mine.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyLinkPersonActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyLinkPersonActivity
        substitute.pageType = substitute.intent.getIntExtra("pageType",
                substitute.pageType)
    }

}
