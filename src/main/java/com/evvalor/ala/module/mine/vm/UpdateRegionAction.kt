package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateRegionAction(
    val model: MineViewModel,
    val region: String
) {
    suspend operator fun invoke() {
        // The update runs on IO, then the result is handled back on the caller's dispatcher.
        val result = withContext(Dispatchers.IO) {
            model.repository.updateRegion(region)
        }

        // On success the new region from the response is published; on failure the error code
        // becomes a user message.
        model.handlingHttpResponse(result.convertHttpResponse(), success = {
            model.updateRegion.value = result.result
        }, failure = {
            model.opMsg.value = model.handlingApiExceptions(it, result.msg)
        })
    }
}
