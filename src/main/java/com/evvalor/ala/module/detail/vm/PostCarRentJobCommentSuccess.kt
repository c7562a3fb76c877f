package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity

internal class PostCarRentJobCommentSuccess(viewModel: DetailViewModel, val result: BaseResponse<CommentResultEntity>) :
    (CommentResultEntity) -> Unit {
    val viewModel = viewModel
    /**
     * The payload passed in is ignored; the value published is result.result from the response
     * captured at construction.
     */
    override fun invoke(it: CommentResultEntity) {
        (viewModel.commentResult as MutableLiveData).value = result.result
    }
}
