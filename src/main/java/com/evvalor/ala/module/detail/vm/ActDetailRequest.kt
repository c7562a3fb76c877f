package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads activity details; failures go to detailErrMsg, kept apart from the general errMsg used by
 * the other requests.
 */
internal class ActDetailRequest(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getActDetail(paramsMap)
        }
        // The cast is needed because actDetail is exposed without a mutable type; only this
        // request writes it.
        viewModel.handlingHttpResponse(
            convertHttpResponse(response),
            { (viewModel.actDetail as MutableLiveData<ActDetailEntity>).value = response.result },
            { viewModel.detailErrMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
        )
    }
}
