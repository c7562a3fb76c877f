package com.evvalor.ala.module.mine.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `VrDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val mChild = target as VrDetailActivity
        mChild.id = mChild.intent.getStringExtra("id") ?: ""
    }
}
