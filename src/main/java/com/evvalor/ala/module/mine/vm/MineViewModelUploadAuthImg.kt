package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the repository call on the IO dispatcher, then resumes on the caller's context before
 * results are published through postValue.
 */
suspend fun MineViewModel.uploadAuthImg(type: Int, file: File) {
    val response = withContext(Dispatchers.IO) {
        repository.uploadAuthImg(type, file)
    }

    val result = convertHttpResponse(response)

    handlingHttpResponse(result,
        success = {
            authImgResult.postValue(response.result)
        },
        error = {
            authImgErr.postValue(handlingApiExceptions(it, response.msg))
        }
    )

}
