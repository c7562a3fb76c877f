package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.R
import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 兑换麦粒
 */
suspend fun MineViewModel.exchangeAlaCoin(params: String){
    // The repository call runs on the IO dispatcher; the result is handled back on the caller's
    // context so LiveData can be set directly.
    val response = withContext(Dispatchers.IO){
        repository.exchangeAlaCoinResult(params)
    }
    response.convertHttpResponse().handlingHttpResponse({

        //通知成功
        operaObserver.value = Pair(resources.getString(R.string.mine_buy_success), true)
    }, {
        // On failure the server message is shown as is, flagged false.
        operaObserver.value = Pair(response.msg, false)
    })
}
