package com.evvalor.ala.module.detail.vm

import androidx.lifecycle.MutableLiveData
import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity

internal class TxtImgDetailSuccess(
    private val model: DetailViewModel,
    private val response: BaseResponse<TxtImgDetailEntity>,
) : (TxtImgDetailEntity) -> Unit {
    /**
     * The argument is ignored; the value published is response.result from the constructor.
     */
    override fun invoke(it: TxtImgDetailEntity) {
        (model.txtImgDetail as MutableLiveData<TxtImgDetailEntity>).value = response.result
    }
}
