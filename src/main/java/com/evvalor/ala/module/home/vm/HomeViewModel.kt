/*
 * Loads the home tab list for observers. getHomeTab fetches it from HomeRepo on the IO dispatcher,
 * then publishes either the list to homeTabList or an error text to errMsg.
 */
package com.evvalor.ala.module.home.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.home.entity.HomeTabEntity
import com.evvalor.ala.module.home.repos.HomeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    val homeTabList = MutableLiveData<List<HomeTabEntity>>()
    private val repository: HomeRepo by lazy {
        HomeRepo()
    }

    fun getHomeTab() {
        viewModelScope.safeLaunch(block = {
            val response = withContext(Dispatchers.IO) {
                repository.getHomeTab()
            }
            handlingHttpResponse(response.convertHttpResponse(),
                {
                    // This runs after withContext has returned to the launching scope's context,
                    // so the LiveData value is set directly.
                    homeTabList.value = response.result
                },
                { errMsg.value = handlingApiExceptions(it) }
            )
        }) {
            // Exceptions thrown anywhere in the block, including inside the IO call, are turned
            // into an error message here.
            errMsg.value = handlingExceptions(it)
        }
    }
}
