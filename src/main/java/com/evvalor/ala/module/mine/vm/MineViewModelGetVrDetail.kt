package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.VrDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  描述: MineViewModel 获取VR作品详情的逻辑块
 */
internal suspend fun MineViewModel.getVrDetailBlock(houseId: String) {
    coroutineScoped {
        val vrDetailResponse = withContext(Dispatchers.IO) {
            // houseId goes to the repository unchanged, with no empty or blank check here. The
            // result returns to the caller's context before vrDetailResult is set.
            val vrDetail = repository.getVrDetail(houseId)
            return@withContext vrDetail
        }
        handlingHttpResponse(
            originResponse = vrDetailResponse.convertHttpResponse(),
            successOp = {
                (vrDetailResult as MutableLiveData<VrDetailEntity>).value = vrDetailResponse.result
            },
            throwableOp = {
                opMsg.value = handlingApiExceptions(it, vrDetailResponse.msg)
            }
        )
    }
}
