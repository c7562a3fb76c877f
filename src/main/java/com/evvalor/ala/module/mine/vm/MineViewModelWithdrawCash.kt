package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineViewModel.withdrawCash(params: String) {
    val response = withContext(Dispatchers.IO){
        repository.withdrawCash( params )
    }
    val result = convertHttpResponse(response)
    handlingHttpResponse(result,
        success = {
            withdrawResult.value = response.result
        },
        error = {
            orderMsg.value = handlingApiExceptions(it, response.msg)
        }
    )
}
