/*
 * Sends like and follow requests through CommonRepo on the IO dispatcher inside viewModelScope,
 * then publishes the outcomes as LiveData. Successful results go to likeResult or followResult,
 * while API failures and thrown errors from either action share clickMsg.
 */
package com.evvalor.ala.module.common.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.common.repos.CommonRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class CommonViewModel : BaseViewModel() {
    /**
     * Built only when the first request runs.
     */
    private val commonRepo by lazy { CommonRepo() }

    val likeResult = MutableLiveData<String>()
    /**
     * Both actions write their errors here, so an observer cannot tell which request failed.
     */
    val clickMsg = MutableLiveData<String>()
    val followResult = MutableLiveData<String>()

    /**
     * 点赞
     */
    fun postLike(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch({
            // withContext resumes on viewModelScope's main dispatcher, which setting
            // LiveData.value below requires.
            val response = withContext(Dispatchers.IO) { commonRepo.postLike(paramsMap) }
            handlingHttpResponse(response.convertHttpResponse(), { likeResult.value = response.result }, onFailedBlock = {
                clickMsg.value = handlingApiExceptions(it)
            })
        }, { clickMsg.value = handlingExceptions(it) })
    }

    fun followUser(userId: String) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) { commonRepo.followUser(userId) }
            handlingHttpResponse(response.convertHttpResponse(), { followResult.value = response.result }, onFailedBlock = {
                clickMsg.value = handlingApiExceptions(it)
            })
        }, { clickMsg.value = handlingExceptions(it) })

    }
}
