package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.mine.entity.FansFollowEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取我关注或缺粉丝列表
 */
suspend fun MineViewModel.getFollowOrFansList(paramsMap: Map<String, Any>){

    // The network call runs on the IO dispatcher, then the result is published from the caller's
    // context.
    val response = withContext(Dispatchers.IO){
        repository.getFollowOrFansList(paramsMap)
    }

    response.convertHttpResponse().handlingHttpResponse({

        //通知成功
        (linkPerson as MutableLiveData<FansFollowEntity>).value = response.result
    }, {
        // Errors are reported through errMsg rather than linkPerson.
        errMsg.value = handlingApiExceptions(it, response.msg)
    })
}
