/*
 * Pairs server error codes with display messages. valuesOf scans the entries in declaration order
 * and returns the message of the first match.
 */
package com.evvalor.ala.constant

/**
 * 网络异常
 */
enum class HttpErrorConstants constructor(val code: Int, val errorMsg: String) {

    DEFAULT(5000, "服务器繁忙"),
    TOKEN_INVALID(2000, "无效的访问令牌"),
    LOGIN_EXCEPTION(40001, "登录失效,请重新登录"),
    ALREADY_LIKE(40033, "您已发表过观点");

    companion object {
        fun valuesOf(code: Int): String {
            // Preset so that any unlisted code, such as 1234, returns DEFAULT's message.
            var errorMsg = DEFAULT.errorMsg
            val length = HttpErrorConstants.values().size
            for (i in 0 until length) {
                if (code == HttpErrorConstants.values()[i].code) {
                    errorMsg = HttpErrorConstants.values()[i].errorMsg
                    break
                }
            }
            return errorMsg
        }
    }
}
