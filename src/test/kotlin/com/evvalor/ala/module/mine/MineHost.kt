package com.evvalor.ala.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Mine tests' part of the host: a logged-in user, the 我的 tab, lists, dialogs, toasts and started screens. */
abstract class MineHost {

    val store get() = AppHost.server.store

    fun user(name: String): User = store.newUser("137" + (10000000 + store.users.size)).apply { nickName = name; perfected = true }

    fun loggedIn(): User = user("阿拉").also {
        SPHelper.putSp("token", store.newToken(it))
        SPHelper.putSp("isEditInfo", true)
    }

    /** The main screen on its 我的 tab, once the dashboard shows [user]. */
    fun mineTab(user: User): MainActivity = AppHost.launch(MainActivity::class.java).get().also { main ->
        AppHost.tap(main.findViewById(R.id.mainTabMine))
        waitFor(what = "the dashboard") { text(main, R.id.mineName) == user.nickName }
    }

    /** Taps [id] and returns the screen the app opens. */
    fun open(activity: Activity, id: Int): Activity {
        AppHost.tap(activity.findViewById(id))
        return AppHost.nextActivity()
    }

    /** Taps [view] and returns the intent of the screen the app asks for, without starting it. */
    fun started(view: View): Intent {
        AppHost.tap(view)
        var intent: Intent? = null
        waitFor(what = "an activity start") { intent = shadowOf(AppHost.app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The list [id] once it holds [count] items; its row views come from [row]. */
    fun list(activity: Activity, id: Int, count: Int): RecyclerView = activity.findViewById<RecyclerView>(id).also {
        waitFor(what = "$count rows") { (it.adapter as BaseQuickAdapter<*, *>).data.size == count }
    }

    fun RecyclerView.row(position: Int): View {
        waitFor(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls [this] list to its last row, as a user does to page on. */
    fun RecyclerView.scrollToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the adapter's full-page check
        scrollToPosition(adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dialog(): android.app.Dialog = ShadowDialog.getLatestDialog()

    fun confirm() = (dialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())

    fun toast(text: String) = waitFor(what = "toast $text") { ShadowToast.showedToast(text) }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
