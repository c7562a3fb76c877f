package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.CommentResultEntity

class PostMeetYouCommentSuccess(
  private val task: PostMeetYouCommentTask,
  private val response: BaseResponse
) : Function1<CommentResultEntity, Unit> {
  /**
   * The parsed entity passed in is ignored; response.result from the constructor is published
   * instead.
   */
  override fun invoke(it: CommentResultEntity) {
    (task.viewModel.commentResult as MutableLiveData).value = response.result
  }
}
