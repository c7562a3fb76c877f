package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity

/**
 * description：获取主页数据成功回调
 */
internal class ZuanrIndexSuccess(
    private val viewModel: DetailViewModel,
    private val response: BaseResponse<ZuanrIndexEntity>
) : (ZuanrIndexEntity) -> Unit {

    /**
     * The parsed argument is ignored, and the entity is taken from response.result instead, so
     * both must describe the same response.
     */
    override fun invoke(it: ZuanrIndexEntity) {
        (viewModel.zuanEntity as MutableLiveData<ZuanrIndexEntity>).value = response.result
    }
}
