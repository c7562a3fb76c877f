package com.evvalor.ala.module.detail.vm

internal class TxtImgDetailError(
    private val model: DetailViewModel,
) : (Int) -> Unit {
    /**
     * The error code turns into a message on detailErrMsg, with no server text.
     */
    override fun invoke(code: Int) {
        model.detailErrMsg.value = model.handlingApiExceptions(code)
    }
}
