package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.base.BaseResponse

class PostMeetYouCommentError(
  private val task: PostMeetYouCommentTask,
  private val response: BaseResponse
): Function1<Int, Unit> {
  /**
   * The message passed along always comes from the captured response, alongside the given code.
   */
  override fun invoke(code: Int) {
    task.viewModel.errMsg.value =
      task.viewModel.handlingApiExceptions(code, response.msg)
  }
}
