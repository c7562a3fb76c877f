package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The request runs on IO; the result is handled back on the caller's context, since setting value
 * on LiveData requires the main thread.
 */
suspend fun loadOtherDetail(model: MineViewModel, userId: String) =
    withContext(Dispatchers.IO) {
        model.repository.getOtherUserDetail(userId)
    }.let { result ->
        model.handlingHttpResponse(result.convertHttpResponse(), onOper = {
            (model.userDetail as MutableLiveData<UserDetailEntity>).value = result.result
        }, onError = {
            model.errMsg.value = model.handlingApiExceptions(it)
        })
    }
