package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description 钻文故事页：钻文历史故事
 */
internal suspend fun DetailViewModel.requestZaunHistoryDetail(paramsMap: MutableMap<String, Any>) {
    // The fetch runs on IO, so the LiveData assignments below happen back on the calling context,
    // where setting value directly is allowed.
    val response = withContext(Dispatchers.IO) {
        repository.getZaunHistoryDetail(paramsMap)
    }
    // 处理请求结果
    handlingHttpResponse<ZuanrIndexEntity>(
        response = response.convertHttpResponse(),
        doSuccess = { (zuanEntity as MutableLiveData<ZuanrIndexEntity>).value = response.result },
        doError = { zuanErrMsg.value = handlingApiExceptions(it, response.msg) }
    )
}
