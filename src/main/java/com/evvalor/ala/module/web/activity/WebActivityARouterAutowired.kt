package com.evvalor.ala.module.web.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val mChild = target as WebActivity
        mChild.url = mChild.intent.getStringExtra("url") ?: ""
    }
}
