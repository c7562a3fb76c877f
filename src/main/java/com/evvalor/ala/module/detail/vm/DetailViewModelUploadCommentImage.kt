package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailViewModel.uploadCommentImage(file: File) {
    val response: BaseResponse<List<String>>
    // The upload runs on the IO dispatcher. The response carries a list of strings.
    response = withContext(Dispatchers.IO) {
        repository.updateImageComment(file)
    }
    // The success lambda ignores its argument and publishes response.result through a
    // MutableLiveData cast. Failures map the code and message into errMsg.
    handlingHttpResponse(
        response = convertHttpResponse(response),
        onSuccess = { _: List<String> ->
            (uploadResult as MutableLiveData).value = response.result
        },
        onFailure = { code: Int ->
            errMsg.value = handlingApiExceptions(code, response.msg)
        },
    )
}
