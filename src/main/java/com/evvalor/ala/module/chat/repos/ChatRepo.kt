/*
 * Data layer for chat that fetches one user's chat profile through the shared Retrofit service.
 */
package com.evvalor.ala.module.chat.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.chat.entity.ChatUserInfoEntity
import com.evvalor.ala.net.RetrofitClient

class ChatRepo {

    suspend fun getChatUserInfo(userId : String) : BaseResponse<ChatUserInfoEntity> =
        RetrofitClient.service.getChatUserInfo(userId)
}
