package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * LiveData.value may only be set on the main thread, so callers should launch this from a
 * main-thread scope.
 */
internal suspend fun DetailViewModel.getDynamicDetail(paramsMap: Map<String, Any>) {
    val result = withContext(Dispatchers.IO) { repository.getDynamicDetail(paramsMap) }
    result.convertHttpResponse().handlingHttpResponse(
            {
                (dynamicDetail as MutableLiveData).value = result.result
            }, {
                // Failures go to detailErrMsg rather than errMsg, and the server msg is not
                // passed.
                detailErrMsg.value = handlingApiExceptions(it)
            }
        )
}
