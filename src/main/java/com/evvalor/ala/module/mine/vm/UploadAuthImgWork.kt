package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.base.BaseResponse
import kotlinx.coroutines.CoroutineScope

// Runs the upload on the dispatcher chosen by the caller's withContext.
internal class UploadAuthImgWork(
    private val action: UploadAuthImgAction
) : suspend CoroutineScope.() -> BaseResponse<List<String>> {
    /**
     * The upload reads type and file from the action when invoked, not when this object is built.
     */
    override suspend fun invoke(scope: CoroutineScope): BaseResponse<List<String>> = action.model.repository.uploadAuthImg(action.type, action.file)
}
