package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.base.BaseResponse

internal class UploadAuthImgSuccess(
    private val action: UploadAuthImgAction,
    private val result: BaseResponse<List<String>>
) : (List<String>) -> Unit {
    /**
     * The list passed in is ignored; the stored response's result is published instead.
     */
    override fun invoke(it: List<String>) {
        action.model.uploadAuthResult.value = result.result
    }
}
