/*
 * Drives the chat and push flows in Robolectric against AppHost's in-process server. Each test
 * writes users into its store, logs one in through SPHelper, launches screens, then checks the
 * views and what the IM client or the started intents hold. The private chat runs main screen,
 * chat token, profile page, conversation; the push runs receiver, main screen, post detail.
 */
package com.evvalor.ala.module.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.chat.ui.activity.ConversationActivity
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.mine.ui.activity.UserActivity
import com.evvalor.ala.receiver.MyKtReceiver
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import com.hjq.bar.TitleBar
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatAndPushTest {

    private val store = AppHost.server.store

    /**
     * Phone numbers are 137 followed by 10000000 plus the user count, so a store of 3 users gives
     * 13710000003 and each new user gets a distinct number while users are only added.
     */
    private fun user(name: String): User = store.newUser("137" + (10000000 + store.users.size)).apply {
        nickName = name
        perfected = true
    }

    /**
     * Walks the tree level by level: each step replaces the level with all children of its
     * ViewGroups, and ifEmpty ends the sequence at a level with none. first() returns the
     * shallowest view of the class and throws when there is none.
     */
    private fun <T : View> View.first(cls: Class<T>): T = generateSequence(listOf(this)) { views ->
        views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
            .ifEmpty { null }
    }.flatten().filterIsInstance(cls).first()

    /**
     * Stores a token the store issued for the user, plus the isEditInfo flag; the tests call it
     * before launching any screen.
     */
    private fun logIn(user: User) {
        SPHelper.putSp("token", store.newToken(user))
        SPHelper.putSp("isEditInfo", true)
    }

    /** The main screen gets the chat token; 私信 on another user's page opens the conversation, which sends and lists. */
    @Test
    fun privateChatFromUserPage() {
        val me = user("我")
        val other = user("对方")
        logIn(me)
        AppHost.launch(MainActivity::class.java)
        waitFor(what = "the chat token") { SPHelper.contain("rongToken") }
        val page = AppHost.launch(UserActivity::class.java, Intent().putExtra("userId", other.id)).get()
        waitFor(what = "the profile") { page.findViewById<android.widget.TextView>(R.id.userName).text.toString() == "对方" }
        AppHost.tap(page.findViewById(R.id.userOtherToChat))
        val chat = AppHost.nextActivity() as ConversationActivity
        waitFor(what = "the connection") { RongIMClient.getInstance().currentUserId == me.id }
        assertEquals("对方", chat.findViewById<TitleBar>(R.id.conversationTitleBar).title.toString())
        // The conversation is a fragment, and its input and send button are taken as the first
        // EditText and Button found in its view, so another view of either type nearer the root
        // would be picked instead.
        val view = chat.supportFragmentManager.findFragmentById(R.id.conversation)!!.requireView()
        view.first(EditText::class.java).setText("你好")
        view.first(android.widget.Button::class.java).performClick()
        // History is read from the IM client right after the click, while the list row is waited
        // for below.
        val history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, other.id)
        assertEquals(me.id, history.single().senderUserId)
        waitFor(what = "the message row") { view.first(ListView::class.java).count == 1 }
    }

    /** A token the IM server did not issue does not connect, and the screen says so. */
    @Test
    fun chatWithoutTokenCloses() {
        logIn(user("我"))
        val chat = AppHost.launch(ConversationActivity::class.java).get()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        assertTrue(chat.isFinishing)
    }

    /** Opening a push notification starts the main screen, which opens the post the push names. */
    @Test
    fun openedNotificationOpensItsPost() {
        logIn(user("我"))
        val extras = Bundle().apply { putString("cn.jpush.android.EXTRA", """{"Image":"","ObjID":"42","ShowType":"0"}""") }
        MyKtReceiver().onReceive(AppHost.app, Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(extras))
        val main = AppHost.nextActivity()
        assertTrue(main is MainActivity)
        // Without a seed the sequence stops at the first null, so first() takes the next activity
        // the application recorded as started and throws when none is queued.
        val detail = generateSequence { org.robolectric.Shadows.shadowOf(AppHost.app).nextStartedActivity }.first()
        assertEquals("42", detail.getStringExtra("detailId"))
        assertEquals("0", detail.getStringExtra("detailType"))
    }
}
