package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailViewModel.postZuanrComment(isReply: Boolean, paramsMap: HashMap<String, Any>) {
    var response: BaseResponse<Int>
    // The request runs on the IO dispatcher, and the result is handled after returning to the
    // caller's context. The isReply flag alone picks the reply or top-level endpoint with the same
    // params.
    response = withContext(Dispatchers.IO) {
        if (isReply) {
            repository.postZuanrCommentReply(paramsMap)
        } else {
            repository.postZuanrComment(paramsMap)
        }
    }
    // The success and failure handlers are built from this response before the result is known.
    handlingHttpResponse(
        response = convertHttpResponse(response),
        onSuccess = onPostZuanrCommentSuccess(response),
        onFailure = onPostZuanrCommentFailure(response),
    )
}
