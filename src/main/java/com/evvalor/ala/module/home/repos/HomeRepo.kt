package com.evvalor.ala.module.home.repos

import com.evvalor.ala.net.RetrofitClient

class HomeRepo {

    suspend fun getSysConfig() = RetrofitClient.service.getSysConfig()

    suspend fun getPublishChoose() = RetrofitClient.service.getPublishChoose()

    suspend fun getRongToken() = RetrofitClient.service.getRongToken()
}
