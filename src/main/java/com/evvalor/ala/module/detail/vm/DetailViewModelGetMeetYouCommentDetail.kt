package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shares commentDetail and errMsg with getDynamicCommentDetail, so observers cannot tell which
 * request produced a value.
 */
internal suspend fun DetailViewModel.getMeetYouCommentDetail(paramsMap: Map<String, Any>) {
    val result = withContext(Dispatchers.IO) { repository.getMeetYouCommentDetail(paramsMap) }
    result.convertHttpResponse().handlingHttpResponse(
            {
                (commentDetail as MutableLiveData).value = result.result
            }, {
                errMsg.value = handlingApiExceptions(it, result.msg)
            }
        )
}
