package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one comment detail for a car-rent job and pushes the result or error text into the view
 * model's observable fields.
 */
internal class CarRentJobCommentDetailLoader(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend fun load() {
        // The repository call runs on the IO dispatcher; the result handling below runs back on
        // the caller's context.
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getCarRentJobCommentDetail(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result = response.convertHttpResponse(),
            onSuccess = { viewModel.commentDetail.value = response.result },
            onFailure = { code ->
                viewModel.errMsg.value = viewModel.handlingApiExceptions(code, msg = response.msg)
            }
        )
    }
}
