package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.module.mine.repos.MineRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel<MineRepo>() {

    val orderResult = MutableLiveData<OrderResponse>()
    val infoResult = MutableLiveData<InfoResponse>()


    val authResult = MutableLiveData<AuthResponse>()


    val orderMsg = MutableLiveData<String>()
    val opMsg = MutableLiveData<String>()

    val createOrderResult = MutableLiveData<CreateOrderResponse>()


    /**
     * 获取任务列表
     */
    suspend fun selectOrder(arg1: String, arg2: Int) {
        // The repository call runs on the IO dispatcher, and the code resumes on the caller's
        // context. setValue must run on the main thread, so callers of this suspend function must
        // call it from the main thread.
        val response = withContext(Dispatchers.IO) {
            repository.selectOrder(arg1, arg2)
        }
        // Failures go to orderMsg, which info, bindAccount and createOrder also use. Observers
        // cannot tell which request failed.
        handlingHttpResponse(
            response.convertHttpResponse(),
            onSuccess = { orderResult.setValue(response.result) },
            onFail = {
                orderMsg.setValue(it.handlingApiExceptions(response.msg))
            }
        )
    }

    /**
     * This is suspend like selectOrder, so the caller owns the coroutine and must be on the main
     * thread for setValue.
     */
    suspend fun info() {
        val response = withContext(Dispatchers.IO) {
            repository.info()
        }
        handlingHttpResponse(
            response.convertHttpResponse(),
            onSuccess = { infoResult.setValue(response.result) },
            onFail = {
                orderMsg.setValue(it.handlingApiExceptions(response.msg))
            }
        )
    }
    fun companyAuth(image: String) {
        // This runs in the scope that launch provides, so callers do not need a coroutine. The
        // same applies to bindAccount, createOrder and IdCardAuth.
        launch {
            val response = withContext(Dispatchers.IO) {
                repository.companyAuth(image)
            }
            // Failures here go to opMsg, which IdCardAuth also uses, not orderMsg.
            handlingHttpResponse(
                response.convertHttpResponse(),
                onSuccess = { authResult.setValue(response.result) },
                onFail = {
                    opMsg.setValue(it.handlingApiExceptions(response.msg))
                }
            )
        }
    }
    fun bindAccount(paramsMap: Map<String, String>) {
        launch {
            val response = withContext(Dispatchers.IO) {
                repository.bindAccount(paramsMap)
            }
            handlingHttpResponse(
                response.convertHttpResponse(),
                onSuccess = { bindAccountResult.setValue(response.result) },
                onFail = {
                    orderMsg.setValue(it.handlingApiExceptions(response.msg))
                }
            )
        }
    }

    /**
     * 创建订单
     */
    fun createOrder() {
        launch {
            val response = withContext(Dispatchers.IO) {
                repository.createOrder()
            }
            handlingHttpResponse(
                response.convertHttpResponse(),
                onSuccess = { createOrderResult.setValue(response.result) },
                onFail = {
                    orderMsg.setValue(it.handlingApiExceptions(response.msg))
                }
            )
        }
    }
    val IdCardAuthResult = MutableLiveData<String>()
    fun IdCardAuth(image1: String, image2: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                repository.IdCardAuth(image1, image2)
            }
            // Success is posted to authResult, which companyAuth also uses. IdCardAuthResult is
            // never written by this class.
            handlingHttpResponse(
                response.convertHttpResponse(),
                onSuccess = { authResult.setValue(response.result) },
                onFail = {
                    opMsg.setValue(it.handlingApiExceptions(response.msg))
                }
            )
        }
    }
    /**
     * This is declared after bindAccount uses it. It is still initialised during construction,
     * before any call can run.
     */
    val bindAccountResult = MutableLiveData<String>()

}
