package com.evvalor.ala.module.mine.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse

class UpdateNickNameSuccess(
    private val viewModel: MineViewModel,
    private val result: BaseResponse
) : (String) -> Unit {
    /**
     * The String argument is ignored; the value posted is result.result, taken from the response
     * passed in at construction.
     */
    override fun invoke(it: String) {
        viewModel.apply {
            (updateNameResult as MutableLiveData<String>).value = result.result
        }
    }
}
