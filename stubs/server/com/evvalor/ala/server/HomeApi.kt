// Part of the backend stand-in (see AlaServer.kt): the Home/… endpoints.
package com.evvalor.ala.server

class HomeApi(server: AlaServer) {
    init {
        val store = server.store
        // 启动页在登录前调用，不需要token
        server.route("Home/GetSysConfig", auth = false) {
            store.config.mapValues { (key, value) -> if (key.endsWith("Image")) server.url(value) else value }
        }
    }
}
