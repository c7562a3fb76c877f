/*
 * Wraps each profile, authentication, VR listing, coin, order and image request of the shared
 * RetrofitClient.service as a suspend call, and every method returns that service's BaseResponse
 * without inspecting or changing it. Most methods pass their arguments straight through. The three
 * upload methods first wrap each java File in an OkHttp RequestBody typed multipart/form-data. The
 * class keeps no state of its own, so instances are interchangeable, but every call must run
 * inside a coroutine.
 */
package com.evvalor.ala.module.mine.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.mine.entity.CoinDetailEntity
import com.evvalor.ala.module.mine.entity.FansFollowEntity
import com.evvalor.ala.module.mine.entity.MsgEntity
import com.evvalor.ala.module.mine.entity.TaskEntity
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import com.evvalor.ala.module.mine.entity.UserInfoEntity
import com.evvalor.ala.module.mine.entity.VrDetailEntity
import com.evvalor.ala.module.mine.entity.VrEntity
import com.evvalor.ala.net.RetrofitClient

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Parameter maps are forwarded as given; this class adds no paging, defaults or validation.
 */
class MineRepo {
    suspend fun getUserInfo(): BaseResponse<UserInfoEntity> = RetrofitClient.service.getUserInfo()

    suspend fun signUp(): BaseResponse<String> = RetrofitClient.service.signUp()

    suspend fun getUserDetail(): BaseResponse<UserDetailEntity> = RetrofitClient.service.getUserDetail()

    suspend fun getOtherUserDetail(userId: String): BaseResponse<UserDetailEntity> = RetrofitClient.service.getOtherUser(userId)

    suspend fun updateNickname(nickname: String): BaseResponse<String> = RetrofitClient.service.updateUserNickname(nickname)

    suspend fun updateSex(sex: Int): BaseResponse<String> = RetrofitClient.service.updateSex(sex)
    suspend fun updateAvatar(file: File): BaseResponse<String> {
        // The body reads the file when the request is written, so the file must still exist at
        // that point, not just when this line runs.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The key carries the file name into the multipart Content-Disposition header
        val map: HashMap<String, RequestBody> = hashMapOf()
        // A fresh single-entry map is built on each call, so exactly one file goes per request.
        map.put("file\"; filename=\"" + file.getName(), fileBody)
        return RetrofitClient.service.updateAvatar(map)
    }

    suspend fun updateRegion(region: String):BaseResponse<String> = RetrofitClient.service.updateRegion(region)

    suspend fun getFollowOrFansList(paramsMap: Map<String, String>): BaseResponse<FansFollowEntity> = RetrofitClient.service.getFollowOrFansList(paramsMap)

    suspend fun getCoinDetail(paramsMap: Map<String, String>): BaseResponse<CoinDetailEntity> = RetrofitClient.service.getCoinDetail(paramsMap)

    suspend fun uploadAuthImg(type:Int, file: File): BaseResponse<List<String>> {
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The key carries the file name into the multipart Content-Disposition header
        val map: HashMap<String, RequestBody> = hashMapOf()
        map.put("file\"; filename=\"" + file.getName(), fileBody)
        // The integer type travels as text, so a type of 2 is sent as "2".
        return RetrofitClient.service.uploadAuthImg(type.toString(), map)
    }

    /**
     * Both image arguments are plain strings, such as values returned by uploadAuthImg, and are
     * forwarded in that order.
     */
    suspend fun IdCardAuth(image1:String,image2:String):BaseResponse<Any> = RetrofitClient.service.IDCardAuth(image1, image2)

    suspend fun driverAuth(image:String):BaseResponse<Any> = RetrofitClient.service.driverAuth(image)

    suspend fun companyAuth(image:String):BaseResponse<Any> = RetrofitClient.service.companyAuth(image)

    suspend fun getTaskCenter(paramsMap: Map<String, String>): BaseResponse<TaskEntity> = RetrofitClient.service.getTaskCenter(paramsMap)

    suspend fun getMsgList(paramsMap: Map<String, String>): BaseResponse<MsgEntity> = RetrofitClient.service.getMsgList(paramsMap)

    suspend fun getVrList(paramsMap: Map<String, String>):BaseResponse<VrEntity> = RetrofitClient.service.getVrList(paramsMap)

    suspend fun getVrDetail(id:String): BaseResponse<VrDetailEntity> = RetrofitClient.service.getVrDetail(id)

    suspend fun getVrOrder(paramsMap: Map<String, String>): BaseResponse<Any> = RetrofitClient.service.getVrOrder(paramsMap)

    /**
     * The params string is sent as one value; any encoding of several fields into it is up to the
     * caller.
     */
    suspend fun exchangeAlaCoin(params: String): BaseResponse<Any> = RetrofitClient.service.exchangeAlaCoin(params)

    suspend fun withdrawCash(params: String): BaseResponse<Any> = RetrofitClient.service.withdrawCash(params)

    suspend fun createOrder(params: String): BaseResponse<Any> = RetrofitClient.service.createOrder(params)

    suspend fun payOrder(paramsMap: Map<String, String>): BaseResponse<Any> = RetrofitClient.service.payOrder(paramsMap)

    suspend fun bindAccount(paramsMap: Map<String, String>): BaseResponse<Any> = RetrofitClient.service.bindAccount(paramsMap)

    suspend fun uploadUserImages(files: List<File>?): BaseResponse<List<String>> {
        // The !! throws NullPointerException for a null list before any request is made, while an
        // empty list yields no parts and the request is still sent.
        val parts: MutableList<MultipartBody.Part> = ArrayList(files!!.size)
        for (file in files) {
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // Unlike the map-based uploads, every part shares the field name "file" and OkHttp
            // sets each filename, so several files go in one request.
            val part = MultipartBody.Part.createFormData("file", file.getName(), requestBody)
            parts.add(part)
        }
        return RetrofitClient.service.uploadUserImages(parts)
    }

    /**
     * Forwards the params string unchanged.
     */
    suspend fun delUserImage(params: String): BaseResponse<Any> = RetrofitClient.service.delUserImage(params)
}
