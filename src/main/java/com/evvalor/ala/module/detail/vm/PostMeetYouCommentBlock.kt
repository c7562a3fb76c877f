package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs one post request of a MeetYou comment, choosing the reply or top-level endpoint by isReply,
 * and reports the outcome through the view model's live data.
 */
internal class PostMeetYouCommentBlock(
    private val viewModel: DetailViewModel,
    private val isReply: Boolean,
    private val paramsMap: Map<*, *>,
) {
    suspend fun execute() {
        // The repository call runs on the IO dispatcher; the result handling below resumes on the
        // caller's context, so the LiveData value setters should run there.
        val result = withContext(Dispatchers.IO) {
            if (isReply) viewModel.repository.postMeetYouCommentReply(paramsMap)
            else viewModel.repository.postMeetYouComment(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result.convertHttpResponse(),
            onSuccess = { (viewModel.commentResult as MutableLiveData<CommentResultEntity>).value = result.result },
            onError = { code -> viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg) },
        )
    }
}
