/*
 * Declares, for Retrofit, the HTTP endpoints the app calls on its server: home feeds and search,
 * detail, comment and reply calls for several content kinds, publishing, uploads, profile and
 * verification, wallet and orders, tasks, chat, VR listings and sign-in. Each method is a suspend
 * call whose reply JSON is read into BaseResponse around a typed payload. Reads mostly send a GET
 * with a string map as query parameters, writes mostly POST a string map or a body class as JSON,
 * and uploads send multipart parts. BaseRetrofitClient builds the instance, and its Gson converter
 * writes every JSON body and parses every reply.
 */
package com.evvalor.ala.net

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.chat.entity.ChatUserInfoEntity
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import com.evvalor.ala.module.detail.entity.ChallengeDetailEntity
import com.evvalor.ala.module.detail.entity.CommentResultEntity
import com.evvalor.ala.module.detail.entity.DynamicDetailEntity
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import com.evvalor.ala.module.detail.entity.ZuanHistoryEntity
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import com.evvalor.ala.module.home.entity.ActEntity
import com.evvalor.ala.module.home.entity.ChallengeEntity
import com.evvalor.ala.module.home.entity.DynamicEntity
import com.evvalor.ala.module.home.entity.HomeTabEntity
import com.evvalor.ala.module.home.entity.JobEntity
import com.evvalor.ala.module.home.entity.MeetEntity
import com.evvalor.ala.module.home.entity.PublishChallengeBody
import com.evvalor.ala.module.home.entity.PublishChooseEntity
import com.evvalor.ala.module.home.entity.PublishDynamicBody
import com.evvalor.ala.module.home.entity.PublishMeetBody
import com.evvalor.ala.module.home.entity.PublishMuchBody
import com.evvalor.ala.module.home.entity.PublishRoastBody
import com.evvalor.ala.module.home.entity.RoastEntity
import com.evvalor.ala.module.home.entity.RongTokenEntity
import com.evvalor.ala.module.home.entity.SearchEntity
import com.evvalor.ala.module.home.entity.SysConfigEntity
import com.evvalor.ala.module.home.entity.UploadVideoEntity
import com.evvalor.ala.module.mine.entity.CoinDetailEntity
import com.evvalor.ala.module.mine.entity.FansFollowEntity
import com.evvalor.ala.module.mine.entity.MsgEntity
import com.evvalor.ala.module.mine.entity.TaskEntity
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import com.evvalor.ala.module.mine.entity.UserInfoEntity
import com.evvalor.ala.module.mine.entity.VrDetailEntity
import com.evvalor.ala.module.mine.entity.VrEntity

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit turns each suspend method into one request: it suspends until the reply arrives, throws
 * retrofit2.HttpException for a non-2xx status and an IOException on network failure. Paths have
 * no leading slash and are resolved against the base URL the client was built with.
 */
interface ApiService {

    // Home模块API
    @GET("Home/GetSysConfig")
    suspend fun getSysConfig(): BaseResponse<SysConfigEntity>

    @GET("Home/GetAllPlate")
    suspend fun getHomeTab(): BaseResponse<List<HomeTabEntity>>

    @GET("Home/GetReleasePlate")
    suspend fun getPublishChoose(): BaseResponse<List<PublishChooseEntity>>

    /**
     * Gson writes the map as a flat JSON object of strings; the UPPER_CAMEL_CASE policy renames
     * class fields, not map keys, so keys go out exactly as given and numbers must be passed as
     * text, e.g. mapOf("pageIndex" to "1") becomes {"pageIndex":"1"}.
     */
    @POST("Home/Index")
    suspend fun getDynamicList(@Body paramsMap: Map<String, String>): BaseResponse<DynamicEntity>

    /**
     * Search uses the same JSON-map form; only the payload type differs.
     */
    @POST("Home/Search")
    suspend fun getSearchList(@Body paramsMap: Map<String, String>): BaseResponse<SearchEntity>

    /**
     * Same JSON-map form; the reply payload is read as a plain String.
     */
    @POST("Home/UpOrDown")
    suspend fun postLike(@Body paramsMap: Map<String, String>): BaseResponse<String>

    // 图文详情模块
    @GET("Complaints/ComplaintsDetail")
    suspend fun getTxtImgDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<TxtImgDetailEntity>

    @GET("Complaints/CommentDetail")
    suspend fun getTxtImgCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    /**
     * Comment and reply posts for every content kind share CommentResultEntity, and every
     * CommentDetail call shares ReplyDetailEntity, so changing either class changes the parsing of
     * all of them.
     */
    @POST("Complaints/ComplaintsComment")
    suspend fun postTxtImgComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    /**
     * A reply uses the same result type as a top-level comment; only the path differs.
     */
    @POST("Complaints/CommentReply")
    suspend fun postTxtImgCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    // 动态详情模块
    @GET("Home/DynamicDetail")
    suspend fun getDynamicDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<DynamicDetailEntity>

    /**
     * Same detail, comment-detail, comment and reply set as the Complaints group, under the Home
     * path.
     */
    @GET("Home/CommentDetail")
    suspend fun getDynamicCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    @POST("Home/DynamicComment")
    suspend fun postDynamicComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("Home/CommentReply")
    suspend fun postDynamicCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @GET("DivineReview/Index")
    suspend fun getZuanrIndex(@QueryMap paramsMap: Map<String, String>): BaseResponse<ZuanrIndexEntity>

    /**
     * Returns ZuanrIndexEntity, the same type as the index call, so both calls parse one shape.
     */
    @GET("DivineReview/DivineReviewDetail")
    suspend fun getZuanHistoryDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ZuanrIndexEntity>

    @GET("DivineReview/CommentDetail")
    suspend fun getZuanrCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    /**
     * The history list is posted as a JSON map and parsed into ZuanHistoryEntity.
     */
    @POST("DivineReview/GetHistoryDivineReviewList")
    suspend fun postZuanHistoryList(@Body paramsMap: Map<String, String>): BaseResponse<ZuanHistoryEntity>


    @POST("DivineReview/DivineReviewComment")
    suspend fun postZuanrComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("DivineReview/CommentReply")
    suspend fun postZuanrCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @GET("MeetYou/MeetYouDetail")
    suspend fun getMeetYouDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<MeetYouDetailEntity>

    @GET("MeetYou/CommentDetail")
    suspend fun getMeetYouCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    @POST("MeetYou/MeetYouComment")
    suspend fun postMeetYouComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("MeetYou/CommentReply")
    suspend fun postMeetYouCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    /**
     * The Demand detail reuses TxtImgDetailEntity from the Complaints detail call.
     */
    @GET("Demand/DemandDetail")
    suspend fun getCarRentJobDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<TxtImgDetailEntity>

    @GET("Demand/CommentDetail")
    suspend fun getCarRentJobCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    @POST("Demand/DemandComment")
    suspend fun postCarRentJobComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("Demand/CommentReply")
    suspend fun postCarRentJobCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    // 活动详情模块
    @GET("Activity/ActivityDetail")
    suspend fun getActDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ActDetailEntity>

    @GET("Activity/CommentDetail")
    suspend fun getActCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    @POST("Activity/ActivityComment")
    suspend fun postActComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("Activity/CommentReply")
    suspend fun postActCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    /**
     * A POST with only a query parameter: otherUserID goes in the URL, e.g.
     * Home/FollowUser?otherUserID=42, and Retrofit sends an empty body.
     */
    @POST("Home/FollowUser")
    suspend fun followUser(@Query("otherUserID") userId: String): BaseResponse<String>

    /**
     * With an Any payload Gson yields maps, lists, strings, Doubles or booleans, so callers get
     * only an untyped value; the same holds for every BaseResponse<Any> below.
     */
    @POST("Home/Reward")
    suspend fun giveMoney(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    /**
     * Publish bodies are Gson-serialized objects, so their field names go out in UpperCamelCase
     * under the converter's naming policy unless a field overrides its name.
     */
    @POST("Home/CreateDynamic")
    suspend fun postDynamic(@Body dynamicBody: PublishDynamicBody): BaseResponse<Any>

    @POST("Complaints/CreateTC")
    suspend fun postRoast(@Body roastBody: PublishRoastBody): BaseResponse<Any>

    @POST("MeetYou/CreateMeetYou")
    suspend fun postMeet(@Body meetBody: PublishMeetBody): BaseResponse<Any>

    /**
     * postIvern and postJob send the same PublishMuchBody class to different paths.
     */
    @POST("Complaints/CreateComplaintsAndWidth")
    suspend fun postIvern(@Body body: PublishMuchBody): BaseResponse<Any>

    @POST("Demand/CreateDemand")
    suspend fun postJob(@Body body: PublishMuchBody): BaseResponse<Any>

    // User模块API
    @GET("User/Info")
    suspend fun getUserInfo(): BaseResponse<UserInfoEntity>

    /**
     * The own home page and another user's page both parse into UserDetailEntity; the other-user
     * call adds otherUserID to the query string.
     */
    @GET("User/HomePage")
    suspend fun getUserDetail(): BaseResponse<UserDetailEntity>

    @GET("User/OtherPage")
    suspend fun getOtherUser(@Query("otherUserID") userId: String): BaseResponse<UserDetailEntity>

    @POST("Activity/GetActivityList")
    suspend fun getActList(@Body paramsMap: Map<String, String>): BaseResponse<ActEntity>

    /**
     * type is sent in the URL, not inside the JSON body; the Int becomes its decimal text, e.g.
     * type = 2 adds ?type=2.
     */
    @POST("Demand/GetDemandList")
    suspend fun getJobList(
        @Body paramsMap: Map<String, String>,
        @Query("type") type: Int
    ): BaseResponse<JobEntity>

    /**
     * Posts the map as JSON to the sign-up path and gets back an untyped payload.
     */
    @POST("Activity/ActivitySignUp")
    suspend fun getActSign(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    @POST("MeetYou/GetMeetYouList")
    suspend fun getMeetList(@Body paramsMap: Map<String, String>): BaseResponse<MeetEntity>

    /**
     * Same split as the job list: filters in the JSON body, type in the query string.
     */
    @POST("Complaints/GetComplaintsList")
    suspend fun getRoastList(
        @Body paramsMap: Map<String, String>,
        @Query("type") type: Int
    ): BaseResponse<RoastEntity>

    @GET("User/MyMsg")
    suspend fun getMsgList(@QueryMap paramsMap: Map<String, String>): BaseResponse<MsgEntity>

    // 聊天相关
    @GET("Cloud/GetUserByID")
    suspend fun getChatUserInfo(@Query("touserid") touserid: String): BaseResponse<ChatUserInfoEntity>

    /**
     * Takes no parameters; the token payload is parsed into RongTokenEntity.
     */
    @GET("Cloud/GetRongToken")
    suspend fun getRongToken(): BaseResponse<RongTokenEntity>

    // Upload模块API
    @Multipart
    @POST("Upload/UpCommentOrReply")
    suspend fun uploadCommentImg(@PartMap map: HashMap<String, RequestBody>): BaseResponse<List<String>>

    @Multipart
    @POST("Upload/UpCreateDynamic")
    suspend fun uploadImages(@Part parts: List<MultipartBody.Part>): BaseResponse<List<String>>

    /**
     * Same part-list form as uploadImages, sent to a different path.
     */
    @Multipart
    @POST("Upload/UpCreateStick")
    suspend fun uploadMuchImages(@Part parts: List<MultipartBody.Part>): BaseResponse<List<String>>

    /**
     * A single part; the reply is UploadVideoEntity rather than the list of strings the image
     * uploads return.
     */
    @Multipart
    @POST("Upload/UpCreateVideo")
    suspend fun uploadVideo(@Part part: MultipartBody.Part): BaseResponse<UploadVideoEntity>

    /**
     * type travels in the query string while each map entry becomes one multipart part named by
     * its key.
     */
    @Multipart
    @POST("Upload/UpUserAuth")
    suspend fun uploadAuthImg(
        @Query("type") type: String,
        @PartMap map: HashMap<String, RequestBody>
    ): BaseResponse<List<String>>

    @Multipart
    @POST("Upload/UpUserPage")
    suspend fun uploadUserImages(@Part parts: List<MultipartBody.Part>): BaseResponse<List<String>>

    @GET("User/DelForImage")
    suspend fun delUserImage(@Query("imageID") params: String): BaseResponse<Any>

    /**
     * Profile edits here are GETs with the value in the query string; Retrofit URL-encodes it, so
     * updateUserNickname("A B") requests User/UpdateForName?name=A%20B.
     */
    @GET("User/UpdateForName")
    suspend fun updateUserNickname(@Query("name") nickname: String): BaseResponse<String>

    @GET("User/UpdateForRegion")
    suspend fun updateRegion(@Query("region") region: String): BaseResponse<String>

    /**
     * The Int is sent as decimal text, e.g. updateSex(1) adds t=1.
     */
    @GET("User/UpdateForSex")
    suspend fun updateSex(@Query("t") sex: Int): BaseResponse<String>

    /**
     * The avatar goes up as a part map like uploadCommentImg; each key names one part.
     */
    @Multipart
    @POST("User/UpdateForImage")
    suspend fun updateAvatar(@PartMap map: HashMap<String, RequestBody>): BaseResponse<String>

    @GET("User/AuthEnterprise")
    suspend fun companyAuth(@Query("positiveImage") image: String): BaseResponse<Any>

    /**
     * Both image values are plain query parameters, positiveImage and sideImage; enterprise and
     * driving checks send only positiveImage.
     */
    @GET("User/AuthIdCard")
    suspend fun IDCardAuth(@Query("positiveImage") image1: String, @Query("sideImage") image2: String): BaseResponse<Any>

    @GET("User/AuthDriving")
    suspend fun driverAuth(@Query("positiveImage") image1: String): BaseResponse<Any>

    @POST("User/PerfectMsg")
    suspend fun editInfoMsg(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    /*金币*/
    @GET("Order/CreateRechargeOrder")
    suspend fun createOrder(@Query("price") params: String): BaseResponse<Any>

    // 兑换阿拉币
    @GET("User/ExchangeALB")
    suspend fun exchangeAlaCoin(@Query("price") params: String): BaseResponse<Any>

    //后台用户信息，银行卡信息，支付宝信息
    @GET("User/MyWallet")
    suspend fun getCoinDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<CoinDetailEntity>

    //绑定银行卡，支付宝信息
    @POST("User/BinDingAccount")
    suspend fun bindAccount(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    //提现
    @GET("User/CreateCash")
    suspend fun withdrawCash(@Query("price") params: String): BaseResponse<Any>

    /**
     * Order payment takes its fields as a query map and returns an untyped payload.
     */
    @GET("Order/OrderPay")
    suspend fun payOrder(@QueryMap paramsMap: Map<String, String>): BaseResponse<Any>

    // 任务中心
    @GET("User/MyTask")
    suspend fun getTaskCenter(@QueryMap paramsMap: Map<String, String>): BaseResponse<TaskEntity>

    //签到
    @GET("User/SignUp")
    suspend fun signUp(): BaseResponse<String>

    //关注／粉丝列表
    @GET("User/MyFollowOrFans")
    suspend fun getFollowOrFansList(@QueryMap paramsMap: Map<String, String>): BaseResponse<FansFollowEntity>

    /**
     * The Challenge comment set follows the same pattern as the other content kinds.
     */
    @GET("Challenge/CommentDetail")
    suspend fun getChallengeCommentDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ReplyDetailEntity>

    @POST("Challenge/ChallengeComment")
    suspend fun postChallengeComment(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>

    @POST("Challenge/CommentReply")
    suspend fun postChallengeCommentReply(@Body paramsMap: Map<String, String>): BaseResponse<CommentResultEntity>


    /**
     * The reply payload is parsed into the same PublishChallengeBody class that was sent.
     */
    @POST("Challenge/ChallengeSignUp")
    suspend fun postChallenge(@Body body: PublishChallengeBody): BaseResponse<PublishChallengeBody>
    //挑战

    @GET("Challenge/Index")
    suspend fun getChallengeList(
        @Query("pageIndex") page: Int,
        @Query("pageSize") pageSize: Int = 10
    ): BaseResponse<ChallengeEntity>
    //挑战列表

    @GET("Challenge/ChallengeDetail")
    suspend fun getChallengeDetail(@QueryMap paramsMap: Map<String, String>): BaseResponse<ChallengeDetailEntity>
    //挑战详情

    // VR次元相关
    @GET("VRHouse/VRIndex")
    suspend fun getVrList(@QueryMap paramsMap: Map<String, String>): BaseResponse<VrEntity>

    /**
     * houseID is the only query parameter; the detail parses into VrDetailEntity.
     */
    @GET("VRHouse/VRDetail")
    suspend fun getVrDetail(@Query("houseID") id: String): BaseResponse<VrDetailEntity>


    /**
     * The appointment is posted as a JSON map with an untyped reply.
     */
    @POST("VRHouse/VRAppointment")
    suspend fun getVrOrder(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    /**
     * The phone number is URL-encoded into the query string.
     */
    @GET("VerifyCode/Send")
    suspend fun sendSms(@Query("phone") phone: String): BaseResponse<Any>

    /**
     * Sign-in uses the JSON-map form; any token or user data in the reply arrives only as the
     * untyped payload.
     */
    @POST("User/Register")
    suspend fun login(@Body paramsMap: Map<String, String>): BaseResponse<Any>

    @POST("Sys/Report")
    suspend fun report(@Body paramsMap: Map<String, String>): BaseResponse<Any>


}
