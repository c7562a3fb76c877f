package com.evvalor.ala.module.home.repos

import com.evvalor.ala.module.home.entity.PublishChallengeBody
import com.evvalor.ala.net.RetrofitClient
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class HomeRepo {

    suspend fun getSysConfig() = RetrofitClient.service.getSysConfig()

    suspend fun getPublishChoose() = RetrofitClient.service.getPublishChoose()

    suspend fun getRongToken() = RetrofitClient.service.getRongToken()

    suspend fun getHomeTab() = RetrofitClient.service.getHomeTab()

    suspend fun getDynamicList(params: Map<String, String>) = RetrofitClient.service.getDynamicList(params)

    suspend fun getRoastList(params: Map<String, String>, type: Int) = RetrofitClient.service.getRoastList(params, type)

    suspend fun getJobList(params: Map<String, String>, type: Int) = RetrofitClient.service.getJobList(params, type)

    suspend fun getMeetList(params: Map<String, String>) = RetrofitClient.service.getMeetList(params)

    suspend fun getActList(params: Map<String, String>) = RetrofitClient.service.getActList(params)

    suspend fun getChallengeList(page: Int) = RetrofitClient.service.getChallengeList(page)

    suspend fun getSearchList(params: Map<String, String>) = RetrofitClient.service.getSearchList(params)

    suspend fun uploadVideo(file: File) = RetrofitClient.service.uploadVideo(
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
    )

    suspend fun postChallenge(body: PublishChallengeBody) = RetrofitClient.service.postChallenge(body)
}
