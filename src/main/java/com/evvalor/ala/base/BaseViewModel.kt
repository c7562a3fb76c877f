/*
 * Base ViewModel that runs request bodies as coroutines and turns their outcomes into user-facing
 * text. request starts a parent coroutine in viewModelScope that carries errorHandler, and runs
 * the body in an IO child. An exception from the body therefore reaches that handler, is logged
 * and is passed to onError. handlingHttpResponse sends a Success's data or a Failure's code to the
 * matching callback. handlingExceptions and handlingApiExceptions turn a throwable or an API code
 * into a message string.
 */
package com.evvalor.ala.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonParseException
import com.evvalor.ala.R
import com.evvalor.ala.app.log
import com.evvalor.ala.constant.HttpErrorConstants
import com.evvalor.ala.net.Failure
import com.evvalor.ala.net.HttpResponse
import com.evvalor.ala.net.LoadState
import com.evvalor.ala.net.Success
import com.evvalor.ala.util.ARouterUtil
import com.orhanobut.logger.Logger
import com.vondear.rxtool.RxTool

import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *      viewModel基类
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    // 请求状态
    val httpState = MutableLiveData<LoadState>()

    // 错误信息
    val errMsg = MutableLiveData<String>()

    /**
     * 在viewModelScope中启动，请求体在IO线程执行
     */
    fun <T> request(
        onError: (Throwable) -> Unit = {},
        execute: suspend CoroutineScope.() -> T
    ) {
        viewModelScope.launch(errorHandler(onError)) {
            // As a child, this coroutine hands any uncaught exception up to the parent, whose
            // handler then runs; request returns at once without waiting for execute.
            launch(Dispatchers.IO) {
                execute()
            }
        }
    }

    /**
     * 请求回调处理
     */
    fun handlingHttpResponse(
        response: HttpResponse,
        onSuccessBlock: (Any?) -> Unit,
        onFailedBlock: (Int) -> Unit
    ) {
        // If response is neither a Success nor a Failure, no callback runs.
        when (response) {
            is Success<*> -> {
                // The callers read the typed result from their own response, so the data is passed
                // on untyped.
                onSuccessBlock(response.data)
            }
            is Failure -> {
                onFailedBlock(response.code)
            }
        }
    }

    /**
     *  request的异常处理
     */
    private fun errorHandler(onError: (Throwable) -> Unit) =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Logger.d(exception)
                // onError is called straight from the handler, with no switch to the main
                // dispatcher.
                onError.invoke(exception)
            }
        }

    /**
     * 处理程序异常
     */
    fun handlingExceptions(e: Throwable): String {
        // Coroutine cancellation arrives as this same CancellationException type, so it maps to
        // cancellation_error. Any other throwable not listed, for example an IOException from a
        // dropped connection, falls to network_error.
        val message = when (e) {
            // 协程取消
            is CancellationException -> {
                RxTool.getContext().getString(R.string.cancellation_error)
            }

            // Socket连接超时
            is SocketTimeoutException -> {
                RxTool.getContext().getString(R.string.socketTimeout_error)
            }
            // Gson解析错误
            is JsonParseException -> {
                RxTool.getContext().getString(R.string.jsonParseException_error)
            }
            // 未知问题  网络未连接
            else -> {
                RxTool.getContext().getString(R.string.network_error)
            }
        }
        log(e, message)
        return message
    }

    /**
     *  返回参数错误
     */
    fun handlingApiExceptions(code: Int, message: String? = null): String =
        if (code == HttpErrorConstants.LOGIN_EXCEPTION.code) {
            // A login-exception code also opens the login route, yet still returns a message like
            // every other code.
            ARouterUtil.startActivity("/user/login")
            // A supplied message wins; the code is looked up in HttpErrorConstants only when
            // message is null.
            message ?: HttpErrorConstants.valuesOf(code)
        } else {
            message ?: HttpErrorConstants.valuesOf(code)
        }

}
