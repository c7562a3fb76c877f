package com.evvalor.ala.module.detail.vm

import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the car-rent job's text-and-image detail into txtImgDetail, reporting failures through
 * detailErrMsg.
 */
internal class CarRentJobDetailLoader(
    private val viewModel: DetailViewModel,
    private val paramsMap: Map<String, Any>
) {
    suspend fun load() {
        val response = withContext(Dispatchers.IO) {
            viewModel.repository.getCarRentJobDetail(paramsMap)
        }
        viewModel.handlingHttpResponse(
            result = response.convertHttpResponse<TxtImgDetailEntity>(),
            onSuccess = { viewModel.txtImgDetail.value = response.result },
            onFailure = { code -> viewModel.detailErrMsg.value = viewModel.handlingApiExceptions(code) }
        )
    }
}
