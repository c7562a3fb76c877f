package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description：钻文详情页：获取评论详情
 */
internal suspend fun DetailViewModel.requestZuanrCommentDetail(paramsMap: MutableMap<String, Any>) {
    // The fetch runs on IO, and the result is then posted via value on the calling context, which
    // must be the main thread for LiveData.
    val response = withContext(Dispatchers.IO) {
        repository.getZuanrCommentDetail(paramsMap)
    }
    // 处理请求结果
    handlingHttpResponse<ReplyDetailEntity>(
        response = response.convertHttpResponse(),
        doSuccess = { (commentDetail as MutableLiveData<ReplyDetailEntity>).value = response.result },
        doError = { errMsg.value = handlingApiExceptions(it, response.msg) }
    )
}
