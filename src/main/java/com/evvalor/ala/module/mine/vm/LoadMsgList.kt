package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the repository call on the IO dispatcher, then returns to the caller's context before
 * writing LiveData through value, which needs the main thread.
 */
suspend fun loadMsgList(model: MineViewModel, paramsMap: Map<String, Any>) =
    withContext(Dispatchers.IO) {
        model.repository.getMsgList(paramsMap)
    }.let { result ->
        model.handlingHttpResponse(result.convertHttpResponse(), onOper = {
            model.msgList.value = result.result
        }, onError = {
            model.opMsg.value = model.handlingApiExceptions(it, result.msg)
        })
    }
