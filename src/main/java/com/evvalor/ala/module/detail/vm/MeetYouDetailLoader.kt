package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MeetYouDetailLoader(
    private val model: DetailViewModel,
    private val paramsMap: Map<String, Any?>,
) {
    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            model.repository.getMeetYouDetail(paramsMap)
        }
        // The success and error lambdas set LiveData with value, so they need the main thread,
        // which the caller's context has to supply after the IO switch.
        model.handlingHttpResponse(
            convertHttpResponse(response),
            { (model.meetYouDetail as MutableLiveData<MeetYouDetailEntity>).value = response.result },
            { model.detailErrMsg.value = model.handlingApiExceptions(it) },
        )
    }
}
