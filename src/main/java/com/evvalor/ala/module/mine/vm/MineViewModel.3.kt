package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
import java.io.File

/**
 * Failures are split across three channels: loading calls report through errMsg from
 * CommonViewModel, user-triggered operations through opMsg, and image uploads through uploadErr. A
 * new method should pick the channel its screen already observes, or its errors go unseen.
 */
class MineViewModel: CommonViewModel() {

    /**
     * The repository is built on first use, so a view model that is created but never called does
     * not construct one.
     */
    private val repository: MineRepo by lazy {
        MineRepo()
    }

    /**
     * Each LiveData keeps only its latest value and replays it to any new observer. A screen that
     * re-subscribes, for example after rotation, receives the last result again rather than a
     * fresh response.
     */
    val userInfo = MutableLiveData<UserInfoEntity>()
    val userDetail = MutableLiveData<UserDetailEntity>()
    val updateNameResult=MutableLiveData<String>()
    val updateSexResult=MutableLiveData<String>()
    val updateAvatar=MutableLiveData<String>()
    val updateRegion=MutableLiveData<String>()
    /**
     * These results are typed Any because the screens only act on the fact that the call
     * succeeded; the content is not read through this view model.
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
    val payOrderResult=MutableLiveData<Any>()
    val bindAccountResult=MutableLiveData<Any>()
    val imageUrls=MutableLiveData<List<String>>()
    val signUpMsg=MutableLiveData<String>()
    val linkPerson=MutableLiveData<FansFollowEntity>()
    val coinDetail=MutableLiveData<CoinDetailEntity>()
    val orderMsg=MutableLiveData<String>()
    val uploadErr=MutableLiveData<String>()

    fun getUserInfo(){
        // viewModelScope runs on the main dispatcher by default, which is what allows the result
        // to be written with value rather than postValue. Moving this work to another dispatcher
        // would make that assignment throw.
        viewModelScope.safeLaunch({
            userInfo.value=repository.getUserInfo()
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun signUp(){
        viewModelScope.safeLaunch({
            signUpMsg.value=repository.signUp()
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun getUserDetail(){
        viewModelScope.safeLaunch({
            userDetail.value=repository.getUserDetail()
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    /**
     * This writes into the same userDetail as getUserDetail, so whichever call finishes last wins;
     * a screen showing both its own profile and someone else's would see them overwrite each
     * other.
     */
    fun getOtherDetail(userId:String){
        viewModelScope.safeLaunch({
            userDetail.value=repository.getOtherDetail(userId)
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun updateNickName(nickname:String){
        viewModelScope.safeLaunch({
            updateNameResult.value=repository.updateNickName(nickname)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun updateSex(sex: Int){
        viewModelScope.safeLaunch({
            updateSexResult.value=repository.updateSex(sex)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun updateAvatar(file:File){
        viewModelScope.safeLaunch({
            updateAvatar.value=repository.updateAvatar(file)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun updateRegion(region:String){
        viewModelScope.safeLaunch({
            updateRegion.value=repository.updateRegion(region)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun getFollowOrFansList(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            linkPerson.value=repository.getFollowOrFansList(paramsMap)
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun getCoinDetail(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            coinDetail.value=repository.getCoinDetail(paramsMap)
        },{
            errMsg.value=handlingExceptions(it)
        })
    }

    fun uploadAuthImg(type: Int, file: File) {
        viewModelScope.safeLaunch({
            uploadAuthResult.value=repository.uploadAuthImg(type,file)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * IdCardAuth, driverAuth and companyAuth all post to the same authResult, so an observer
     * cannot tell which call a value came from unless the screen tracks the request it made.
     */
    fun IdCardAuth(image1:String,image2:String) {
        viewModelScope.safeLaunch({
            authResult.value=repository.IdCardAuth(image1,image2)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun driverAuth(image:String) {
        viewModelScope.safeLaunch({
            authResult.value=repository.driverAuth(image)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun companyAuth(image:String) {
        viewModelScope.safeLaunch({
            authResult.value=repository.companyAuth(image)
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
            taskResult.value=repository.getTaskCenter(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun getMsgList(paramsMap: Map<String, String>){
        viewModelScope.safeLaunch({
            msgResult.value=repository.getMsgList(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun getVrList(paramsMap:Map<String,String>){
        viewModelScope.safeLaunch({
            vrListResult.value=repository.getVrList(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun getVrDetail(houseId: String){
        viewModelScope.safeLaunch({
            vrDetailResult.value=repository.getVrDetail(houseId)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun vrOrder(paramsMap: Map<String, String>){
        viewModelScope.safeLaunch({
            orderVrResult.value=repository.vrOrder(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun exchangeAlaCoin(params: String){
        viewModelScope.safeLaunch({
            alaCoinResult.value=repository.exchangeAlaCoin(params)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun withdrawCash(params: String){
        viewModelScope.safeLaunch({
            withdrawResult.value=repository.withdrawCash(params)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun createOrder(params:String){
        viewModelScope.safeLaunch({
            createOrderResult.value=repository.createOrder(params)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun payOrder(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            payOrderResult.value=repository.payOrder(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    fun bindAccount(paramsMap: Map<String,String>){
        viewModelScope.safeLaunch({
            bindAccountResult.value=repository.bindAccount(paramsMap)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }

    /**
     * Upload failures go to uploadErr instead of opMsg, so observers of opMsg never see them and
     * the upload screen must watch this channel separately.
     */
    fun uploadUserImages(files:List<File>) {
        viewModelScope.safeLaunch({
            imageUrls.value=repository.uploadUserImages(files)
        },{
            uploadErr.value=handlingExceptions(it)
        })
    }

    fun delUserImage(params: String){
        viewModelScope.safeLaunch({
            delImageResult.value=repository.deleteUserImages(params)
        },{
            opMsg.value=handlingExceptions(it)
        })
    }


}
