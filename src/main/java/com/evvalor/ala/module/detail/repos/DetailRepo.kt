/*
 * Forwards detail-screen requests to RetrofitClient.service, one suspend method per endpoint,
 * grouped by content kind: records, meet-you posts, image-text posts, rentals, zuanr, challenges
 * and activities, plus tipping and reporting. Each kind offers a detail fetch, a comment post, a
 * reply post and a comment-detail fetch, and some add extra calls. Callers build the parameter map
 * and receive the raw BaseResponse, and nothing is cached or checked here. Only uploadCommentImage
 * builds its request itself, wrapping a file as a multipart part.
 */
package com.evvalor.ala.module.detail.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.common.repos.CommonRepo
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import com.evvalor.ala.module.detail.entity.ChallengeDetailEntity
import com.evvalor.ala.module.detail.entity.CommentResultEntity
import com.evvalor.ala.module.detail.entity.DynamicDetailEntity
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import com.evvalor.ala.module.detail.entity.ZuanHistoryEntity
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import com.evvalor.ala.net.RetrofitClient
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * Holds no state of its own. Every method here is suspend and must run inside a coroutine, where
 * it suspends until the service responds.
 */
class DetailRepo : CommonRepo() {

    //--> 记录
    suspend fun getDynamicDetail(params: Map<String, String>): BaseResponse<DynamicDetailEntity> {
        // The caller's map is handed over unchanged. Exceptions thrown by the service call are not
        // caught here and reach the calling coroutine, which holds for every method in this class.
        return RetrofitClient.service.getDynamicDetail(params)
    }

    /**
     * Every comment and reply post in this class returns CommentResultEntity, whatever the content
     * kind.
     */
    suspend fun postDynamicComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postDynamicComment(params)
    }

    suspend fun postDynamicCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postDynamicCommentReply(params)
    }

    /**
     * Every comment-detail fetch returns ReplyDetailEntity, so replies load into one model for all
     * kinds.
     */
    suspend fun getDynamicCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getDynamicCommentDetail(params)
    }

    //<-- 记录

    //--> 有缘
    suspend fun getMeetYouDetail(params: Map<String, String>): BaseResponse<MeetYouDetailEntity> {
        return RetrofitClient.service.getMeetYouDetail(params)
    }

    suspend fun postMeetYouComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postMeetYouComment(params)
    }

    suspend fun postMeetYouCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postMeetYouCommentReply(params)
    }

    suspend fun getMeetYouCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getMeetYouCommentDetail(params)
    }

    //<-- 有缘

    //--> 图文
    suspend fun getTxtImgDetail(params: Map<String, String>): BaseResponse<TxtImgDetailEntity> {
        return RetrofitClient.service.getTxtImgDetail(params)
    }

    suspend fun postTxtImgComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postTxtImgComment(params)
    }

    suspend fun postTxtImgCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postTxtImgCommentReply(params)
    }

    suspend fun getTxtImgCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getTxtImgCommentDetail(params)
    }
    //<-- 图文

    //--> 租赁
    suspend fun getCarRentJobDetail(params: Map<String, String>): BaseResponse<TxtImgDetailEntity> {
        // Rental details come back as TxtImgDetailEntity, the same model as image-text details.
        return RetrofitClient.service.getCarRentJobDetail(params)
    }

    suspend fun postCarRentJobComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postCarRentJobComment(params)
    }

    suspend fun postCarRentJobCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postCarRentJobCommentReply(params)
    }

    suspend fun getCarRentJobCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getCarRentJobCommentDetail(params)
    }
    //<-- 租赁

    suspend fun uploadCommentImage(file: File): BaseResponse<List<String>> {
        // The part body is tagged multipart/form-data. Because it is built from the File, OkHttp
        // reads the file's bytes only when it writes the request, so a missing or unreadable file
        // fails at send time rather than here.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val map: HashMap<String, RequestBody> = HashMap()
        // The key carries the file name inside it. For photo.jpg it is file"; filename="photo.jpg,
        // so when it becomes the part name the header reads name="file"; filename="photo.jpg".
        // This gives the server a file name without building a MultipartBody.Part.
        map["file\"; filename=\"${file.name}"] = requestFile
        return RetrofitClient.service.uploadCommentImg(map)
    }

    // zuanr 相关
    suspend fun getZuanrIndex(params: Map<String, String>): BaseResponse<ZuanrIndexEntity> {
        return RetrofitClient.service.getZuanrIndex(params)
    }

    suspend fun getZuanrCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getZuanrCommentDetail(params)
    }

    suspend fun postZuanrComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postZuanrComment(params)
    }

    suspend fun postZuanrCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postZuanrCommentReply(params)
    }

    suspend fun postZuanHistoryList(params: Map<String, String>): BaseResponse<ZuanHistoryEntity> {
        return RetrofitClient.service.postZuanHistoryList(params)
    }

    /**
     * History detail is parsed into ZuanrIndexEntity, the same model getZuanrIndex returns, so
     * both share one model.
     */
    suspend fun getZuanHistoryDetail(params: Map<String, String>): BaseResponse<ZuanrIndexEntity> {
        return RetrofitClient.service.getZuanHistoryDetail(params)
    }

    // Challenge 相关
    suspend fun getChallengeDetail(params: Map<String, String>): BaseResponse<ChallengeDetailEntity> {
        return RetrofitClient.service.getChallengeDetail(params)
    }

    suspend fun postChallengeComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postChallengeComment(params)
    }

    suspend fun postChallengeCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postChallengeCommentReply(params)
    }

    suspend fun getChallengeCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getChallengeCommentDetail(params)
    }

    // Act 相关
    suspend fun getActDetail(params: Map<String, String>): BaseResponse<ActDetailEntity> {
        return RetrofitClient.service.getActDetail(params)
    }

    suspend fun postActComment(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postActComment(params)
    }

    suspend fun postActCommentReply(params: Map<String, String>): BaseResponse<CommentResultEntity> {
        return RetrofitClient.service.postActCommentReply(params)
    }

    suspend fun getActCommentDetail(params: Map<String, String>): BaseResponse<ReplyDetailEntity> {
        return RetrofitClient.service.getActCommentDetail(params)
    }

    /**
     * The sign-up response leaves its data payload untyped as Any.
     */
    suspend fun getActSign(params: Map<String, String>): BaseResponse<Any> {
        return RetrofitClient.service.getActSign(params)
    }


    // global actions
    suspend fun giveMoney(params: Map<String, String>): BaseResponse<Any> {
        // Tipping and reporting are not tied to one content kind and, like getActSign, return
        // untyped data.
        return RetrofitClient.service.giveMoney(params)
    }

    suspend fun report(params: Map<String, String>): BaseResponse<Any> {
        return RetrofitClient.service.report(params)
    }

}
