package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineViewModel.vrOrder(paramsMap: Map<String, Any>) {
    val response = withContext(Dispatchers.IO){
        // The parameter map goes to the repository unchanged; the caller supplies every key the
        // order request needs.
        repository.getVrOrder( paramsMap )
    }
    val result = convertHttpResponse(response)
    handlingHttpResponse(result,
        success = {
            orderVrResult.value = response.result
        },
        error = {
            orderMsg.value = handlingApiExceptions(it, response.msg)
        }
    )
}
