package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.base.BaseResponse

/**
 * description：获取主页数据失败回调
 */
internal class ZuanrIndexFailure(
    private val viewModel: DetailViewModel,
    private val response: BaseResponse<*>
) : (Int) -> Unit {

    /**
     * The Int is the error code; the message falls back on the response's own msg text.
     */
    override fun invoke(it: Int) {
        viewModel.zuanErrMsg.value = viewModel.handlingApiExceptions(it, response.msg)
    }
}
