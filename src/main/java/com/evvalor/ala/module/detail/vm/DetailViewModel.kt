/*
 * Loads and sends data for several kinds of detail screens and publishes the outcomes through
 * LiveData fields. Each public method starts a coroutine on viewModelScope through safeLaunch and
 * gives it two lambdas: a request body and an error handler that maps its argument with
 * handlingExceptions. The request body calls the repository on Dispatchers.IO, converts the
 * response, and passes it to handlingHttpResponse along with a success block and a failure block.
 * Success blocks publish response.result to one field, and failure blocks map the code, often
 * together with response.msg, into an error field. Many requests share the same field, so an
 * observer sees whichever request finished last.
 */
package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseResponse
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The nested task and callback classes below read the private repository through their view model
 * reference, which Kotlin allows because they are declared inside this class.
 */
class DetailViewModel : CommonViewModel() {
    /**
     * Built on first read. That read happens inside a Dispatchers.IO block, and Kotlin's lazy is
     * synchronized by default, so concurrent first requests still share one DetailRepo.
     */
    private val repository by lazy(DetailViewModelRepositoryFactory)
    /**
     * Each detail field keeps the last payload its request published. LiveData hands that stored
     * value to an observer that attaches later, so a screen that re-subscribes gets the previous
     * result again.
     */
    val dynamicDetail = MutableLiveData<DynamicDetailEntity>()
    val meetYouDetail = MutableLiveData<MeetYouDetailEntity>()
    val txtImgDetail = MutableLiveData<TxtImgDetailEntity>()
    /**
     * Written by both getZuanrIndex and getZuanHistoryDetail, so an observer cannot tell from the
     * value alone which of the two requests produced it.
     */
    val zuanEntity = MutableLiveData<ZuanrIndexEntity>()
    val zuanHistoryList = MutableLiveData<ZuanHistoryEntity>()
    val challengeDetail = MutableLiveData<ChallengeDetailEntity>()
    val actDetail = MutableLiveData<ActDetailEntity>()
    /**
     * Typed Any, so whatever getActSign's response carries is forwarded without an entity type,
     * and an observer has to cast it before reading fields.
     */
    val signResult = MutableLiveData<Any>()
    val giveMoneyResult = MutableLiveData<Any>()
    /**
     * Receives both kinds of failure from giveMoney and from report, and nothing from the other
     * requests.
     */
    val moneyErr = MutableLiveData<String>()
    val reportResult = MutableLiveData<Any>()
    /**
     * Shared by every post*Comment method in every category, whether isReply is true or false. A
     * reply to one item and a top-level comment on another therefore land in the same field.
     */
    val commentResult = MutableLiveData<CommentResultEntity>()
    /**
     * Set only by uploadCommentImage, with the list taken from the upload response's result.
     */
    val uploadResult = MutableLiveData<List<String>>()
    /**
     * Written by seven comment-detail requests: dynamic, meet-you, text-image, car-rent-job,
     * zuanr, challenge and activity. The latest finisher wins.
     */
    val commentDetail = MutableLiveData<ReplyDetailEntity>()


    /**
     * These two are separate from the inherited errMsg: the detail requests write server-side
     * failures to detailErrMsg and the zuanr index/history requests to zuanErrMsg, while comment
     * requests and thrown exceptions use errMsg.
     */
    val detailErrMsg = MutableLiveData<String>()
    /**
     * getZuanrIndex routes both its thrown and server-side failures here. getZuanHistoryDetail
     * routes only its server-side failures here and sends thrown ones to errMsg.
     */
    val zuanErrMsg = MutableLiveData<String>()

    // Supplies a fresh repository for the view model's lazy initialisation.
    private object DetailViewModelRepositoryFactory : Function0<DetailRepo> {
        // Kotlin's lazy accepts any Function0 as its initializer, so this object serves directly.
        // invoke runs once, on the first read of repository.
        override fun invoke(): DetailRepo = DetailRepo()
    }

    //动态详情
    fun getDynamicDetail(paramsMap: Map<String, String>) {
        // A thrown exception is written to errMsg, which the other requests share, so calls
        // started close together can overwrite each other's message. Server-side failures go to
        // detailErrMsg.
        viewModelScope.safeLaunch(
            { requestDynamicDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * Only the repository call runs on Dispatchers.IO. When withContext returns, execution is back
     * on viewModelScope's main dispatcher, and that matters because MutableLiveData.value may only
     * be set on the main thread.
     */
    private suspend fun requestDynamicDetail(paramsMap: Map<String, String>) {
        val result = withContext(Dispatchers.IO) { repository.getDynamicDetail(paramsMap) }
        // The success block ignores the argument handlingHttpResponse passes it and copies
        // result.result, taken from the captured response, into dynamicDetail.
        handlingHttpResponse(result.convertHttpResponse(),
                {
                    dynamicDetail.value = result.result
                }, {
                    // Only the code is mapped here, without result.msg, so the server's own
                    // message is not used for this detail failure.
                    detailErrMsg.value = handlingApiExceptions(it)
                }
            )
    }

    //发送动态评论
    fun postDynamicComment(paramsMap: Map<String, String>,isReply: Boolean) {
        // The task takes isReply before the map, while this method takes it second. Keep the order
        // when adding a new send method.
        viewModelScope.safeLaunch(
            { PostDynamicCommentTask(this@DetailViewModel, isReply, paramsMap).post() },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * One instance is built per send and holds that call's arguments, so post can choose the
     * endpoint without touching the view model's state.
     */
    private class PostDynamicCommentTask(
        private val viewModel: DetailViewModel,
        private val isReply: Boolean,
        private val paramsMap: Map<String, String>
      ) {

        suspend fun post() {
            val response = withContext(Dispatchers.IO) {
                // isReply picks the endpoint. For example, postDynamicComment(map, true) calls
                // postDynamicCommentReply(map), and with false it calls postDynamicComment(map).
                // Either result is published to commentResult.
                if (isReply) {
                    viewModel.repository.postDynamicCommentReply(paramsMap)
                } else {
                    viewModel.repository.postDynamicComment(paramsMap)
                }
            }
            // Both lambdas capture response, so the failure branch can pass response.msg along
            // with the code it receives.
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(), {
                    viewModel.commentResult.value = response.result
                },
                { code ->
                    viewModel.errMsg.value =
                        viewModel.handlingApiExceptions(code, response.msg)
                })
        }
    }

    //动态评论详情
    fun getDynamicCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestDynamicCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    private suspend fun requestDynamicCommentDetail(paramsMap: Map<String, String>) {
        val result = withContext(Dispatchers.IO) { repository.getDynamicCommentDetail(paramsMap) }
        handlingHttpResponse(result.convertHttpResponse(),
                {
                    commentDetail.value = result.result
                }, {
                    // Unlike getDynamicDetail's failure, this comment-detail failure passes
                    // result.msg with the code, and it writes to the shared errMsg rather than
                    // detailErrMsg.
                    errMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
    }

    //遇见你详情
    fun getMeetYouDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { MeetYouDetailLoader(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * invoke is declared as an operator, so the launch block can call a fresh instance directly as
     * MeetYouDetailLoader(this, paramsMap)().
     */
    private class MeetYouDetailLoader(
        private val model: DetailViewModel,
        private val paramsMap: Map<String, String>,
    ) {
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                model.repository.getMeetYouDetail(paramsMap)
            }
            // Failure writes to detailErrMsg with the code only, matching getDynamicDetail. A
            // thrown error from this same load goes to errMsg through safeLaunch's handler
            // instead.
            model.handlingHttpResponse(
                response.convertHttpResponse(),
                { model.meetYouDetail.value = response.result },
                { model.detailErrMsg.value = model.handlingApiExceptions(it) },
            )
        }
    }

    //发送遇见你评论
    fun postMeetYouComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { PostMeetYouCommentBlock(this@DetailViewModel, isReply, paramsMap).execute() },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * viewModel is left non-private because PostMeetYouCommentSuccess and PostMeetYouCommentError
     * read task.viewModel. A private member of one nested class is not visible to its sibling
     * classes, so making it private would stop them compiling.
     */
    private class PostMeetYouCommentBlock(
        val viewModel: DetailViewModel,
        private val isReply: Boolean,
        private val paramsMap: Map<String, String>,
    ) {
        suspend fun execute() {
            val result = withContext(Dispatchers.IO) {
                if (isReply) viewModel.repository.postMeetYouCommentReply(paramsMap)
                else viewModel.repository.postMeetYouComment(paramsMap)
            }
            // Callback objects are passed instead of lambdas. Each holds this task and the
            // response, so it can publish once handlingHttpResponse picks its branch.
            viewModel.handlingHttpResponse(
                result.convertHttpResponse(),
                PostMeetYouCommentSuccess(this, result),
                PostMeetYouCommentError(this, result),
            )
        }
    }

    /**
     * The argument handlingHttpResponse passes to invoke is ignored. The value published is
     * response.result from the captured response.
     */
    private class PostMeetYouCommentSuccess(
        private val task: PostMeetYouCommentBlock,
        private val response: BaseResponse<CommentResultEntity>
    ) : Function1<Any?, Unit> {
        override fun invoke(it: Any?) {
            task.viewModel.commentResult.value = response.result
        }
    }

    private class PostMeetYouCommentError(
        private val task: PostMeetYouCommentBlock,
        private val response: BaseResponse<CommentResultEntity>
    ): Function1<Int, Unit> {
        /**
         * The code is mapped together with the server msg into errMsg, the same field that thrown
         * errors from postMeetYouComment reach.
         */
        override fun invoke(code: Int) {
            task.viewModel.errMsg.value =
                task.viewModel.handlingApiExceptions(code, response.msg)
        }
    }

    //遇见你评论详情
    fun getMeetYouCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestMeetYouCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    private suspend fun requestMeetYouCommentDetail(paramsMap: Map<String, String>) {
        val result = withContext(Dispatchers.IO) { repository.getMeetYouCommentDetail(paramsMap) }
        handlingHttpResponse(result.convertHttpResponse(),
                {
                    // Meet-you reply details land in commentDetail as well, replacing any comment
                    // detail another category published earlier.
                    commentDetail.value = result.result
                }, {
                    errMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
    }

    //照骗详情
    fun getTxtImgDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestTxtImgDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * description 文帖：获取文帖详情
     */
    private suspend fun requestTxtImgDetail(paramsMap: Map<String, String>) {
        // The response is fetched first so the success callback can be built around it. The
        // failure callback needs no response.
        val response = withContext(Dispatchers.IO) {
            repository.getTxtImgDetail(paramsMap)
        }
        // 处理请求结果
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = txtImgDetailSuccess(response),
            onFailedBlock = txtImgDetailFailure()
        )
    }

    /**
     * Each call returns a new TxtImgDetailSuccess bound to the given response. txtImgDetailFailure
     * takes nothing because TxtImgDetailError reads no msg.
     */
    private fun txtImgDetailSuccess(response: BaseResponse<TxtImgDetailEntity>) = TxtImgDetailSuccess(this, response)

    private fun txtImgDetailFailure() = TxtImgDetailError(this)

    private class TxtImgDetailSuccess(
        private val model: DetailViewModel,
        private val response: BaseResponse<TxtImgDetailEntity>,
    ) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            model.txtImgDetail.value = response.result
        }
    }

    private class TxtImgDetailError(
        private val model: DetailViewModel,
    ) : (Int) -> Unit {
        /**
         * Only the code is mapped, since this class holds no response to take msg from. The result
         * goes to detailErrMsg, not errMsg.
         */
        override fun invoke(code: Int) {
            model.detailErrMsg.value = model.handlingApiExceptions(code)
        }
    }

    //发送照骗评论
    fun postTxtImgComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { PostTxtImgCommentBlock(this@DetailViewModel, isReply, paramsMap).execute() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class PostTxtImgCommentBlock(
        private val viewModel: DetailViewModel,
        private val isReply: Boolean,
        private val paramsMap: Map<String, String>,
    ) {
        suspend fun execute() {
            val result = withContext(Dispatchers.IO) {
                // For example, postTxtImgComment(map, true) reaches postTxtImgCommentReply(map) on
                // IO. On success it sets commentResult to that response's result, and on failure
                // it sets errMsg from the code plus result.msg.
                if (isReply) viewModel.repository.postTxtImgCommentReply(paramsMap)
                else viewModel.repository.postTxtImgComment(paramsMap)
            }
            viewModel.handlingHttpResponse(
                result.convertHttpResponse(),
                onSuccessBlock = { viewModel.commentResult.value = result.result },
                onFailedBlock = { code -> viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg) },
            )
        }
    }

    //照骗评论详情
    fun getTxtImgCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { TxtImgCommentDetailLoader(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class TxtImgCommentDetailLoader(
        private val model: DetailViewModel,
        private val paramsMap: Map<String, String>,
    ) {
        /**
         * This has the same flow as the other comment-detail loaders: an IO fetch, then
         * commentDetail on success or errMsg, with the server msg, on failure.
         */
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                model.repository.getTxtImgCommentDetail(paramsMap)
            }
            model.handlingHttpResponse(
                response.convertHttpResponse(),
                { model.commentDetail.value = response.result },
                { model.errMsg.value = model.handlingApiExceptions(it, response.msg) },
            )
        }
    }

    //赛车详情
    fun getCarRentJobDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { CarRentJobDetailLoader(this@DetailViewModel, paramsMap).load() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class CarRentJobDetailLoader(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        suspend fun load() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getCarRentJobDetail(paramsMap)
            }
            // The TxtImgDetailEntity type argument matches txtImgDetail, which this car-rent-job
            // load writes. A car-rent-job detail therefore replaces any text-image detail held
            // there, and a text-image load replaces it in turn.
            viewModel.handlingHttpResponse(
                response = response.convertHttpResponse<TxtImgDetailEntity>(),
                onSuccessBlock = { viewModel.txtImgDetail.value = response.result },
                onFailedBlock = { code -> viewModel.detailErrMsg.value = viewModel.handlingApiExceptions(code) }
            )
        }
    }

    //发送赛车评论
    fun postCarRentJobComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { PostCarRentJobCommentTask(this@DetailViewModel, isReply, paramsMap).post() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class PostCarRentJobCommentTask(
        private val viewModel: DetailViewModel,
        private val isReply: Boolean,
        private val paramsMap: Map<String, String>
    ) {

        suspend fun post() {
            val response = withContext(Dispatchers.IO) {
                if (isReply) {
                    viewModel.repository.postCarRentJobCommentReply(paramsMap)
                } else {
                    viewModel.repository.postCarRentJobComment(paramsMap)
                }
            }
            // These callbacks take viewModel directly, unlike the meet-you callbacks, which reach
            // it through their task.
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(),
                PostCarRentJobCommentSuccess(viewModel, response),
                PostCarRentJobCommentError(viewModel, response))
        }
    }

    /**
     * result is kept only for invoke. The argument handlingHttpResponse supplies is ignored in
     * favour of result.result.
     */
    private class PostCarRentJobCommentSuccess(private val viewModel: DetailViewModel, val result: BaseResponse<CommentResultEntity>) :
        (Any?) -> Unit {
        override fun invoke(it: Any?) {
            viewModel.commentResult.value = result.result
        }
    }

    private class PostCarRentJobCommentError(
        private val viewModel: DetailViewModel,
        val result: BaseResponse<CommentResultEntity>
    ) : (Int) -> Unit {
        override fun invoke(code: Int) {
            viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg)
        }
    }

    //赛车评论详情
    fun getCarRentJobCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { CarRentJobCommentDetailRequest(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class CarRentJobCommentDetailRequest(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        /**
         * The failure path passes response.msg with the code into errMsg, the field shared by
         * every comment request.
         */
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getCarRentJobCommentDetail(paramsMap)
            }
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(),
                {
                    viewModel.commentDetail.value = response.result
                },
                { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
            )
        }
    }

    //评论图片上传
    fun uploadCommentImage(file: File) {
        viewModelScope.safeLaunch(
            { requestUploadCommentImage(file) },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * The file is handed to the repository inside the IO block, so the upload runs off the main
     * thread and only the publishing of the result happens back on the main dispatcher.
     */
    private suspend fun requestUploadCommentImage(file: File) {
        val response = withContext(Dispatchers.IO) {
            repository.uploadCommentImage(file)
        }
        // The success lambda ignores its argument and publishes response.result through
        // uploadResult. Failures map the code and message into errMsg.
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = { _: Any? ->
                uploadResult.value = response.result
            },
            onFailedBlock = { code: Int ->
                errMsg.value = handlingApiExceptions(code, response.msg)
            },
        )
    }

    //赚r详情
    fun getZuanrIndex(paramsMap: Map<String, String>) {
        // ZaunFragment observes zuanErrMsg but not errMsg, so a thrown exception goes there too.
        viewModelScope.safeLaunch(
            { zuanrIndexBlock(paramsMap) },
            { zuanErrMsg.value = handlingExceptions(it) })
    }

    /**
     * Both callback objects are built before handlingHttpResponse runs, and both hold result.
     * ZuanrIndexFailure accepts BaseResponse<*> because it reads only msg.
     */
    private suspend fun zuanrIndexBlock(paramsMap: Map<String, String>) {
        val result = withContext(Dispatchers.IO) {
            repository.getZuanrIndex(paramsMap)
        }
        handlingHttpResponse(
            result.convertHttpResponse(),
            onSuccessBlock = ZuanrIndexSuccess(this, result),
            onFailedBlock = ZuanrIndexFailure(this, result)

        )
    }

    /**
     * description：获取主页数据成功回调
     */
    private class ZuanrIndexSuccess(
        private val viewModel: DetailViewModel,
        private val response: BaseResponse<ZuanrIndexEntity>
    ) : (Any?) -> Unit {

        /**
         * This overwrites zuanEntity even when getZuanHistoryDetail published there earlier.
         */
        override fun invoke(it: Any?) {
            viewModel.zuanEntity.value = response.result
        }
    }

    /**
     * description：获取主页数据失败回调
     */
    private class ZuanrIndexFailure(
        private val viewModel: DetailViewModel,
        private val response: BaseResponse<*>
    ) : (Int) -> Unit {

        /**
         * Server failures from the index request are mapped with the server msg into zuanErrMsg,
         * the same field getZuanrIndex's thrown errors reach.
         */
        override fun invoke(code: Int) {
            viewModel.zuanErrMsg.value = viewModel.handlingApiExceptions(code, response.msg)
        }
    }

    //发送赚r评论
    fun postZuanrComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { postZuanrCommentBlock(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    private suspend fun postZuanrCommentBlock(isReply: Boolean, paramsMap: Map<String, String>) {
        val response = withContext(Dispatchers.IO) {
            // For example, postZuanrComment(map, false) calls postZuanrComment(map) on IO, and
            // with true it calls postZuanrCommentReply(map). Either way, success sets
            // commentResult.
            if (isReply) {
                repository.postZuanrCommentReply(paramsMap)
            } else {
                repository.postZuanrComment(paramsMap)
            }
        }
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = onPostZuanrCommentSuccess(response),
            onFailedBlock = onPostZuanrCommentFailure(response),
        )
    }

    /**
     * Plain factory functions: each call returns a new callback bound to the response given, so
     * callbacks are never shared between sends.
     */
    private fun onPostZuanrCommentSuccess(response: BaseResponse<CommentResultEntity>) =
        PostZuanrCommentSuccessCallback(this, response)

    private fun onPostZuanrCommentFailure(response: BaseResponse<CommentResultEntity>) =
        PostZuanrCommentErrorCallback(this, response)

    private class PostZuanrCommentSuccessCallback(
        private val viewModel: DetailViewModel,
        private val result: BaseResponse<CommentResultEntity>,
    ) : Function1<Any?, Unit> {
        override fun invoke(it: Any?) {
            viewModel.commentResult.value = result.result
        }
    }

    /**
     * Typed with BaseResponse<*> because only msg is read, so it would accept a response of any
     * payload type.
     */
    private class PostZuanrCommentErrorCallback(
        private val viewModel: DetailViewModel,
        private val result: BaseResponse<*>,
    ) : Function1<Int, Unit> {
        override fun invoke(code: Int) {
            viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg)
        }
    }

    //赚r详情评论
    fun getZuanrCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestZuanrCommentDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * description：钻文详情页：获取评论详情
     */
    private suspend fun requestZuanrCommentDetail(paramsMap: Map<String, String>) {
        val response = withContext(Dispatchers.IO) {
            repository.getZuanrCommentDetail(paramsMap)
        }
        // 处理请求结果
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = { commentDetail.value = response.result },
            onFailedBlock = { errMsg.value = handlingApiExceptions(it, response.msg) }
        )
    }

    //用户赚r列表
    fun postZuanHistoryList(paramsMap: Map<String, String>) {
        // Despite the post prefix, this only fetches a list for a user. It follows the
        // repository's post naming rather than creating anything.
        viewModelScope.safeLaunch(
            { PostZuanHistoryListBlock(this@DetailViewModel, paramsMap).execute() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class PostZuanHistoryListBlock(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>,
    ) {
        suspend fun execute() {
            val result = withContext(Dispatchers.IO) {
                viewModel.repository.postZuanHistoryList(paramsMap)
            }
            // zuanHistoryList has no other writer, but this request's failures go to the shared
            // errMsg, not zuanErrMsg.
            viewModel.handlingHttpResponse(
                result.convertHttpResponse(),
                onSuccessBlock = { viewModel.zuanHistoryList.value = result.result },
                onFailedBlock = { code -> viewModel.errMsg.value = viewModel.handlingApiExceptions(code, result.msg) },
            )
        }
    }

    //用户赚r详情
    fun getZuanHistoryDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestZuanHistoryDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * description 钻文故事页：钻文历史故事
     */
    private suspend fun requestZuanHistoryDetail(paramsMap: Map<String, String>) {
        val response = withContext(Dispatchers.IO) {
            repository.getZuanHistoryDetail(paramsMap)
        }
        // 处理请求结果
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = { zuanEntity.value = response.result },
            onFailedBlock = { zuanErrMsg.value = handlingApiExceptions(it, response.msg) }
        )
    }

    //赚r挑战详情
    fun getChallengeDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { requestChallengeDetail(paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    private suspend fun requestChallengeDetail(paramsMap: Map<String, String>) {
        val result = withContext(Dispatchers.IO) { repository.getChallengeDetail(paramsMap) }
        // The lambdas only forward to named methods. The failure code that handlingHttpResponse
        // passes as it reaches challengeDetailError unchanged, together with result.
        handlingHttpResponse(result.convertHttpResponse(),
                {
                    challengeDetailSuccess(result)
                }, {
                    challengeDetailError(it, result)
                }
            )
    }

    private fun challengeDetailSuccess(response: BaseResponse<ChallengeDetailEntity>) {
        challengeDetail.value = response.result
    }

    private fun challengeDetailError(code: Int, response: BaseResponse<ChallengeDetailEntity>) {
        // msg is passed through the parameter named message. Challenge and activity detail
        // failures include the server msg, while the dynamic, meet-you, text-image and
        // car-rent-job detail failures pass the code alone.
        detailErrMsg.value = handlingApiExceptions(code, message = response.msg)
    }

    //发送挑战评论
    fun postChallengeComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { PostChallengeCommentTask(this@DetailViewModel, isReply, paramsMap).post() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class PostChallengeCommentTask(
        private val viewModel: DetailViewModel,
        private val isReply: Boolean,
        private val paramsMap: Map<String, String>
      ) {

        suspend fun post() {
            val response = withContext(Dispatchers.IO) {
                // isReply chooses postChallengeCommentReply when true and postChallengeComment
                // when false. The choice happens inside the IO block, so only the chosen call is
                // made.
                if (isReply) {
                    viewModel.repository.postChallengeCommentReply(paramsMap)
                } else {
                    viewModel.repository.postChallengeComment(paramsMap)
                }
            }
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(), {
                    viewModel.commentResult.value = response.result
                },
                { code ->
                    viewModel.errMsg.value =
                        viewModel.handlingApiExceptions(code, response.msg)
                })
        }

    }

    //挑战评论详情
    fun getChallengeCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { ChallengeCommentDetailLoader(this@DetailViewModel, paramsMap).load() },
            { errMsg.value = handlingExceptions(it) })
    }

    /**
     * Loads one challenge comment detail; shares commentDetail and errMsg with the car-rent comment
     * request, so the later load overwrites.
     */
    private class ChallengeCommentDetailLoader(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        suspend fun load() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getChallengeCommentDetail(paramsMap)
            }
            // The ReplyDetailEntity type argument matches commentDetail's element type, so this
            // load can publish into the field every other comment-detail request also uses.
            viewModel.handlingHttpResponse(
                response = response.convertHttpResponse<ReplyDetailEntity>(),
                onSuccessBlock = { viewModel.commentDetail.value = response.result },
                onFailedBlock = { code ->
                    viewModel.errMsg.value = viewModel.handlingApiExceptions(code, message = response.msg)
                }
            )
        }
    }

    //活动详情
    fun getActDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { ActDetailRequest(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class ActDetailRequest(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getActDetail(paramsMap)
            }
            // Only this request writes actDetail.
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(),
                { viewModel.actDetail.value = response.result },
                { viewModel.detailErrMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
            )
        }
    }

    //发送活动评论
    fun postActComment(paramsMap: Map<String, String>,isReply: Boolean) {
        viewModelScope.safeLaunch(
            { postActCommentBlock(isReply, paramsMap) },
            { errMsg.value = handlingExceptions(it) })
    }

    private suspend fun postActCommentBlock(
        isReply: Boolean,
        paramsMap: Map<String, String>
    ) {
        val result = withContext(Dispatchers.IO) {
            // A reply posts to postActCommentReply and a top-level comment to postActComment. Both
            // outcomes land in the shared commentResult or errMsg.
            if (isReply) repository.postActCommentReply(paramsMap)
            else
                repository.postActComment(paramsMap)
        }
        handlingHttpResponse(
            response = result.convertHttpResponse(),
            onSuccessBlock = {
                commentResult.value = result.result
            },
            onFailedBlock = {
                errMsg.value = handlingApiExceptions(it, result.msg)
            }
        )
    }

    //活动评论详情
    fun getActCommentDetail(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { ActCommentDetailRequest(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class ActCommentDetailRequest(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getActCommentDetail(paramsMap)
            }
            // Activity comment details publish into commentDetail like the other categories, so
            // the last finished comment-detail load is what observers hold.
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(),
                { viewModel.commentDetail.value = response.result },
                { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
            )
        }
    }

    //活动报名
    fun getActSign(paramsMap: Map<String, String>) {
        viewModelScope.safeLaunch(
            { ActSignRequest(this@DetailViewModel, paramsMap)() },
            { errMsg.value = handlingExceptions(it) })
    }

    private class ActSignRequest(
        private val viewModel: DetailViewModel,
        private val paramsMap: Map<String, String>
    ) {
        suspend operator fun invoke() {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.getActSign(paramsMap)
            }
            // Sign-up success forwards whatever result the response carries into signResult, which
            // is typed Any. Both thrown and server-side failures end in errMsg.
            viewModel.handlingHttpResponse(
                response.convertHttpResponse(),
                { viewModel.signResult.value = response.result },
                { viewModel.errMsg.value = viewModel.handlingApiExceptions(it, response.msg) }
            )
        }
    }

    //激励用户
    fun giveMoney(paramsMap: Map<String, String>) {
        // No guard against repeated calls is kept here, so each call sends its own request to the
        // repository. A thrown exception goes to moneyErr, like a server-side failure.
        viewModelScope.safeLaunch(
            { giveMoneyBlock(paramsMap) },
            { moneyErr.value = handlingExceptions(it) })
    }

    private suspend fun giveMoneyBlock(paramsMap: Map<String, String>) {
        // If viewModelScope is cancelled while this call is running, withContext does not return
        // normally, so neither callback passed to handlingHttpResponse runs.
        val result = withContext(Dispatchers.IO) {
            repository.giveMoney(paramsMap)
        }
        // Success publishes the payload to giveMoneyResult, while failure publishes the mapped message
        // to moneyErr rather than errMsg.
        handlingHttpResponse(
            result.convertHttpResponse(),
            onSuccessBlock = {
                giveMoneyResult.value = result.result
            },
            onFailedBlock = {
                moneyErr.value = handlingApiExceptions(it, result.msg)
            }
        )
    }

    //投诉
    fun report(paramsMap: Map<String, String>) {
        // Failures, thrown or server-side, share moneyErr with giveMoney.
        viewModelScope.safeLaunch(
            { requestReport(paramsMap) },
            { moneyErr.value = handlingExceptions(it) })
    }

    private suspend fun requestReport(paramsMap: Map<String, String>) {
        val response = withContext(Dispatchers.IO) {
            repository.report(paramsMap)
        }
        // Success goes to reportResult rather than giveMoneyResult, so the two actions can be told
        // apart by their result fields even though both report failures through moneyErr.
        handlingHttpResponse(
            response = response.convertHttpResponse(),
            onSuccessBlock = {
                reportResult.value = response.result
            },
            onFailedBlock = { code ->
                moneyErr.value = handlingApiExceptions(code, response.msg)
            },
        )
    }
}
