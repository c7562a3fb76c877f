package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity

/**
 * Success handler that publishes the response's result, not the invoked argument, to
 * commentResult.
 */
internal class PostZuanrCommentSuccessCallback(
    private val block: PostZuanrCommentBlock,
    private val result: BaseResponse<CommentResultEntity>,
) : Function1<CommentResultEntity, Unit> {
    /**
     * The parameter is ignored; result.result is what gets set.
     */
    override fun invoke(it: CommentResultEntity) {
        (block.viewModel.commentResult as MutableLiveData<CommentResultEntity>).value = result.result
    }
}
