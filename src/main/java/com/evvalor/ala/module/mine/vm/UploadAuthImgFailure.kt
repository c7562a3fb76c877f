package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.base.BaseResponse

internal class UploadAuthImgFailure(
    private val action: UploadAuthImgAction,
    private val result: BaseResponse<List<String>>
) : (Int) -> Unit {
    /**
     * The error code and the response's message together decide the text shown through opMsg.
     */
    override fun invoke(it: Int) {
        action.model.opMsg.value = action.model.handlingApiExceptions(it, result.msg)
    }
}
