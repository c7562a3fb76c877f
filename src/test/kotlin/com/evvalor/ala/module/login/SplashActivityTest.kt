package com.evvalor.ala.module.login

import android.view.View
import android.widget.TextView
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.app.AlaApplication
import com.evvalor.ala.module.login.ui.LoginActivity
import com.evvalor.ala.module.login.ui.LoginInfoEditActivity
import com.evvalor.ala.module.login.ui.SplashActivity
import com.evvalor.ala.util.SPHelper
import com.kingja.loadsir.core.LoadSir
import com.evvalor.ala.callback.LoadingCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @After
    fun tearDown() {
        AppHost.server.store.config["StartImage"] = ""
    }

    /** AlaApplication.onCreate runs to its end and leaves its services ready. */
    @Test
    fun appStartsWithItsServicesReady() {
        val app = AppHost.app as AlaApplication
        assertNotNull(app.locationService)
        SPHelper.putSp("probe", 7L)
        assertEquals(7L, SPHelper.getSp("probe", 0L))
        val service = LoadSir.getDefault().register(View(app)) {}
        assertEquals(LoadingCallback::class.java, service.currentCallback)
    }

    /** The first launch asks for consent; agreeing stores the version and goes on to the login screen. */
    @Test
    fun firstLaunchAgreeStoresVersionAndRoutesToLogin() {
        val splash = AppHost.launch(SplashActivity::class.java).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("您可以阅读完整版用户协议和隐私政策",
            dialog.findViewById<TextView>(R.id.dialog_law_btn).text.toString())
        dialog.findViewById<View>(R.id.dialogBtnAgree).performClick()
        assertEquals(1L, SPHelper.getSp("version", 0L))
        assertTrue(AppHost.nextActivity() is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    /** Disagreeing closes the app and keeps no consent. */
    @Test
    fun firstLaunchDisagreeFinishes() {
        val splash = AppHost.launch(SplashActivity::class.java).get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogBtnDisagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SPHelper.contain("version"))
    }

    /** A later launch fetches the config, caches it and routes a user without a token to the login screen. */
    @Test
    fun laterLaunchFetchesConfigAndRoutesToLogin() {
        SPHelper.putSp("version", 1L)
        AppHost.launch(SplashActivity::class.java)
        waitFor(what = "config") { SPHelper.contain("kf") }
        assertEquals(AppHost.server.store.config["KF"], SPHelper.getSp("kf", ""))
        assertTrue(AppHost.nextActivity() is LoginActivity)
    }

    /** With a start image the skip button shows. */
    @Test
    fun startImageShowsSkip() {
        AppHost.server.store.config["StartImage"] = "/upload/start.png"
        SPHelper.putSp("version", 1L)
        val splash = AppHost.launch(SplashActivity::class.java).get()
        val skip = splash.findViewById<View>(R.id.splashSkip)
        waitFor(what = "skip button") { skip.visibility == View.VISIBLE }
    }

    /** A token with an incomplete profile goes to the profile page. */
    @Test
    fun incompleteProfileRoutesToEdit() {
        SPHelper.putSp("version", 1L)
        SPHelper.putSp("token", "t")
        SPHelper.putSp("isEditInfo", false)
        AppHost.launch(SplashActivity::class.java)
        assertTrue(AppHost.nextActivity() is LoginInfoEditActivity)
        assertEquals("您还未完善资料", AppHost.latestToast())
    }
}
