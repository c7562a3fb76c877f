package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description 文帖：获取文帖详情
 */
internal suspend fun DetailViewModel.requestTxtImgDetail(paramsMap: MutableMap<String, Any>) {
    // The repository call runs on the IO dispatcher, and the handler below runs after it returns,
    // back on the caller's context.
    val response = withContext(Dispatchers.IO) {
        repository.getTxtImgDetail(paramsMap)
    }
    // 处理请求结果
    handlingHttpResponse(
        response = response.convertHttpResponse(),
        doSuccess = txtImgDetailSuccess(response),
        doError = txtImgDetailFailure()
    )
}
