/*
 * Singleton that customises the OkHttp builder supplied by BaseRetrofitClient, adding a disk
 * response cache, a persistent cookie jar, header and cache interceptors, a custom SSL socket
 * factory and a small connection pool.
 */
package com.evvalor.ala.net

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.evvalor.ala.util.HttpsUtil
import com.vondear.rxtool.RxTool
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

object RetrofitClient:BaseRetrofitClient(){

    private val sslParams = HttpsUtil.getSslSocketFactory()

    /**
     * SetCookieCache keeps cookies in memory, and SharedPrefsCookiePersistor also saves them to
     * SharedPreferences, so sessions survive process restarts.
     */
    private val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(RxTool.getContext()))

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        //设置响应缓存的地址和大小（10M）
        val cache = Cache(File(RxTool.getContext().cacheDir, "responses"), 10L * 1024 * 1024)

        builder
            .cache(cache)
            .cookieJar(cookieJar)
            .addInterceptor(RequestInterceptor())
            .addInterceptor(CacheInterceptor())
            .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
            .connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))

    }


}
