package com.evvalor.ala

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.evvalor.ala.module.login.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start example (README): starts the app from its launcher, SplashActivity, against the backend stand-in on this
 * machine, lets the app route itself, prints each screen shown and saves it as a PNG under target/start/. The device's
 * storage is kept in target/start/device between runs, so a second run starts as a device that has used the app.
 * Where the app asks for consent, the user of this example agrees.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val out = File("target/start")
    private val device = File(out, "device")

    @Test
    fun start() {
        val data = AppHost.app.filesDir
        // Restores the previous run's storage before the app starts, so it sees the state left by
        // that run.
        if (device.isDirectory) device.copyRecursively(data, overwrite = true)
        println("backend stand-in: ${AppHost.server.baseUrl}")
        var activity: Activity = AppHost.launch(SplashActivity::class.java).get()
        show(activity, "1-splash")
        val consent = ShadowDialog.getLatestDialog()
        // getLatestDialog can return a dismissed dialog, so only one still showing is answered.
        if (consent != null && consent.isShowing) {
            show(activity, "2-consent", consent)
            consent.findViewById<View>(R.id.dialogBtnAgree).performClick()
        }
        activity = AppHost.nextActivity()
        show(activity, "3-" + activity.javaClass.simpleName)
        // Deleting first keeps files the app removed from lingering in the saved copy.
        device.deleteRecursively()
        data.copyRecursively(device, overwrite = true)
    }

    private fun show(activity: Activity, name: String, dialog: Dialog? = null) {
        // Runs pending layout and drawing before the capture.
        shadowOf(Looper.getMainLooper()).idle()
        // A dialog has its own window, which drawing the activity's window would miss.
        val root = (dialog?.window ?: activity.window).decorView.rootView
        println("screen: ${activity.javaClass.simpleName}" + (if (dialog != null) " with the consent dialog" else ""))
        // A root that was never laid out has no size, and createBitmap rejects a zero width.
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.mkdirs()
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved: target/start/$name.png")
    }
}
