package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.MsgEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查看消息
 */
suspend fun MineViewModel.getMsgList(paramsMap: Map<String, Any>){

    // The fetch runs on the IO dispatcher, not the caller's thread.
    val response = withContext(Dispatchers.IO){
        repository.getMsgList(paramsMap)
    }

    response.convertHttpResponse().handlingHttpResponse({

        //通知成功
        (msgResult as MutableLiveData<MsgEntity>).value = response.result
    }, {
        // Failures are reported through opMsg, not errMsg as in the other lookups.
        opMsg.value = handlingApiExceptions(it, response.msg)
    })
}
