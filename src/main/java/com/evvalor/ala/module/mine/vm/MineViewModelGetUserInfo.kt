package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  描述: MineViewModel 获取用户信息逻辑块
 */
internal suspend fun MineViewModel.getUserInfoBlock() {
    coroutineScoped {
        val userInfoResponse = withContext(Dispatchers.IO) {
            // The fetch stays off the caller's thread. The result is returned rather than posted
            // from here, so userInfo is only written after withContext resumes.
            val userInfoResult = repository.getUserInfo()
            return@withContext userInfoResult
        }
        handlingHttpResponse(
            originResponse = userInfoResponse.convertHttpResponse(),
            successOp = {
                (userInfo as MutableLiveData<UserInfoEntity>).value = userInfoResponse.result
            },
            throwableOp = {
                errMsg.value = handlingApiExceptions(it)
            }
        )
    }
}
