package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Same flow as the MeetYou block but for text-and-image comments; isReply picks the reply endpoint
 * over the top-level one.
 */
internal class PostTxtImgCommentBlock(
    private val viewModel: DetailViewModel,
    private val isReply: Boolean,
    private val paramsMap: Map<*, *>,
) {
    suspend fun execute() {
        // Network work stays on IO; setting LiveData values afterwards happens back on the calling
        // context.
        val result = withContext(Dispatchers.IO) {
            if (isReply) viewModel.repository.postTxtImgCommentReply(paramsMap)
            else viewModel.repository.postTxtImgComment(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result.convertHttpResponse(),
            onSuccess = { (viewModel.commentResult as MutableLiveData<CommentResultEntity>).value = result.result },
            onError = { code -> viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg) },
        )
    }
}
