package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.TaskEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches off the main thread; taskResult is cast to MutableLiveData to publish it, and errors
 * carry result.msg into opMsg.
 */
suspend fun loadTaskCenter(model: MineViewModel, paramsMap: Map<String, Any>) =
    withContext(Dispatchers.IO) {
        model.repository.getTaskCenter(paramsMap)
    }.let { result ->
        model.handlingHttpResponse(result.convertHttpResponse(), onOper = {
            (model.taskResult as MutableLiveData<TaskEntity>).value = result.result
        }, onError = {
            model.opMsg.value = model.handlingApiExceptions(it, result.msg)
        })
    }
