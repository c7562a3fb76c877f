package com.evvalor.ala.module.web.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as WebActivity
        substitute.url = substitute.intent.getStringExtra("url") ?: ""
    }
}
