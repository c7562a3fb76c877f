package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ChallengeDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the challenge detail into challengeDetail; failures go to detailErrMsg, separate from
 * comment errors in errMsg.
 */
internal class ChallengeDetailLoader(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend fun load() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getChallengeDetail(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result = response.convertHttpResponse<ChallengeDetailEntity>(),
            onSuccess = { viewModel.challengeDetail.value = response.result },
            onFailure = { code ->
                viewModel.detailErrMsg.value = viewModel.handlingApiExceptions(code, msg = response.msg)
            }
        )
    }
}
