/*
 * Rewrites cache headers around each call: while offline it asks OkHttp to answer only from its
 * cache, and it stamps every response with Cache-Control, one hour of freshness when online or up
 * to four weeks of staleness when offline.
 */
package com.evvalor.ala.net

import com.evvalor.ala.util.NetworkUtil
import com.vondear.rxtool.RxTool

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetworkUtil.isNetworkAvailable(RxTool.getContext())) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        // 获取响应
        val response = chain.proceed(request)

        // Network state is read again after the call, so it can differ from the first check.
        return if (NetworkUtil.isNetworkAvailable(RxTool.getContext())) {
            val maxAge = 60 * 60 // 缓存时间为1个小时
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
        } else {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            val maxStale = 60 * 60 * 24 * 28 // 超时为4周
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                .build()
        }
    }

}
