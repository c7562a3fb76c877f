package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailViewModel.getChallengeDetail(paramsMap: Map<String, Any>) {
    // Only the repository call runs on the IO dispatcher. Afterwards the function resumes in the
    // caller's context, where the result handlers run.
    val result = withContext(Dispatchers.IO) { repository.getChallengeDetail(paramsMap) }
    result.convertHttpResponse().handlingHttpResponse(
            {
                challengeDetailSuccess(result)
            }, {
                challengeDetailError(it, result)
            }
        )
}
