// Part of the backend stand-in (see AlaServer.kt): SMS code, login and profile completion
// (VerifyCode/Send, User/Register, User/UpdateForImage, User/PerfectMsg).
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import com.evvalor.ala.server.AlaServer.Reply

class LoginApi(server: AlaServer) {
    init {
        val store = server.store
        server.route("VerifyCode/Send", auth = false) { req ->
            val phone = req.param("phone")
            if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(AlaServer.FAIL, "手机号格式不正确")
            store.smsCodes[phone] = (100000 + (Math.random() * 900000).toInt()).toString()
            "已发送"
        }
        // 注册与登录共用：验证码正确时找到或新建账号，发一个新token；资料未完善时Msg为"未完善"
        server.route("User/Register", auth = false) { req ->
            val phone = req.param("Phone")
            val code = store.smsCodes[phone]
            if (code == null || code != req.param("Code")) throw ApiError(AlaServer.FAIL, "验证码错误")
            store.smsCodes.remove(phone)
            val user = store.userByPhone(phone) ?: store.newUser(phone)
            val token = store.newToken(user)
            if (user.perfected) token else Reply(token, "未完善")
        }
        // 头像：保存文件，返回相对路径
        server.route("User/UpdateForImage") { req ->
            val file = req.files.firstOrNull() ?: throw ApiError(AlaServer.FAIL, "请选择图片")
            server.keep(file).also { req.me().image = it }
        }
        server.route("User/PerfectMsg") { req ->
            val name = req.param("NickName").trim()
            if (name.isEmpty()) throw ApiError(AlaServer.FAIL, "昵称不能为空")
            val user = req.me()
            user.nickName = name
            user.sex = req.int("Sex", 0)
            user.image = server.path(req.param("Image")).ifEmpty { user.image }
            user.perfected = true
            "保存成功"
        }
    }
}
