/*
 * Drives the login-screen requests. Each public method launches a coroutine in viewModelScope,
 * runs one LoginRepo call on the IO dispatcher, and passes the converted response to
 * handlingHttpResponse, which chooses a success or failure callback. Results are published through
 * the MutableLiveData fields for the UI to observe. Failures from sendSms and login go to errMsg,
 * while updateAvatar and editInfoMsg report theirs through opMsg.
 */
package com.evvalor.ala.module.login.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.login.repos.LoginRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class LoginViewModel : BaseViewModel() {

    /**
     * Built on first use, so a view model that never makes a request never creates a LoginRepo.
     */
    private val repository by lazy { LoginRepo() }

    val sendSmsResult = MutableLiveData<Any>()
    val loginResult = MutableLiveData<Any>()
    /**
     * The result of updateAvatar(File): the uploaded avatar.
     */
    val updateAvatarResult = MutableLiveData<String>()
    /**
     * Carries error text for the avatar and profile-edit calls, kept apart from the errMsg used by
     * sendSms and login.
     */
    val opMsg = MutableLiveData<String>()
    val editInfoResult = MutableLiveData<Any>()

    fun sendSms(phone: String) {
        viewModelScope.safeLaunch(
            block = {
                val response = withContext(Dispatchers.IO) { repository.sendSms(phone) }
                handlingHttpResponse(
                    response.convertHttpResponse(),
                    onSuccessBlock = { sendSmsResult.value = response.result },
                    onFailedBlock = { errMsg.value = handlingApiExceptions(it, response.msg) }
                )
            },
            errorBlock = { errMsg.value = handlingExceptions(it) })
    }

    fun login(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            block = {
                val response = withContext(Dispatchers.IO) { repository.login(paramsMap) }
                handlingHttpResponse(
                    response.convertHttpResponse(),
                    onSuccessBlock = {
                        // The "intent," prefix flags a response whose msg reports incomplete info
                        val prefix = if (response.msg == "未完善") "intent," else ""
                        loginResult.value = prefix + response.result
                    },
                    onFailedBlock = { errMsg.value = handlingApiExceptions(it, response.msg) }
                )
            },
            errorBlock = { errMsg.value = handlingExceptions(it) })
    }

    fun updateAvatar(file: File) {
        viewModelScope.safeLaunch(
            block = {
                val response = withContext(Dispatchers.IO) { repository.updateAvatar(file) }
                handlingHttpResponse(
                    response.convertHttpResponse(),
                    onSuccessBlock = { updateAvatarResult.value = response.result },
                    onFailedBlock = { opMsg.value = handlingApiExceptions(it, response.msg) }
                )
            },
            errorBlock = { opMsg.value = handlingExceptions(it) })
    }

    /**
     * Follows the same flow as updateAvatar: on success it posts response.result to
     * editInfoResult, and it sends API and thrown-exception messages to opMsg.
     */
    fun editInfoMsg(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            block = {
                val response = withContext(Dispatchers.IO) { repository.editInfoMsg(paramsMap) }
                handlingHttpResponse(
                    response.convertHttpResponse(),
                    onSuccessBlock = { editInfoResult.value = response.result },
                    onFailedBlock = { opMsg.value = handlingApiExceptions(it, response.msg) }
                )
            },
            errorBlock = { opMsg.value = handlingExceptions(it) })
    }
}
