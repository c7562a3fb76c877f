package com.evvalor.ala.net

import com.evvalor.ala.constant.ApiConstants
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses supply client tweaks through handleBuilder. The Retrofit service itself is built once
 * per instance.
 */
abstract class BaseRetrofitClient {
    companion object {
        /**
         * Measured in seconds. It is applied to read, connect and write alike.
         */
        private const val TIME_OUT = 50L
    }

    /**
     * lazy builds the OkHttpClient and Retrofit on first access only, and is thread-safe by
     * default. Later calls to getClient are not reused by it.
     */
    val service: ApiService by lazy { getService(ApiService::class.java) }

    /**
     * 获取OkHttpClient实例
     */
    fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logInterceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(logInterceptor)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS) // 连接超时时间
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS) // 写操作超时时间
            .retryOnConnectionFailure(true)
        // This runs after the defaults, so a subclass can override timeouts or add interceptors
        // after the logger.
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * 处理OkHttpClient
     *
     * @param builder OkHttpClient
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 获取Service实例
     *
     * @param serviceClass Service
     * @param <S> 类型
     * @return S实例
     */
    private fun <S> getService(serviceClass: Class<S>): S {
        // Gson is the only converter, so every body and reply type must be Gson-mappable. Field names map to
        // the server's UpperCamelCase keys (status -> Status, isNext -> IsNext).
        val retrofit = Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()))
            .baseUrl(ApiConstants.BASE_API_URL)
            .build()
        return retrofit.create(serviceClass)
    }
}
