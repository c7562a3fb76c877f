package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one challenge comment detail; shares commentDetail and errMsg with the car-rent comment
 * loader, so the later load overwrites.
 */
internal class ChallengeCommentDetailLoader(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend fun load() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getChallengeCommentDetail(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result = response.convertHttpResponse<ReplyDetailEntity>(),
            onSuccess = { viewModel.commentDetail.value = response.result },
            onFailure = { code ->
                viewModel.errMsg.value = viewModel.handlingApiExceptions(code, msg = response.msg)
            }
        )
    }
}
