package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostCarRentJobCommentTask(
    private val viewModel: DetailViewModel,
    private val isReply: Boolean,
    private val paramsMap: Map<Any?, Any?>
) {

    suspend fun post() {
        // The repository call runs on the IO dispatcher, then control returns to the caller's
        // context, so the LiveData writes below need that context to be the main thread.
        val response = withContext(Dispatchers.IO) {
            // isReply alone picks the endpoint; the same paramsMap goes to either call unchanged.
            if (isReply) {
                viewModel.repository.postCarRentJobCommentReply(paramsMap)
            } else {
                viewModel.repository.postCarRentJobComment(paramsMap)
            }
        }
        viewModel.handlingHttpResponse(
            response.convertHttpResponse(), {
                (viewModel.commentResult as MutableLiveData).value = response.result
            },
            { code ->
                viewModel.errMsg.value =
                    viewModel.handlingApiExceptions(code, response.msg)
            })
    }
}
