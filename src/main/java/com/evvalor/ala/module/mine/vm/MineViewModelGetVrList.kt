package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.VrEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  描述: MineViewModel 获取VR作品列表的逻辑块
 */
internal suspend fun MineViewModel.getVrListBlock(paramsMap: Map<String, Any>) {
    coroutineScoped {
        val vrListResponse = withContext(Dispatchers.IO) {
            // paramsMap is forwarded as-is, and an empty map is sent without any check. Writing to
            // LiveData waits until withContext returns.
            val vrList = repository.getVrList(paramsMap)
            return@withContext vrList
        }
        handlingHttpResponse(
            originResponse = vrListResponse.convertHttpResponse(),
            successOp = {
                (vrListResult as MutableLiveData<VrEntity>).value = vrListResponse.result
            },
            throwableOp = {
                opMsg.value = handlingApiExceptions(it, vrListResponse.msg)
            }
        )
    }
}
