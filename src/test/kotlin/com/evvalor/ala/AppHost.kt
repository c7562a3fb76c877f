package com.evvalor.ala

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.app.Application
import com.evvalor.ala.app.TestAlaApplication
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.util.ReflectionHelpers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The host's part of running the app under Robolectric: launches an activity as the system would, starts the
 * activities the app asks for, and runs the main looper while the app's background work (network, timers) goes on.
 */
object AppHost {

    val app: Application get() = RuntimeEnvironment.getApplication()
    val server get() = TestAlaApplication.server

    private val launched = ArrayList<ActivityController<*>>()

    /**
     * setup() runs create, start and resume, and visible() attaches the window so views get a
     * size. Every launched controller is recorded for closeAll.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().visible().also { launched += it }

    /** Ends the test's activities when its application ends, as the system does with the process: a screen of one test
     *  must not go on observing the app-wide event bus during the next test. */
    fun closeAll() {
        // Closes the newest screen first, as a back stack unwinds. One failing close does not stop
        // the rest.
        launched.reversed().forEach { runCatching { it.close() } }
        launched.clear()
    }

    /** Runs the main looper until [done] holds, for at most [timeoutMs] of real time. */
    fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
        // A wall-clock deadline, because background threads run in real time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Sleeping gives the background threads time to finish work and post it to the main
            // looper.
            Thread.sleep(20)
        }
    }

    private val lastTaps = HashMap<View, Long>()

    /** Taps a view as a user does: never twice within the half second the app's click throttle drops. That half second
     *  starts once the click has been handled, and the throttle reopens on RxJava's computation threads, which a busy
     *  machine can run late: the tap waits until they are done. */
    fun tap(view: View) {
        // 550 ms is the half-second throttle plus a 50 ms margin. A second tap 200 ms after the
        // first sleeps 350 ms.
        val wait = (lastTaps[view] ?: 0L) + 550 - System.currentTimeMillis()
        if (wait > 0) Thread.sleep(wait)
        computationDone()
        view.performClick()
        // The time is recorded after the click has been handled, when the throttle window starts.
        lastTaps[view] = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs a no-op on each computation thread and waits for it: what was due there before has then run. */
    private fun computationDone() {
        // Twice the processor count, so that round-robin assignment places at least one worker on
        // every computation thread.
        val workers = List(2 * Runtime.getRuntime().availableProcessors()) { Schedulers.computation().createWorker() }
        val done = CountDownLatch(workers.size)
        workers.forEach { it.schedule { done.countDown() } }
        // Waits at most 5 s, then goes on.
        done.await(5, TimeUnit.SECONDS)
        workers.forEach { it.dispose() }
    }

    /** Answers the system picker the app opened with a new image file, as the user picking one would. */
    fun pickImage(activity: Activity, width: Int = 400, height: Int = 300) {
        // PNG is lossless, so the picked file holds exactly these pixels.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 106, 61)) }
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // nanoTime gives every pick a new file name.
        pickFile(activity, "picked-${System.nanoTime()}.png", png)
    }

    /** Answers the system picker the app opened with a new file [name] holding [bytes]. */
    fun pickFile(activity: Activity, name: String, bytes: ByteArray) {
        var request: ShadowActivity.IntentForResult? = null
        // Reading nextStartedActivityForResult consumes that start. The loop also waits for the
        // app to open the picker.
        waitFor(what = "the picker") { request = shadowOf(activity).nextStartedActivityForResult; request != null }
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        shadowOf(activity).receiveResult(request!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Answers the picker with an image that is gone (storage cleared) once the picker hands it over: the picker
     *  imports off the main thread and hands over on it, so its files are deleted in between. */
    fun pickLostImage(activity: Activity) {
        pickImage(activity)
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for the import thread to end. Its handover is posted to the main
        // looper, which is not run here, so the files go after the import and before the handover.
        while (Thread.getAllStackTraces().keys.any { it.name == "imagepicker-import" } && System.currentTimeMillis() < end) Thread.sleep(20)
        File(app.cacheDir, "imagepicker").listFiles()!!.forEach { it.delete() }
    }

    /** Runs [steps]; returns what reached the main thread's uncaught-exception handler meanwhile (on a device: a crash). */
    fun crashesDuring(steps: () -> Unit): List<Throwable> {
        val crashes = ArrayList<Throwable>()
        // Only this thread's handler is replaced. Exceptions on other threads are not collected.
        // Setting null in finally falls back to the default handling.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try { steps() } finally { Thread.currentThread().uncaughtExceptionHandler = null }
        return crashes
    }

    /** The app's latest toast: the analytics SDK (its log is on) may toast its own start-up message at any time. */
    fun latestToast(): String? =
        shadowOf(app).shownToasts.map { ReflectionHelpers.getField<String?>(shadowOf(it), "text") }
            .lastOrNull { it?.contains("umeng", true) == false }

    /** Waits for the app to start an activity and launches it as the system would; returns it. */
    fun nextActivity(timeoutMs: Long = 10_000): Activity {
        var intent: Intent? = null
        // system screens (pickers) have no component of the app
        waitFor(timeoutMs, "an activity start") {
            // Drains the started intents in order. Those before the match, such as system screens,
            // are consumed and dropped.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull {
                // Implicit intents resolve to a component only when it belongs to this app.
                it.component = it.component ?: app.packageManager.resolveActivity(it, 0)?.activityInfo
                    ?.takeIf { info -> info.packageName == app.packageName }?.let { info -> ComponentName(info.packageName, info.name) }
                it.component != null
            }
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        // Launching through launch records the activity for closeAll.
        return launch(cls, intent).get()
    }
}
