package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostDynamicCommentTask(
    private val viewModel: DetailViewModel,
    private val isReply: Boolean,
    private val paramsMap: Map<Any?, Any?>
  ) {

    suspend fun post() {
        // Network work is confined to the IO dispatcher; handlers afterwards run on the caller's
        // context, which must be main for the value assignments.
        val response = withContext(Dispatchers.IO) {
            // The same paramsMap serves both endpoints; isReply is the only switch.
            if (isReply) {
                viewModel.repository.postDynamicCommentReply(paramsMap)
            } else {
                viewModel.repository.postDynamicComment(paramsMap)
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
