package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.app.convertHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateSexAction(
    val model: MineViewModel,
    val sex: Int
) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) {
            model.repository.updateSex(sex)
        }

        // A successful response publishes its result to updateSexResult; otherwise the mapped
        // error text goes to opMsg.
        model.handlingHttpResponse(result.convertHttpResponse(), success = {
            model.updateSexResult.value = result.result
        }, failure = {
            model.opMsg.value = model.handlingApiExceptions(it, result.msg)
        })
    }
}
