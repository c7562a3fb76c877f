package com.evvalor.ala.module.mine.vm

import com.evvalor.ala.base.BaseResponse

class UpdateNickNameFailure(
    private val viewModel: MineViewModel,
    private val result: BaseResponse
) : (Int) -> Unit {
    /**
     * The Int code goes with the stored response's msg to handlingApiExceptions.
     */
    override fun invoke(it: Int) {
        viewModel.apply {
            opMsg.value = handlingApiExceptions(it, result.msg)
        }
    }
}
