/*
 * Application interceptor that rewrites each outgoing request, replacing its User-Agent and
 * attaching an Authorization header read from the stored "token" preference.
 */
package com.evvalor.ala.net

import com.evvalor.ala.util.HttpUtil
import com.evvalor.ala.util.SPHelper
import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The User-Agent header has to be removed first because addHeader appends, so without the
        // removal the request would carry two User-Agent values.
        val request = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent",HttpUtil.getUserAgent())
                .addHeader("Authorization",if(SPHelper.contain("token")){
                    SPHelper.getSp("token","").toString()
                }else{
                    ""
                })
                .build()
        return chain.proceed(request)
    }
}
