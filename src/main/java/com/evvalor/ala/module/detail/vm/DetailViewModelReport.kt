package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailViewModel.report(paramsMap: HashMap<String, Any>) {
    val response: BaseResponse<Int>
    // The network call runs off the caller's thread, and the callbacks below run back on the
    // caller's context.
    response = withContext(Dispatchers.IO) {
        repository.report(paramsMap)
    }
    // On success, reportResult receives the raw result. On failure, the code and server message go
    // to moneyErr.
    handlingHttpResponse(
        response = convertHttpResponse(response),
        onSuccess = {
            reportResult.value = response.result
        },
        onFailure = { code ->
            moneyErr.value = handlingApiExceptions(code, response.msg)
        },
    )
}
