package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads car-rent job comment replies into the same commentDetail as activity comments, so
 * whichever request finishes last sets the shown value.
 */
internal class CarRentJobCommentDetailRequest(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getCarRentJobCommentDetail(paramsMap)
        }
        // On failure commentDetail keeps its previous value; only errMsg changes.
        viewModel.handlingHttpResponse(
            convertHttpResponse(response),
            {
                (viewModel.commentDetail as MutableLiveData<ReplyDetailEntity>).value = response.result
            },
            { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
        )
    }
}
