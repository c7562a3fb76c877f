/*
 * Reads the userId extra from the launching intent into UserActivity.otherUserID; when the extra
 * is absent it stores an empty string, so the page shows the current user's own profile.
 */
package com.evvalor.ala.module.mine.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 将跳转参数 userId 注入到 [UserActivity]
 */
public class `UserActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if the target is not a UserActivity.
    val substitute: UserActivity = target as UserActivity
    substitute.otherUserID = substitute.intent.getStringExtra("userId") ?: ""
  }
}
