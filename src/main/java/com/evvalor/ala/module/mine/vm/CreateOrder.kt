package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on the IO dispatcher, then reports the result through orderResult on success or
 * orderMsg on failure.
 */
suspend fun MineViewModel.createOrder(params: String) {
    val response = withContext(Dispatchers.IO) { repository.createOrder(params) }
    handlingHttpResponse(
        httpResponse  = convertHttpResponse(response),
        success       = { orderResult.value = response.result },
        error         = { errCode -> orderMsg.value = handlingApiExceptions(errCode, response.msg) },
    )
}
