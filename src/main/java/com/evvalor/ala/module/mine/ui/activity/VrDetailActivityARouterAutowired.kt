package com.evvalor.ala.module.mine.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `VrDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as VrDetailActivity
        substitute.id = substitute.intent.getStringExtra("id") ?: ""
    }
}
