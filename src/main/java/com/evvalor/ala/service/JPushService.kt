/*
 * Declares an app-owned subclass of the JPush SDK's JCommonService and adds no behavior.
 */
package com.evvalor.ala.service

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
