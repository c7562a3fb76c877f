package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.common.vm.CommonViewModel
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import com.evvalor.ala.module.detail.entity.ChallengeDetailEntity
import com.evvalor.ala.module.detail.entity.CommentResultEntity
import com.evvalor.ala.module.detail.entity.DynamicDetailEntity
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import com.evvalor.ala.module.detail.entity.ZuanHistoryEntity
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import com.evvalor.ala.module.detail.repos.DetailRepo
import java.io.File

/**
 * Each request runs in viewModelScope, so an unfinished call is cancelled when this ViewModel is
 * cleared and its result never reaches an observer.
 */
class DetailViewModel : CommonViewModel() {
    /**
     * The repository is built lazily on the first request, so a screen that never loads anything
     * never creates one.
     */
    private val repository by lazy { repositoryInit<DetailRepo>() }
    val dynamicDetail = MutableLiveData<DynamicDetailEntity>()
    val meetYouDetail = MutableLiveData<MeetYouDetailEntity>()
    val txtImgDetail = MutableLiveData<TxtImgDetailEntity>()
    val zuanEntity = MutableLiveData<ZuanrIndexEntity>()
    val zuanHistoryList = MutableLiveData<ZuanHistoryEntity>()
    val challengeDetail = MutableLiveData<ChallengeDetailEntity>()
    val actDetail = MutableLiveData<ActDetailEntity>()
    val signResult = MutableLiveData<Any>()
    val giveMoenyResult = MutableLiveData<Any>()
    val moneyErr = MutableLiveData<String>()
    val reportResult = MutableLiveData<Any>()
    val commentResult = MutableLiveData<CommentResultEntity>()
    val uploadResult = MutableLiveData<MutableList<String>>()
    val commentDetail = MutableLiveData<ReplyDetailEntity>()


    /**
     * These two are separate from the inherited errMsg; the request methods below write their
     * failures only to errMsg.
     */
    val detailErrMsg = MutableLiveData<String>()
    val zuanErrMsg = MutableLiveData<String>()

    //动态详情
    fun getDynamicDetail(paramsMap: Map<String, String>) {
        // Every failure handler in this class writes to the same errMsg, so an observer cannot
        // tell which request failed. Calls started close together can also overwrite each other's
        // message.
        viewModelScope.safeLaunch(
            { repository.loadDynamicDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送动态评论
    fun postDynamicComment(paramsMap: Map<String, String>,isReply: Boolean) {
        // The repository takes isReply first, while this method takes it second. Keep the order
        // when adding a new send method.
        viewModelScope.safeLaunch(
            { repository.sendDynamicComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //动态评论详情
    fun getDynamicCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadDynamicCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //遇见你详情
    fun getMeetYouDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadMeetYouDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送遇见你评论
    fun postMeetYouComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendMeetYouComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //遇见你评论详情
    fun getMeetYouCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadMeetYouCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //照骗详情
    fun getTxtImgDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadTxtImgDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送照骗评论
    fun postTxtImgComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendTxtImgComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //照骗评论详情
    fun getTxtImgCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadTxtImgCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //赛车详情
    fun getCarRentJobDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadCarRentJobDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送赛车评论
    fun postCarRentJobComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendCarRentJobComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //赛车评论详情
    fun getCarRentJobCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadCarRentJobCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //评论图片上传
    fun uploadCommentImage(file: File) {
        // A single file is uploaded per call. Uploading several images takes one call each, and
        // each may fail on its own through errMsg.
        viewModelScope.safeLaunch(
            { repository.uploadImage(file) },
            { errMsg.value = handlingExceptions(it) })
    }

    //赚r详情
    fun getZuanrIndex(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadZuanrIndex(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送赚r评论
    fun postZuanrComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendZuanrComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //赚r详情评论
    fun getZuanrCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadZuanrCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //用户赚r列表
    fun postZuanHistoryList(paramsMap: Map<String, String>) {
        // Despite the post prefix, this only fetches a list for a user. It follows the
        // repository's send naming rather than creating anything.
        viewModelScope.safeLaunch(
            { repository.sendZuanHistoryList(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //用户赚r详情
    fun getZaunHistoryDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadZaunHistoryDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //赚r挑战详情
    fun getChallengeDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadChallengeDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送挑战评论
    fun postChallengeComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendChallengeComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //挑战评论详情
    fun getChallengeCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadChallengeCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //活动详情
    fun getActDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadActDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //发送活动评论
    fun postActComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { repository.sendActComment(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //活动评论详情
    fun getActCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { repository.loadActCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //活动报名
    fun getActSign(paramsMap: Map<String, String>) {
        // Despite the get prefix, this submits an activity sign-up and is not read-only. Repeating
        // the call sends the request again.
        viewModelScope.safeLaunch(
            { repository.loadActSign(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //激励用户
    fun giveMoney(paramsMap: Map<String, String>) {
        // No guard against repeated calls is kept here, so each call sends its own request to the
        // repository.
        viewModelScope.safeLaunch(
            { repository.sendMoney(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    //投诉
    fun report(paramsMap: Map<String, String>) {
        // Failures share errMsg with every other call in this class.
        viewModelScope.safeLaunch(
            { repository.sendReport(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }
}
