package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailViewModel.postActCommentBlock(
    isReply: Boolean,
    paramsMap: Map<String, Any>
) {
    val result = withContext(Dispatchers.IO) {
        // The reply and top-level comment requests share one response handling path, so both must
        // return the same result type.
        if (isReply) repository.postActCommentReply(paramsMap)
        else
            repository.postActComment(paramsMap)
    }
    handlingHttpResponse(
        httpResult = convertHttpResponse(result),
        Success = {
            (commentResult as MutableLiveData).value = result.result
        },
        Err = {
            errMsg.value = handlingApiExceptions(it, result.msg)
        }
    )
}
