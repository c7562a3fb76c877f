package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.CoinDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取欧气值详情
 */
suspend fun MineViewModel.getCoinDetail(paramsMap: Map<String, Any>){
    // The request runs off the caller's thread on the IO dispatcher.
    val response = withContext(Dispatchers.IO){
       repository.getCoinDetail(paramsMap)
    }

    response.convertHttpResponse().handlingHttpResponse({

        //通知成功
        (coinDetail as MutableLiveData<CoinDetailEntity>).value = response.result
    }, {
        // Failures go to errMsg, combining the exception with the server message.
        errMsg.value = handlingApiExceptions(it, response.msg)
    })
}
