package com.evvalor.ala.module.mine.vm

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.R
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.app.judgePay
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.common.vm.CommonViewModel
import com.evvalor.ala.module.mine.entity.CoinDetailEntity
import com.evvalor.ala.module.mine.entity.FansFollowEntity
import com.evvalor.ala.module.mine.entity.MsgEntity
import com.evvalor.ala.module.mine.entity.TaskEntity
import com.evvalor.ala.module.mine.entity.UserDetailEntity
import com.evvalor.ala.module.mine.entity.UserInfoEntity
import com.evvalor.ala.module.mine.entity.VrDetailEntity
import com.evvalor.ala.module.mine.entity.VrEntity
import com.evvalor.ala.module.mine.repos.MineRepo
import com.vondear.rxtool.RxTool
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Failures are split across four channels: loading calls report through errMsg from
 * CommonViewModel, user-triggered operations through opMsg, coin, order and account-binding
 * server failures through orderMsg, and image uploads through uploadErr. A new method should pick
 * the channel its screen already observes, or its errors go unseen.
 *
 * Every public call launches on viewModelScope (main thread), runs the repository call on the IO
 * dispatcher and writes its LiveData back on the main thread. Exceptions go to the error block of
 * safeLaunch, server failures to the failure block of handlingHttpResponse.
 */
class MineViewModel: CommonViewModel() {

    /**
     * The repository is built on first use, so a view model that is created but never called does
     * not construct one.
     */
    val repository: MineRepo by lazy {
        MineRepo()
    }

    /**
     * Resources of the application context, for user-facing texts such as R.string.mine_buy_success.
     */
    private val resources: Resources
        get() = RxTool.getContext().resources

    /**
     * Each LiveData keeps only its latest value and replays it to any new observer. A screen that
     * re-subscribes, for example after rotation, receives the last result again rather than a
     * fresh response.
     */
    val userInfo = MutableLiveData<UserInfoEntity>()
    val userDetail = MutableLiveData<UserDetailEntity>()
    val updateNameResult=MutableLiveData<String>()
    val updateSexResult=MutableLiveData<String>()
    val updateAvatarResult=MutableLiveData<String>()
    val updateRegionResult=MutableLiveData<String>()
    /**
     * These results are typed Any because the API returns BaseResponse<Any> for them. Screens that
     * read the content cast it (CoinOperateActivity casts createOrderResult, payOrderResult and
     * withdrawResult to String).
     */
    val delImageResult=MutableLiveData<Any>()
    val opMsg=MutableLiveData<String>()
    val uploadAuthResult=MutableLiveData<List<String>>()
    val authResult=MutableLiveData<Any>()
    val taskResult=MutableLiveData<TaskEntity>()
    val msgResult=MutableLiveData<MsgEntity>()
    val vrListResult=MutableLiveData<VrEntity>()
    val vrDetailResult=MutableLiveData<VrDetailEntity>()
    val orderVrResult=MutableLiveData<Any>()
    val alaCoinResult=MutableLiveData<Any>()
    val withdrawResult=MutableLiveData<Any>()
    val createOrderResult=MutableLiveData<Any>()
    /**
     *支付订单
     * payOrderResult 订单支付成功后返回的结果
     */
    val payOrderResult=MutableLiveData<Any>()
    val bindAccountResult=MutableLiveData<Any>()
    val imageUrls=MutableLiveData<List<String>>()
    val signUpMsg=MutableLiveData<String>()
    val linkPerson=MutableLiveData<FansFollowEntity>()
    val coinDetail=MutableLiveData<CoinDetailEntity>()
    val orderMsg=MutableLiveData<String>()
    val uploadErr=MutableLiveData<String>()

    /**
     * Result of selectOrder (the order payment info).
     */
    val orderResult = MutableLiveData<Any>()
    /**
     * Result of info(): the same User/Info data that loadUserInfo publishes to userInfo.
     */
    val infoResult = MutableLiveData<UserInfoEntity>()
    /**
     * Written only by IdCardAuth (next to authResult), so an observer can tell an ID card result
     * from a driver or company one.
     */
    val IdCardAuthResult = MutableLiveData<Any>()

    /**
     * 获取用户信息 (Mine tab)
     */
    fun loadUserInfo(){
        // viewModelScope runs on the main dispatcher by default, which is what allows the result
        // to be written with value rather than postValue. Moving this work to another dispatcher
        // would make that assignment throw.
        viewModelScope.safeLaunch({
            getUserInfoBlock()
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     *  描述: MineViewModel 获取用户信息逻辑块
     */
    private suspend fun getUserInfoBlock() {
        coroutineScope {
            val userInfoResponse = withContext(Dispatchers.IO) {
                // The fetch stays off the caller's thread. The result is returned rather than posted
                // from here, so userInfo is only written after withContext resumes.
                repository.getUserInfo()
            }
            handlingHttpResponse(
                response = userInfoResponse.convertHttpResponse(),
                onSuccessBlock = {
                    userInfo.value = userInfoResponse.result
                },
                onFailedBlock = {
                    errMsg.value = handlingApiExceptions(it)
                }
            )
        }
    }

    /**
     * This is suspend like selectOrder, so the caller owns the coroutine and must be on the main
     * thread for setValue.
     */
    suspend fun info() {
        val response = withContext(Dispatchers.IO) {
            repository.getUserInfo()
        }
        handlingHttpResponse(
            response.convertHttpResponse(),
            { infoResult.setValue(response.result) },
            {
                orderMsg.setValue(handlingApiExceptions(it, response.msg))
            }
        )
    }

    /*
     * 签到
     * */
    fun signUp(){
        viewModelScope.safeLaunch({
            val result = withContext(Dispatchers.IO) {
                repository.signUp()
            }

            handlingHttpResponse(result.convertHttpResponse(),
                {
                    signUpMsg.value = result.result
                    },
                {
                    errMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     * 获取用户详情 (own profile page)
     */
    fun loadUserDetail(){
        viewModelScope.safeLaunch({
            getUserDetailBlock()
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     *  描述: MineViewModel 获取用户详情逻辑块
     */
    private suspend fun getUserDetailBlock() {
        coroutineScope {
            // The repository call runs on the IO dispatcher. The response then comes back to the
            // caller's context, where the LiveData below is written, since setting value must happen
            // on the main thread.
            val userDetailResponse = withContext(Dispatchers.IO) {
                repository.getUserDetail()
            }
            handlingHttpResponse(
                response = userDetailResponse.convertHttpResponse(),
                onSuccessBlock = {
                    userDetail.value = userDetailResponse.result
                },
                onFailedBlock = {
                    errMsg.value = handlingApiExceptions(it)
                }
            )
        }
    }

    /**
     * This writes into the same userDetail as loadUserDetail, so whichever call finishes last wins;
     * a screen showing both its own profile and someone else's would see them overwrite each
     * other.
     */
    fun getOtherDetail(userId:String){
        viewModelScope.safeLaunch({
            loadOtherDetail(userId)
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     * The request runs on IO; the result is handled back on the caller's context, since setting value
     * on LiveData requires the main thread.
     */
    private suspend fun loadOtherDetail(userId: String) =
        withContext(Dispatchers.IO) {
            repository.getOtherUserDetail(userId)
        }.let { result ->
            handlingHttpResponse(result.convertHttpResponse(), {
                userDetail.value = result.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }

    fun updateNickName(nickname:String){
        viewModelScope.safeLaunch({
            updateNickNameAction(nickname)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    private suspend fun updateNickNameAction(nickname: String) {
        // The repository call runs on the IO dispatcher so the network request never blocks the
        // caller's thread.
        val result = withContext(Dispatchers.IO) {
            repository.updateNickname(nickname)
        }

        // Both handlers read the stored response: success posts result.result, failure passes the
        // Int code with the response's msg to handlingApiExceptions.
        handlingHttpResponse(
            result.convertHttpResponse(),
            {
                updateNameResult.value = result.result
            },
            {
                opMsg.value = handlingApiExceptions(it, result.msg)
            }
        )
    }

    fun updateSex(sex: Int){
        viewModelScope.safeLaunch({
            updateSexAction(sex)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    private suspend fun updateSexAction(sex: Int) {
        val result = withContext(Dispatchers.IO) {
            repository.updateSex(sex)
        }

        // A successful response publishes its result to updateSexResult; otherwise the mapped
        // error text goes to opMsg.
        handlingHttpResponse(result.convertHttpResponse(), {
            updateSexResult.value = result.result
        }, {
            opMsg.value = handlingApiExceptions(it, result.msg)
        })
    }

    /**
     * 修改头像返回内容
     */
    fun updateAvatar(file:File){
        viewModelScope.safeLaunch({

            val result = withContext(Dispatchers.IO) {
                repository.updateAvatar(file)
            }

            handlingHttpResponse(result.convertHttpResponse(),
                {
                    updateAvatarResult.value = result.result },
                {
                    opMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun updateRegion(region:String){
        viewModelScope.safeLaunch({
            updateRegionAction(region)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    private suspend fun updateRegionAction(region: String) {
        // The update runs on IO, then the result is handled back on the caller's dispatcher.
        val result = withContext(Dispatchers.IO) {
            repository.updateRegion(region)
        }

        // On success the new region from the response is published; on failure the error code
        // becomes a user message.
        handlingHttpResponse(result.convertHttpResponse(), {
            updateRegionResult.value = result.result
        }, {
            opMsg.value = handlingApiExceptions(it, result.msg)
        })
    }

    /**
     * 获取我关注或缺粉丝列表
     */
    fun getFollowOrFansList(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({

            // The network call runs on the IO dispatcher, then the result is published from the caller's
            // context.
            val response = withContext(Dispatchers.IO){
                repository.getFollowOrFansList(paramsMap)
            }

            handlingHttpResponse(response.convertHttpResponse(), {

                //通知成功
                linkPerson.value = response.result
            }, {
                // Errors are reported through errMsg rather than linkPerson.
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     * 获取欧气值详情
     */
    fun getCoinDetail(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            // The request runs off the caller's thread on the IO dispatcher.
            val response = withContext(Dispatchers.IO){
               repository.getCoinDetail(paramsMap)
            }

            handlingHttpResponse(response.convertHttpResponse(), {

                //通知成功
                coinDetail.value = response.result
            }, {
                // Failures go to errMsg, combining the exception with the server message.
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun uploadAuthImg(type: Int, file: File) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.uploadAuthImg(type, file)
            }

            val result = response.convertHttpResponse()

            handlingHttpResponse(result,
                {
                    uploadAuthResult.postValue(response.result)
                },
                {
                    opMsg.postValue(handlingApiExceptions(it, response.msg))
                }
            )

        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * IdCardAuth, driverAuth and companyAuth all post to the same authResult, so an observer
     * cannot tell which call a value came from unless the screen tracks the request it made
     * (IdCardAuth also posts to IdCardAuthResult).
     */
    fun IdCardAuth(image1:String,image2:String) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.IdCardAuth(image1, image2)
            }
            // Success is posted to authResult, which the certification screen observes, and to
            // IdCardAuthResult, which only this call writes.
            handlingHttpResponse(
                response.convertHttpResponse(),
                {
                    authResult.setValue(response.result)
                    IdCardAuthResult.setValue(response.result)
                },
                {
                    opMsg.setValue(handlingApiExceptions(it, response.msg))
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * Sends the image to the driver auth endpoint off the main thread; failures post to opMsg, which
     * delUserImage also writes.
     */
    fun driverAuth(image:String) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {  repository.driverAuth(image) }
            handlingHttpResponse(
                response.convertHttpResponse(),
                { authResult.value   = response.result },
                { errCode -> opMsg.value  = handlingApiExceptions(errCode, response.msg) }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun companyAuth(image:String) {
        // This launches on viewModelScope, so callers do not need a coroutine. The same applies
        // to bindAccount, createOrder and IdCardAuth.
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.companyAuth(image)
            }
            // Failures here go to opMsg, which IdCardAuth also uses, not orderMsg.
            handlingHttpResponse(
                response.convertHttpResponse(),
                { authResult.setValue(response.result) },
                {
                    opMsg.setValue(handlingApiExceptions(it, response.msg))
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * Unlike the other list loaders here, task, message and VR list failures report through opMsg
     * rather than errMsg.
     */
    fun getTaskCenter(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            loadTaskCenter(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * Fetches off the main thread; taskResult publishes the result, and errors carry result.msg
     * into opMsg.
     */
    private suspend fun loadTaskCenter(paramsMap: Map<String, String>) =
        withContext(Dispatchers.IO) {
            repository.getTaskCenter(paramsMap)
        }.let { result ->
            handlingHttpResponse(result.convertHttpResponse(), {
                taskResult.value = result.result
            }, {
                opMsg.value = handlingApiExceptions(it, result.msg)
            })
        }

    /**
     * 查看消息
     */
    fun getMsgList(paramsMap: Map<String, String>){
        viewModelScope.safeLaunch({

            // The fetch runs on the IO dispatcher, not the caller's thread.
            val response = withContext(Dispatchers.IO){
                repository.getMsgList(paramsMap)
            }

            handlingHttpResponse(response.convertHttpResponse(), {

                //通知成功
                msgResult.value = response.result
            }, {
                // Failures are reported through opMsg, not errMsg as in the other lookups.
                opMsg.value = handlingApiExceptions(it, response.msg)
            })
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun getVrList(paramsMap:Map<String,String>){
        viewModelScope.safeLaunch({
            getVrListBlock(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     *  描述: MineViewModel 获取VR作品列表的逻辑块
     */
    private suspend fun getVrListBlock(paramsMap: Map<String, String>) {
        coroutineScope {
            val vrListResponse = withContext(Dispatchers.IO) {
                // paramsMap is forwarded as-is, and an empty map is sent without any check. Writing to
                // LiveData waits until withContext returns.
                repository.getVrList(paramsMap)
            }
            handlingHttpResponse(
                response = vrListResponse.convertHttpResponse(),
                onSuccessBlock = {
                    vrListResult.value = vrListResponse.result
                },
                onFailedBlock = {
                    opMsg.value = handlingApiExceptions(it, vrListResponse.msg)
                }
            )
        }
    }

    fun getVrDetail(houseId: String){
        viewModelScope.safeLaunch({
            getVrDetailBlock(houseId)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     *  描述: MineViewModel 获取VR作品详情的逻辑块
     */
    private suspend fun getVrDetailBlock(houseId: String) {
        coroutineScope {
            val vrDetailResponse = withContext(Dispatchers.IO) {
                // houseId goes to the repository unchanged, with no empty or blank check here. The
                // result returns to the caller's context before vrDetailResult is set.
                repository.getVrDetail(houseId)
            }
            handlingHttpResponse(
                response = vrDetailResponse.convertHttpResponse(),
                onSuccessBlock = {
                    vrDetailResult.value = vrDetailResponse.result
                },
                onFailedBlock = {
                    opMsg.value = handlingApiExceptions(it, vrDetailResponse.msg)
                }
            )
        }
    }

    /**
     * 预约看房; failures go to opMsg like the other VR calls.
     */
    fun vrOrder(paramsMap: Map<String, String>){
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO){
                // The parameter map goes to the repository unchanged; the caller supplies every key the
                // order request needs.
                repository.getVrOrder( paramsMap )
            }
            val result = response.convertHttpResponse()
            handlingHttpResponse(result,
                {
                    orderVrResult.value = response.result
                },
                {
                    opMsg.value = handlingApiExceptions(it, response.msg)
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * 兑换麦粒
     */
    fun exchangeAlaCoin(params: String){
        viewModelScope.safeLaunch({
            // The repository call runs on the IO dispatcher; the result is handled back on the caller's
            // context so LiveData can be set directly.
            val response = withContext(Dispatchers.IO){
                repository.exchangeAlaCoin(params)
            }
            // On failure writes orderMsg, the same field createOrder uses, so observers of orderMsg
            // see errors from both calls.
            handlingHttpResponse(response.convertHttpResponse(), {

                //通知成功
                alaCoinResult.value = resources.getString(R.string.mine_buy_success)
            }, { errCode ->
                orderMsg.value  = handlingApiExceptions(errCode, response.msg)
            })
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun withdrawCash(params: String){
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO){
                repository.withdrawCash( params )
            }
            val result = response.convertHttpResponse()
            handlingHttpResponse(result,
                {
                    withdrawResult.value = response.result
                },
                {
                    orderMsg.value = handlingApiExceptions(it, response.msg)
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * 创建订单
     */
    fun createOrder(params:String){
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.createOrder(params)
            }
            handlingHttpResponse(
                response.convertHttpResponse(),
                { createOrderResult.setValue(response.result) },
                {
                    orderMsg.setValue(handlingApiExceptions(it, response.msg))
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * 选择支付方式支付订单: pays order orderId with payType (0 Alipay, 1 WeChat) through
     * Order/OrderPay and posts the pay info to orderResult.
     */
    suspend fun selectOrder(orderId: String, payType: Int) {
        // The repository call runs on the IO dispatcher, and the code resumes on the caller's
        // context. setValue must run on the main thread, so callers of this suspend function must
        // call it from the main thread.
        val response = withContext(Dispatchers.IO) {
            repository.payOrder(judgePay(orderId, payType))
        }
        // Failures go to orderMsg, which info, bindAccount and createOrder also use. Observers
        // cannot tell which request failed.
        handlingHttpResponse(
            response.convertHttpResponse(),
            { orderResult.setValue(response.result) },
            {
                orderMsg.setValue(handlingApiExceptions(it, response.msg))
            }
        )
    }

    fun payOrder(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({

            // The repository call runs on the IO dispatcher; withContext then resumes on the
            // scope's dispatcher, so the LiveData writes below happen back there.
            val result = withContext(Dispatchers.IO) {
                repository.payOrder(paramsMap)
            }

            handlingHttpResponse(result.convertHttpResponse(),
                {
                    payOrderResult.value = result.result
                }, {
                    // Payment failures go to orderMsg, unlike signUp (errMsg) and updateAvatar
                    // (opMsg), so each screen observes its own error channel.
                    orderMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * The binding screen observes only bindAccountResult and orderMsg, so both server failures and
     * exceptions go to orderMsg here.
     */
    fun bindAccount(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.bindAccount(paramsMap)
            }
            handlingHttpResponse(
                response.convertHttpResponse(),
                { bindAccountResult.setValue(response.result) },
                {
                    orderMsg.setValue(handlingApiExceptions(it, response.msg))
                }
            )
        },{
            orderMsg.value=handlingExceptions(it)
        })
    }

    /**
     * Upload failures go to uploadErr instead of opMsg, so observers of opMsg never see them and
     * the upload screen must watch this channel separately. Null entries (files the compressor
     * could not produce) are skipped.
     */
    fun uploadUserImages(files:List<File?>) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO){
                repository.uploadUserImages(files.filterNotNull())
            }
            val result = response.convertHttpResponse()
            handlingHttpResponse(result,
                {
                    imageUrls.value = response.result
                },
                {
                    uploadErr.value = handlingApiExceptions(it)
                }
            )
        },{
            uploadErr.value=handlingExceptions(it)
        })
    }

    /**
     * Runs the request on the IO dispatcher; on failure the message goes to opMsg, shared with
     * driverAuth, not orderMsg.
     */
    fun delUserImage(params: String){
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) { repository.delUserImage(params) }
            handlingHttpResponse(
                response.convertHttpResponse(),
                { delImageResult.value = response.result },
                { errCode -> opMsg.value = handlingApiExceptions(errCode, response.msg) }
            )
        },{
            opMsg.value=handlingExceptions(it)
        })
    }


}
