package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailViewModel.giveMoneyBlock(paramsMap: Map<String, Any>) {
    val result = withContext(Dispatchers.IO) {
        repository.giveMoney(paramsMap)
    }
    // Success publishes the payload to giveMoenyResult, while failure publishes the mapped message
    // to moneyErr rather than errMsg.
    handlingHttpResponse(
        convertHttpResponse(result),
        Success = {
            giveMoenyResult.value = result.result
        },
        Err = {
            moneyErr.value = handlingApiExceptions(it, result.msg)
        }
    )
}
