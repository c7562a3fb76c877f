/*
 * Suspend wrappers that forward like and follow requests to RetrofitClient.service and return its
 * BaseResponse unchanged; the class is open, so it can be subclassed.
 */
package com.evvalor.ala.module.common.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.net.RetrofitClient

open class CommonRepo {
    /**
     * 点赞接口
     */
    suspend fun postLike(map: Map<String, String>): BaseResponse<String> = RetrofitClient.service.postLike(map)

    /**
     * 关注用户
     */
    suspend fun followUser(userId: String): BaseResponse<String> = RetrofitClient.service.followUser(userId)
}
