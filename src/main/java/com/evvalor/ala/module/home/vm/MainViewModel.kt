/*
 * Fetches publish options, an IM token and a system config. Each method launches a coroutine in
 * viewModelScope, calls HomeRepo on the IO dispatcher, and hands the converted response to
 * handlingHttpResponse. It then sets a LiveData on success, or errMsg on failure. The three
 * requests share no state and need no order.
 */
package com.evvalor.ala.module.home.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.home.entity.PublishChooseEntity
import com.evvalor.ala.module.home.entity.RongTokenEntity
import com.evvalor.ala.module.home.entity.SysConfigEntity
import com.evvalor.ala.module.home.repos.HomeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is built only when a request is first made.
     */
    private val repository: HomeRepo by lazy { HomeRepo() }

    // publish choose list
    val publishChooseList = MutableLiveData<MutableList<PublishChooseEntity>>()

    // rongyun token
    val rongTokenResult = MutableLiveData<RongTokenEntity>()

    val msg = MutableLiveData<String>()

    // 配置
    val sysConfig = MutableLiveData<SysConfigEntity>()


     /**
     * 请求发布选项
     */
    fun getPublishChoose() {
        viewModelScope.safeLaunch({
            // withContext returns to the launching main context, which is why the LiveData below
            // can be set through value rather than postValue.
            val response = withContext(Dispatchers.IO) {
                repository.getPublishChoose()
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                // A null result posts null, not an empty list.
                publishChooseList.value = response.result?.toMutableList()
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })

    }


    /**
     * rong IM token
     */
    fun getRongIMToken() {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getRongToken()
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                rongTokenResult.value = response.result
            }, {
                // Unlike getPublishChoose, this passes the server's msg along for building the
                // error text.
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    /*
     * fetches the system config
     */
    fun loadSysConfig() {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getSysConfig()
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                sysConfig.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }
}
