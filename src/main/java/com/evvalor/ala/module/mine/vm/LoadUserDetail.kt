package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shares userDetail with loadOtherDetail, so whichever call finishes last sets the shown detail;
 * errors go to errMsg.
 */
suspend fun loadUserDetail(model: MineViewModel) =
    withContext(Dispatchers.IO) {
        model.repository.getUserDetail()
    }.let { result ->
        model.handlingHttpResponse(result.convertHttpResponse(), onOper = {
            (model.userDetail as MutableLiveData<UserDetailEntity>).value = result.result
        }, onError = {
            model.errMsg.value = model.handlingApiExceptions(it)
        })
    }
