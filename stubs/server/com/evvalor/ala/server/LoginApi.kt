// Part of the backend stand-in (see AlaServer.kt): SMS code and login (VerifyCode/…, User/Register, profile completion).
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError

class LoginApi(server: AlaServer) {
    init {
        val store = server.store
        server.route("VerifyCode/Send", auth = false) { req ->
            val phone = req.param("phone")
            if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(AlaServer.FAIL, "手机号格式不正确")
            store.smsCodes[phone] = (100000 + (Math.random() * 900000).toInt()).toString()
            "已发送"
        }
    }
}
