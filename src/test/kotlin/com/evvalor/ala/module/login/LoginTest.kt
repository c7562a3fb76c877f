/*
 * Drives the login screens under Robolectric against AppHost's in-process server. Each test
 * launches an activity, types into its fields and taps its buttons. It then checks the server's
 * store, the values kept through SPHelper, the toasts and the next activity started. SMS codes are
 * put straight into store.smsCodes, so a login can succeed without sending one. Replies arrive
 * asynchronously, so their effects are awaited with waitFor before they are asserted.
 */
package com.evvalor.ala.module.login

import android.view.View
import android.widget.EditText
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.login.ui.LoginActivity
import com.evvalor.ala.module.login.ui.LoginInfoEditActivity
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The server's store, seeded directly to set up accounts and codes and read afterwards to see
     * what requests changed.
     */
    private val store = AppHost.server.store

    /**
     * Always 11 digits: the random part floors to 100000000..999999998, so a draw of 0.5 gives
     * 100000000 + 449999999 and "13549999999"; random numbers keep one test's account apart from
     * another's.
     */
    private fun phone() = "13" + (100000000 + (Math.random() * 899999999).toLong())

    /**
     * Sets the text directly, with no key events, as the input a screen reads on its next tap.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Waits until done() holds and some toast exists, then returns the latest toast; the default
     * done() makes it wait for a toast alone, and what names the wait.
     */
    private fun toastAfter(what: String, done: () -> Boolean = { true }): String {
        waitFor(what = what) { done() && AppHost.latestToast() != null }
        return AppHost.latestToast()!!
    }

    /** An 11-digit phone gets a code and the countdown starts. */
    @Test
    fun sendCodeStartsCountdown() {
        val login = AppHost.launch(LoginActivity::class.java).get()
        val phone = phone()
        login.type(R.id.loginEtPhone, phone)
        val send = login.findViewById<View>(R.id.loginBtnSendCode)
        AppHost.tap(send)
        // Checked right after the tap, before any reply is awaited, so the button must be disabled
        // as soon as the request starts.
        assertFalse(send.isEnabled)
        // The toast is read only once the store holds a code for this phone, so it belongs to the
        // finished request.
        assertEquals("已发送", toastAfter("the code") { store.smsCodes.containsKey(phone) })
    }

    /** An empty or short phone is refused before any request. */
    @Test
    fun badPhoneIsRefused() {
        val login = AppHost.launch(LoginActivity::class.java).get()
        AppHost.tap(login.findViewById<View>(R.id.loginBtnSendCode))
        // Read with no wait, so the empty-phone refusal must happen synchronously on the tap.
        assertEquals("请输入手机号", AppHost.latestToast())
        login.type(R.id.loginEtPhone, "1380000")
        AppHost.tap(login.findViewById<View>(R.id.loginBtnSendCode))
        assertEquals("请输入正确的手机号", AppHost.latestToast())
        // Still enabled because neither refusal started a request or a countdown.
        assertTrue(login.findViewById<View>(R.id.loginBtnSendCode).isEnabled)
    }

    /**
     * Launches a fresh LoginActivity on every call and returns it, so callers can check whether
     * that attempt's screen finished.
     */
    private fun logIn(phone: String, code: String): LoginActivity {
        val login = AppHost.launch(LoginActivity::class.java).get()
        login.type(R.id.loginEtPhone, phone)
        login.type(R.id.loginEtCode, code)
        AppHost.tap(login.findViewById<View>(R.id.loginBtn))
        return login
    }

    /** A new account logs in, keeps its token and is sent to complete the profile. */
    @Test
    fun newAccountLogsInAndCompletesProfile() {
        val phone = phone()
        // Putting the code in the store stands for a sent SMS, so the login below can succeed.
        store.smsCodes[phone] = "246810"
        logIn(phone, "246810")
        assertTrue(AppHost.nextActivity() is LoginInfoEditActivity)
        assertEquals(store.userByPhone(phone)!!.token, SPHelper.getSp("token", ""))
        // The default of true makes a missing key fail the check, not only a stored true.
        assertEquals(false, SPHelper.getSp("isEditInfo", true))
    }

    /** A complete account is marked as such; a wrong code is refused. */
    @Test
    fun completeAccountAndWrongCode() {
        val phone = phone()
        // A user already marked perfected is the complete account the test needs.
        store.newUser(phone).perfected = true
        store.smsCodes[phone] = "135790"
        val wrong = logIn(phone, "000000")
        assertEquals("验证码错误", toastAfter("the refusal"))
        assertFalse(SPHelper.contain("token"))
        // A refused login leaves its screen open, and the second attempt uses a new one.
        assertFalse(wrong.isFinishing)
        val login = logIn(phone, "135790")
        // For a complete account, success finishes the login screen rather than opening the
        // profile editor.
        waitFor(what = "login") { login.isFinishing }
        assertEquals(store.userByPhone(phone)!!.token, SPHelper.getSp("token", ""))
        assertEquals(true, SPHelper.getSp("isEditInfo", false))
    }

    /**
     * Logs in without the UI by issuing a token in the store and saving it under "token", where
     * requests read it.
     */
    private fun loggedInUser(): User {
        val user = store.newUser(phone())
        SPHelper.putSp("token", store.newToken(user))
        return user
    }

    /** Avatar picked, cropped and uploaded, then nickname and sex saved. */
    @Test
    fun completeProfile() {
        val user = loggedInUser()
        val edit = AppHost.launch(LoginInfoEditActivity::class.java).get()
        AppHost.tap(edit.findViewById<View>(R.id.editBtnFinish))
        // No wait, so the missing-avatar check runs before any request.
        assertEquals("请先上传头像", AppHost.latestToast())
        AppHost.tap(edit.findViewById<View>(R.id.editAvatarImg))
        AppHost.pickImage(edit)
        // The upload is asynchronous; avatarUrl stays empty until the server replies.
        waitFor(what = "the avatar upload") { edit.avatarUrl.isNotEmpty() }
        assertEquals(user.image, edit.avatarUrl)
        AppHost.tap(edit.findViewById<View>(R.id.editBtnFinish))
        assertEquals("昵称不能为空", AppHost.latestToast())
        edit.findViewById<EditText>(R.id.editNameInput).setText("阿拉用户")
        AppHost.tap(edit.findViewById<View>(R.id.sexWomanRoot))
        AppHost.tap(edit.findViewById<View>(R.id.editBtnFinish))
        waitFor(what = "the save") { edit.isFinishing }
        // showedToast searches every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast("保存成功"))
        assertTrue(user.perfected && user.sex == 1 && user.nickName == "阿拉用户")
        assertEquals(true, SPHelper.getSp("isEditInfo", false))
    }

    /** An avatar whose file is gone before it is compressed (storage cleared) ends in a message, not a crash. */
    @Test
    fun lostAvatarIsReported() {
        loggedInUser()
        val edit = AppHost.launch(LoginInfoEditActivity::class.java).get()
        // Whatever crashesDuring returns is compared with an empty list, so anything it gathers
        // while the block runs fails the test.
        val crashes = AppHost.crashesDuring {
            AppHost.tap(edit.findViewById<View>(R.id.editAvatarImg))
            AppHost.pickLostImage(edit)
            assertEquals("图片压缩失败", toastAfter("the message"))
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The loading dialog opened for the image must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(edit.avatarUrl.isEmpty())
    }

    /** A reply with Status 40001 opens the login screen over the current one. */
    @Test
    fun expiredTokenOpensLogin() {
        // "expired" was never issued by the store, so the server's reply to the upload rejects it.
        SPHelper.putSp("token", "expired")
        val edit = AppHost.launch(LoginInfoEditActivity::class.java).get()
        AppHost.tap(edit.findViewById<View>(R.id.editAvatarImg))
        AppHost.pickImage(edit)
        assertTrue(AppHost.nextActivity() is LoginActivity)
        assertEquals("登录失效,请重新登录", toastAfter("the message"))
        // The login screen opens over the editor, which stays open.
        assertFalse(edit.isFinishing)
    }
}
