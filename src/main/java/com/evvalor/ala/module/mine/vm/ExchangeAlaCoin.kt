package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On failure writes orderMsg, the same field createOrder uses, so observers of orderMsg see errors
 * from both calls.
 */
suspend fun MineViewModel.exchangeAlaCoin(params: String) {
    val response = withContext(Dispatchers.IO) { repository.exchangeAlaCoin(params) }
    handlingHttpResponse(
        httpResponse = convertHttpResponse(response),
        success      = { alaCoinResult.value   = response.result },
        error        = { errCode -> orderMsg.value  = handlingApiExceptions(errCode, response.msg) }
    )
}
