/*
 * Loads search results into LiveData: the repository call runs off the main thread, then the
 * converted response goes to a success block or a failure block, and thrown exceptions go to a
 * separate handler.
 */
package com.evvalor.ala.module.home.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.home.entity.SearchEntity
import com.evvalor.ala.module.home.repos.HomeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel : BaseViewModel() {

    private val repository: HomeRepo by lazy { HomeRepo() }

    val searchEntity = MutableLiveData<SearchEntity>()

    fun getSearchList(params: Map<String, String>) {
        viewModelScope.safeLaunch({
            // Only the request moves to IO; the .value writes below need the main thread, which
            // viewModelScope resumes on after withContext returns.
            val response = withContext(Dispatchers.IO) { repository.getSearchList(params) }
            handlingHttpResponse(response.convertHttpResponse(), onSuccessBlock = {
                searchEntity.value = response.result
            }, onFailedBlock = {
                errMsg.value = handlingApiExceptions(it, response.msg)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

}
