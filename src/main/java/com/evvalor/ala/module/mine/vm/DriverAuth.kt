package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the image to the driver auth endpoint off the main thread; failures post to opMsg, which
 * delUserImage also writes.
 */
suspend fun MineViewModel.driverAuth(image: String) {
    val response = withContext(Dispatchers.IO) {  repository.driverAuth(image) }
    handlingHttpResponse(
        httpResponse = convertHttpResponse(response),
        success      = { authResult.value   = response.result },
        error        = { errCode -> opMsg.value  = handlingApiExceptions(errCode, response.msg) }
    )
}
