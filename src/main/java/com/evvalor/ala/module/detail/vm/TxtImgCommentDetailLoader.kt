package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TxtImgCommentDetailLoader(
    private val model: DetailViewModel,
    private val paramsMap: Map<String, Any?>,
) {
    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            model.repository.getTxtImgCommentDetail(paramsMap)
        }
        // Errors go to errMsg and carry response.msg, whereas the detail loaders post only the
        // code to detailErrMsg.
        model.handlingHttpResponse(
            convertHttpResponse(response),
            { (model.commentDetail as MutableLiveData<ReplyDetailEntity>).value = response.result },
            { model.errMsg.value = model.handlingApiExceptions(it, response.msg) },
        )
    }
}
