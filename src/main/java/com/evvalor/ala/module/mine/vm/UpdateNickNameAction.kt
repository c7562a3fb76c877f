package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateNickNameAction(
    val model: MineViewModel,
    val nickname: String
) {
    suspend operator fun invoke() {
        // The repository call runs on the IO dispatcher so the network request never blocks the
        // caller's thread.
        val result = withContext(Dispatchers.IO) {
            model.repository.updateNickname(nickname)
        }

        // Success and failure handlers are separate objects holding this action and the raw
        // result.
        model.handlingHttpResponse(
            result.convertHttpResponse(),
            UpdateNickNameSuccess(this, result),
            UpdateNickNameFailure(this, result)
        )
    }
}
