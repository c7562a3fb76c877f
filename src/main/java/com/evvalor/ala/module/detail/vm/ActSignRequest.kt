package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submits an activity sign request; the outcome is posted to signResult, and failures to errMsg.
 */
internal class ActSignRequest(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getActSign(paramsMap)
        }
        // response.msg is passed along so the error text can use the server's message.
        viewModel.handlingHttpResponse(
            convertHttpResponse(response),
            { viewModel.signResult.value = response.result },
            { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
        )
    }
}
