package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailViewModel.zuanrIndexBlock(paramsMap: Map<String, Any>) {
    // The request runs on the IO dispatcher so the caller's thread is not blocked, and the
    // response is handled after it returns.
    val result = withContext(Dispatchers.IO) {
        repository.getZuanrIndex(paramsMap)
    }
    handlingHttpResponse(
        convertHttpResponse(result),
        Success = ZuanrIndexSuccess(this, result),
        Err = ZuanrIndexError(this, result)

    )
}
