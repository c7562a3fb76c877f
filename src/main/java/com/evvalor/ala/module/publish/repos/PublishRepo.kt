/*
 * Wraps the app's Retrofit service for the publish screens. The two upload methods turn each local
 * file into a multipart part, all named "file", and send the whole list in one call; they differ
 * only in which service endpoint they hit. The post methods pass their request body straight to
 * the matching service call. No state is held between calls. An empty file list still makes the
 * request, with no parts.
 */
package com.evvalor.ala.module.publish.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.home.entity.PublishDynamicBody
import com.evvalor.ala.module.home.entity.PublishMeetBody
import com.evvalor.ala.module.home.entity.PublishMuchBody
import com.evvalor.ala.module.home.entity.PublishRoastBody
import com.evvalor.ala.net.RetrofitClient
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishRepo {
    suspend fun uploadImages(files: List<File>): BaseResponse<List<String>> {
        // Capacity is set to the file count, since each file gives exactly one part.
        val files2MultipartBody = ArrayList<MultipartBody.Part>(files.size)
        files.forEach {
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), it)
            // Every part shares the form field name "file", so the server receives the field
            // repeated. The file's own name is sent as the part's filename.
            val multipartBody = MultipartBody.Part.createFormData("file", it.name, fileBody)
            files2MultipartBody.add(multipartBody)
        }
        return RetrofitClient.service.uploadImages(files2MultipartBody)
    }

    /**
     * Builds the parts exactly as uploadImages does. Only the service method called at the end
     * differs.
     */
    suspend fun uploadMuchImages(files: List<File>): BaseResponse<List<String>> {
        val files2MultipartBody = ArrayList<MultipartBody.Part>(files.size)
        files.forEach {
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), it)
            val multipartBody = MultipartBody.Part.createFormData("file", it.name, fileBody)
            files2MultipartBody.add(multipartBody)
        }
        return RetrofitClient.service.uploadMuchImages(files2MultipartBody)
    }

    suspend fun postDynamic(dynamicBody: PublishDynamicBody): BaseResponse<Any> =
        RetrofitClient.service.postDynamic(dynamicBody)


    suspend fun postRoast(roastBody: PublishRoastBody): BaseResponse<Any> =
        RetrofitClient.service.postRoast(roastBody)

    suspend fun postMeet(meetBody: PublishMeetBody):BaseResponse<Any> =
        RetrofitClient.service.postMeet(meetBody)
    /**
     * postIvern and postJob take the same PublishMuchBody type and go to separate service calls.
     */
    suspend fun postIvern(body: PublishMuchBody):BaseResponse<Any> =
        RetrofitClient.service.postIvern(body)
    suspend fun postJob(body: PublishMuchBody):BaseResponse<Any> =
        RetrofitClient.service.postJob(body)
}
