package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity

internal class PostCarRentJobCommentError(
    viewModel: DetailViewModel,
    val result: BaseResponse<CommentResultEntity>
) : (Int) -> Unit {
    val viewModel = viewModel
    /**
     * The error code from the handler is combined with the response's msg to build the text shown
     * through errMsg.
     */
    override fun invoke(i: Int) {
        viewModel.errMsg.value = viewModel.handlingApiExceptions(i, result.msg)
    }
}
