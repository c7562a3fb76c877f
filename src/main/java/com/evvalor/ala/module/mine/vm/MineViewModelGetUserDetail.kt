package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  描述: MineViewModel 获取用户详情逻辑块
 */
internal suspend fun MineViewModel.getUserDetailBlock() {
    coroutineScoped {
        // The repository call runs on the IO dispatcher. The response then comes back to the
        // caller's context, where the LiveData below is written, since setting value must happen
        // on the main thread.
        val userDetailResponse = withContext(Dispatchers.IO) {
            val userDetail = repository.getUserDetailResult()
            return@withContext userDetail
        }
        handlingHttpResponse(
            originResponse = userDetailResponse.convertHttpResponse(),
            successOp = {
                userDetail.value = userDetailResponse.result
            },
            throwableOp = {
                errMsg.value = handlingApiExceptions(it)
            }
        )
    }
}
