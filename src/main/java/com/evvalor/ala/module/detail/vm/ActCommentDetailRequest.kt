package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one activity comment's replies; the result is published through the view model's
 * commentDetail rather than returned.
 */
internal class ActCommentDetailRequest(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend operator fun invoke() {
        // The repository call runs on the IO dispatcher; handling below resumes on the caller's
        // dispatcher, so LiveData values are set directly.
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getActCommentDetail(paramsMap)
        }
        viewModel.handlingHttpResponse(
            convertHttpResponse(response),
            { (viewModel.commentDetail as MutableLiveData<ReplyDetailEntity>).value = response.result },
            { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
        )
    }
}
