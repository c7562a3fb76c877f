package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MeetYouCommentDetailLoader(
    private val model: DetailViewModel,
    private val paramsMap: Map<String, Any?>,
) {
    suspend operator fun invoke() {
        // The repository call runs on the IO dispatcher; once it returns, handling resumes on the
        // caller's context, where the success and error objects are built.
        val response = withContext(Dispatchers.IO) {
            model.repository.getMeetYouCommentDetail(paramsMap)
        }
        model.handlingHttpResponse(
            convertHttpResponse(response),
            MeetYouCommentSuccess(model = model, response = response),
            MeetYouCommentError(model = model, response = response),
        )
    }
}
