// Part of the backend stand-in (see AlaServer.kt): the state it holds in memory.
package com.evvalor.ala.server

import java.util.UUID

class User(val id: String, val phone: String) {
    var token = ""
    var nickName = ""
    var sex = 0
    var image = ""
    var perfected = false
}

class Store {
    val users = LinkedHashMap<String, User>()

    /** The SMS gateway is a host: the code "sent" to each phone is kept here, where a test can read it. */
    val smsCodes = HashMap<String, String>()

    /** The system config row (Home/GetSysConfig). */
    val config = linkedMapOf(
        "KF" to "客服微信：service01",
        "About" to "https://www.site.example/about.html",
        "BaoLiao" to "爆料联系客服微信：service01",
        "ShareImage" to "",
        "AdvertImage" to "",
        "AdvertUrl" to "",
        "StartImage" to ""
    )

    fun userByToken(token: String): User? = if (token.isEmpty()) null else users.values.firstOrNull { it.token == token }

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    fun newUser(phone: String): User {
        val user = User((10000 + users.size + 1).toString(), phone)
        users[user.id] = user
        return user
    }

    fun newToken(user: User): String {
        user.token = UUID.randomUUID().toString().replace("-", "")
        return user.token
    }
}
