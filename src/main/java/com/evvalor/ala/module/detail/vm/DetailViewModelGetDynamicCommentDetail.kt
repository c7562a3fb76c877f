package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts into commentDetail, the same LiveData that getMeetYouCommentDetail writes, so whichever
 * request finishes last sets the value.
 */
internal suspend fun DetailViewModel.getDynamicCommentDetail(paramsMap: Map<String, Any>) {
    val result = withContext(Dispatchers.IO) { repository.getDynamicCommentDetail(paramsMap) }
    result.convertHttpResponse().handlingHttpResponse(
            {
                (commentDetail as MutableLiveData).value = result.result
            }, {
                // On failure, the server's msg is passed along with the exception so it can shape
                // the error text.
                errMsg.value = handlingApiExceptions(it, result.msg)
            }
        )
}
