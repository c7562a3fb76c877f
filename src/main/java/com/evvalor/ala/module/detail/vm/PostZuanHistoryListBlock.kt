package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ZuanHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the Zuan history list once and publishes it to zuanHistoryList, or an error message to
 * errMsg.
 */
internal class PostZuanHistoryListBlock(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<*, *>,
) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            viewModel.repository.postZuanHistoryList(paramsMap)
        }
        // On success the whole entity replaces the previous list value; on failure the error code
        // and server msg become the error text.
        viewModel.handlingHttpResponse(
            result.convertHttpResponse(),
            onSuccess = { (viewModel.zuanHistoryList as MutableLiveData<ZuanHistoryEntity>).value = result.result },
            onError = { code -> viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg) },
        )
    }
}
