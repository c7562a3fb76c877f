package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.base.BaseResponse

internal class PostZuanrCommentErrorCallback(
    private val block: PostZuanrCommentBlock,
    private val result: BaseResponse<*>,
) : Function1<Int, Unit> {
    /**
     * Maps the failing code plus the response's msg to the user-facing error text.
     */
    override fun invoke(code: Int) {
        block.viewModel.errMsg.value = block.viewModel.handlingApiExceptions(code, result.msg)
    }
}
