package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The upload runs on IO, but success and error are assigned directly, so this function should be
 * called from the main thread.
 */
suspend fun MineViewModel.uploadUserImages(files: List<File>) {
    val response = withContext(Dispatchers.IO){
        repository.uploadUserImages(files)
    }
    val result = convertHttpResponse(response)
    handlingHttpResponse(result,
        success = {
            imageUrls.value = response.result
        },
        error = {
            uploadErr.value = handlingApiExceptions(it)
        }
    )
}
