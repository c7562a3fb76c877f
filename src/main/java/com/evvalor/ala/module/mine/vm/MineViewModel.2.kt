package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.module.mine.repos.MineRepo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {

    /**
     * Lazy, so no repository is built until the first request runs.
     */
    val repository by lazy { MineRepo() }

    /**
     *支付订单
     * payOrderResult 订单支付成功后返回的结果
     */
    val payOrderResult = MutableLiveData<String>()

    fun payOrder(paramsMap: Map<String, Any>) {
        scopeNetLife {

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
        }
    }

    /*
     * 获取挑战赛验证码签名信息
     * */
    fun signUp() {
        scopeNetLife {
            val result = withContext(Dispatchers.IO) {
                repository.signUp()
            }

            // signUpMsg is cast to MutableLiveData to write it; if its runtime type were not
            // mutable the cast would throw ClassCastException.
            handlingHttpResponse(result.convertHttpResponse(),
                {
                    (signUpMsg as MutableLiveData<String>).value = result.result
                    },
                {
                    errMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
        }
    }

    /**
     * 修改头像返回内容
     */
    fun updateAvatar(file: File) {
        scopeNetLife {

            val result = withContext(Dispatchers.IO) {
                repository.updateAvatar(file)
            }

            // Like signUp, this writes through a cast of updateAvatar to MutableLiveData.
            handlingHttpResponse(result.convertHttpResponse(),
                {
                    (updateAvatar as MutableLiveData<String>).value = result.result },
                {
                    opMsg.value = handlingApiExceptions(it, result.msg)
                }
            )
        }
    }
}
