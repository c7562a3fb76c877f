package com.evvalor.ala.module.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The host's part for the Mine tests: a logged-in user, the 我的 tab, dialogs, toasts and started screens. */
object MineHost {

    val store get() = AppHost.server.store

    fun user(name: String): User = store.newUser("137" + (10000000 + store.users.size)).apply {
        nickName = name
        perfected = true
    }

    fun loggedIn(name: String = "阿拉"): User = user(name).also {
        SPHelper.putSp("token", store.newToken(it))
        SPHelper.putSp("isEditInfo", true)
    }

    /** The main screen on its 我的 tab, once the dashboard shows the user. */
    fun mineTab(user: User): MainActivity {
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainTabMine))
        waitFor(what = "the dashboard") { main.findViewById<TextView>(R.id.mineName).text == user.nickName }
        return main
    }

    /** Taps [id] on [activity] and returns the screen the app opens. */
    fun open(activity: Activity, id: Int): Activity {
        AppHost.tap(activity.findViewById(id))
        return AppHost.nextActivity()
    }

    /** Taps [id] and returns the intent of the screen the app asks for, without starting it. */
    fun started(activity: Activity, id: Int): Intent {
        AppHost.tap(activity.findViewById(id))
        var intent: Intent? = null
        waitFor(what = "an activity start") { intent = shadowOf(AppHost.app).nextStartedActivity; intent != null }
        return intent!!
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun confirm() = (dialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())

    fun toast(text: String) = waitFor(what = "toast $text") { ShadowToast.showedToast(text) }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
