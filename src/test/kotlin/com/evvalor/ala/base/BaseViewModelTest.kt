/*
 * Checks, under Robolectric, how BaseViewModel turns failures into user-facing text. API result
 * codes go through handlingApiExceptions, which takes an optional server message. Thrown
 * exceptions go through handlingExceptions, and its results are compared with the app's string
 * resources rather than with literal text.
 */
package com.evvalor.ala.base

import com.evvalor.ala.AppHost
import com.evvalor.ala.R
import com.evvalor.ala.module.login.ui.LoginActivity
import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    private val vm = BaseViewModel()

    /** 40001 opens the login screen, with the server's message or the mapped text. */
    @Test
    fun loginExceptionOpensLogin() {
        assertEquals("登录失效,请重新登录", vm.handlingApiExceptions(40001))
        assertTrue(AppHost.nextActivity() is LoginActivity)
    }

    @Test
    fun apiFailureCodesMapToMessages() {
        // The same code 40033 returns the server's message when one is passed and its mapped text
        // otherwise; 1234 has no mapping and falls back to 服务器繁忙.
        assertEquals("已过期", vm.handlingApiExceptions(40033, "已过期"))
        assertEquals("您已发表过观点", vm.handlingApiExceptions(40033))
        assertEquals("服务器繁忙", vm.handlingApiExceptions(1234))
    }

    @Test
    fun thrownErrorsMapToMessages() {
        val app = AppHost.app
        assertEquals(app.getString(R.string.socketTimeout_error), vm.handlingExceptions(SocketTimeoutException()))
        assertEquals(app.getString(R.string.jsonParseException_error), vm.handlingExceptions(JsonParseException("x")))
        assertEquals(app.getString(R.string.network_error), vm.handlingExceptions(IOException()))
    }
}
