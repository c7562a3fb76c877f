/*
 * Fetches a chat user's profile and exposes it as LiveData. getChatUserInfo runs the repository
 * call on the IO dispatcher inside safeLaunch. handlingHttpResponse then sends a successful result
 * to userInfoResult and an API error to errMsg, and the outer failure lambda maps a thrown
 * exception to errMsg.
 */
package com.evvalor.ala.module.chat.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.chat.entity.ChatUserInfoEntity
import com.evvalor.ala.module.chat.repos.ChatRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatViewModel : BaseViewModel() {
    /**
     * Built on first use, so one repo serves every call from this ViewModel.
     */
    internal val repository by lazy { ChatRepo() }
    val userInfoResult = MutableLiveData<ChatUserInfoEntity>()

    fun getChatUserInfo(userId: String) {
        viewModelScope.safeLaunch({
            val response =
                withContext(Dispatchers.IO) { repository.getChatUserInfo(userId) }

            handlingHttpResponse(response.convertHttpResponse(), {
                userInfoResult.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }
}
