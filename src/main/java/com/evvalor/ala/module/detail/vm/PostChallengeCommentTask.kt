package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostChallengeCommentTask(
    private val viewModel: DetailViewModel,
    private val isReply: Boolean,
    private val paramsMap: Map<Any?, Any?>
  ) {

    suspend fun post() {
        // The request runs off the caller's thread; the result handlers below run back on the
        // calling context, where setting LiveData value requires the main thread.
        val response = withContext(Dispatchers.IO) {
            // isReply chooses reply versus top-level comment endpoint; paramsMap is passed through
            // untouched.
            if (isReply) {
                viewModel.repository.postChallengeCommentReply(paramsMap)
            } else {
                viewModel.repository.postChallengeComment(paramsMap)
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
