package com.evvalor.ala

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.app.Application
import com.evvalor.ala.app.TestAlaApplication
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part of running the app under Robolectric: launches an activity as the system would, starts the
 * activities the app asks for, and runs the main looper while the app's background work (network, timers) goes on.
 */
object AppHost {

    val app: Application get() = RuntimeEnvironment.getApplication()
    val server get() = TestAlaApplication.server

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().visible()

    /** Runs the main looper until [done] holds, for at most [timeoutMs] of real time. */
    fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits for the app to start an activity and launches it as the system would; returns it. */
    fun nextActivity(timeoutMs: Long = 10_000): Activity {
        var intent: Intent? = null
        waitFor(timeoutMs, "an activity start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return launch(cls, intent).get()
    }
}
