package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the request on the IO dispatcher; on failure the message goes to opMsg, shared with
 * driverAuth, not orderMsg.
 */
suspend fun MineViewModel.delUserImage(params: String) {
    val response = withContext(Dispatchers.IO) { repository.delUserImage(params) }
    handlingHttpResponse(
        httpResponse = convertHttpResponse(response),
        success      = { delImageResult.value = response.result },
        error        = { errCode -> opMsg.value = handlingApiExceptions(errCode, response.msg) }
    )
}
