/*
 * Covers the Mine tab and the screens it opens, using MineHost's helpers. Each test logs in a new
 * user and seeds the server store with posts, records, messages, fans or VR houses. It opens a
 * screen by tapping its entry, waits for the list or text, then checks the screen and what the
 * store or SPHelper now holds. Paged lists are driven by scrolling, like a user; a failed page
 * comes from removing the active network and is retried from the list's footer.
 */
package com.evvalor.ala.module.mine

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.ui.activity.DetailActivity
import com.evvalor.ala.module.login.ui.LoginActivity
import com.evvalor.ala.module.mine.ui.activity.UserActivity
import com.evvalor.ala.module.mine.ui.activity.VrDetailActivity
import com.evvalor.ala.module.mine.ui.adapter.FansAdapter
import com.evvalor.ala.server.Message
import com.evvalor.ala.server.Post
import com.evvalor.ala.server.Record
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Inherits store access, user creation, tab opening, list and row waiting, dialogs and toasts from
 * MineHost.
 */
@RunWith(RobolectricTestRunner::class)
class MineTest : MineHost() {

    /** The dashboard shows counts and caches the invite code; the task centre shows level and experience. */
    @Test
    fun dashboardAndTaskCentre() {
        // An experience of 30 is what the task centre shows in its experience field below.
        val me = loggedIn().apply { experience = 30 }
        me.follows.addAll(listOf(user("粉丝").apply { follows.add(me.id) }.id, user("好友").id))
        // One post by me gives a moment count of 1.
        store.posts.add(Post(store.newId(), 0, me).apply { content1 = "你好" })
        // This single record is the one row the task list is waited for.
        store.records.add(Record(me.id, 2, 0, "30", "发布动态"))
        val main = mineTab(me)
        assertEquals(listOf("1", "2", "1"), listOf(R.id.mineMomentNum, R.id.mineFollowNum, R.id.mineFansNum).map { text(main, it) })
        // The invite code is cached as "ALA" followed by the user's id.
        assertEquals("ALA" + me.id, SPHelper.getSp("userCode", ""))
        val task = open(main, R.id.mineTaskRoot)
        list(task, R.id.taskRv, 1)
        assertEquals(listOf("LV1", "30", "100", "+1"),
            listOf(R.id.taskUserLv, R.id.taskUserExperience, R.id.taskUpLvExperience, R.id.taskGoodNeed).map { text(task, it) })
    }

    /** The fans list follows back and opens the fan's page, which shows the follow state. */
    @Test
    fun fansFollowBackAndOpenTheirPage() {
        val me = loggedIn()
        val fan = user("粉丝").apply { follows.add(me.id) }
        val row = list(open(mineTab(me), R.id.mineFansRoot), R.id.linkPersonRecyclerView, 1).row(0)
        assertEquals("粉丝", row.findViewById<TextView>(R.id.itemFansNickName).text)
        AppHost.tap(row.findViewById(R.id.itemFansFollow))
        toast("已关注")
        assertTrue(me.follows.contains(fan.id))
        AppHost.tap(row)
        val page = AppHost.nextActivity() as UserActivity
        waitFor(what = "the fan's page") { text(page, R.id.userName) == "粉丝" }
        assertEquals("已关注", text(page, R.id.userOtherFollow))
        // userChange is hidden because this is someone else's page.
        assertEquals(View.GONE, page.findViewById<View>(R.id.userChange).visibility)
    }

    /**
     * Counts the adapter's loaded data, not the visible views, so a page has arrived even before
     * it is scrolled into view.
     */
    private fun RecyclerView.waitRows(n: Int) = waitFor(what = "$n rows") { (adapter as BaseQuickAdapter<*, *>).data.size == n }

    /** A failed next page of fans is asked for again on retry; rows reused while scrolling show the badge of
     *  each fan with a level. */
    @Test
    fun fansPageRetriedAndBadgesShown() {
        val me = loggedIn()
        (1..25).forEach { n -> user("粉丝$n").apply { level = if (n > 15) 0 else 3; follows.add(me.id) } }
        val rows = list(open(mineTab(me), R.id.mineFansRoot), R.id.linkPersonRecyclerView, 10)
        // a swipe at a time, as a finger does: the rows that leave the top are reused below
        fun swipeToEnd() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the adapter's full-page check
            // Each scroll is followed by idling the main looper, so loading the next page and
            // rebinding reused rows run between swipes.
            repeat(rows.adapter!!.itemCount) { rows.scrollBy(0, rows.height / 3); shadowOf(Looper.getMainLooper()).idle() }
        }
        val connectivity = AppHost.app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        swipeToEnd()
        waitFor(what = "the failed footer") { texts(rows).contains("加载失败，请点我重试") }
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Position 10 follows the ten loaded fans, so it is the footer; tapping it asks for the
        // failed page again.
        AppHost.tap(rows.row(10))
        rows.waitRows(20)
        swipeToEnd()
        rows.waitRows(25)
        // The server lists fans newest first, so 粉丝25, made last, comes first.
        assertEquals((25 downTo 1).map { "粉丝$it" }, (rows.adapter as FansAdapter).data.map { it.userName })
        for (i in 0 until rows.childCount) {
            // Only views attached now are checked; getItem gives null for a position that is not a
            // fan, such as the footer, and those are skipped.
            val fan = (rows.adapter as FansAdapter).getItem(rows.getChildAdapterPosition(rows.getChildAt(i))) ?: continue
            // A reused row must drop or show the badge for its new fan; fans 1 to 15 have level 3
            // and show it.
            assertEquals(fan.userName, if (fan.userLv > 0) View.VISIBLE else View.GONE,
                rows.getChildAt(i).findViewById<View>(R.id.itemFansVip).visibility)
        }
    }

    /** The messages page on to their end, one page after another. */
    @Test
    fun messagesPageToTheEnd() {
        val me = loggedIn()
        val post = Post(store.newId(), 2, me).apply { content1 = "闲聊一下" }
        store.posts.add(post)
        (1..25).forEach { store.messages.add(Message(me.id, user("评论$it"), 1, "评论$it", post.id, 2, "")) }
        val rows = list(open(mineTab(me), R.id.mineMsgRoot), R.id.msgRecyclerView, 10)
        // scrollToEnd scrolls to the last row so the next page loads, and the wait that follows
        // confirms it.
        rows.scrollToEnd()
        rows.waitRows(20)
        rows.scrollToEnd()
        rows.waitRows(25)
    }

    /** A like on my post is listed, opens the post and counts as read. */
    @Test
    fun messageOpensItsPost() {
        val me = loggedIn()
        val post = Post(store.newId(), 2, me).apply { content1 = "闲聊一下" }
        store.posts.add(post)
        // Unlike the comment messages above, this one has 0 as its third argument and no text, and
        // its row shows the like icon.
        store.messages.add(Message(me.id, user("点赞的人"), 0, "", post.id, 2, ""))
        val row = list(open(mineTab(me), R.id.mineMsgRoot), R.id.msgRecyclerView, 1).row(0)
        assertEquals("点赞的人", row.findViewById<TextView>(R.id.itemMsgNikeName).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.itemMsgGood).visibility)
        // The intent is captured without starting the detail screen.
        val intent = started(row)
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        // The post's id and its type 2 are passed as string extras.
        assertEquals(post.id to "2", intent.getStringExtra("detailId") to intent.getStringExtra("detailType"))
        // Opening the message counts it as read on the server's user.
        assertEquals(1, me.readMsgs)
    }

    /** VR houses list, the detail with its panorama, and a viewing booked once only. */
    @Test
    fun vrHouseBooking() {
        val me = loggedIn()
        val house = store.vrHouses[0]
        // The store starts with two VR houses, so the list waits for two rows; no one has booked
        // yet.
        val row = list(open(mineTab(me), R.id.mineVRHouseRoot), R.id.vrRecyclerView, 2).row(0)
        assertEquals("已有0预约", row.findViewById<TextView>(R.id.itemVrOrderQty).text.toString())
        AppHost.tap(row)
        val detail = AppHost.nextActivity() as VrDetailActivity
        waitFor(what = "the house") { text(detail, R.id.vrDetailName) == house.title }
        AppHost.tap(detail.findViewById(R.id.vrDetailOrder))
        toast("预约成功")
        AppHost.tap(detail.findViewById(R.id.vrDetailOrder))
        toast("您已预约过该房源")
        // The second tap was refused, so my id appears once.
        assertEquals(listOf(me.id), house.appointments.toList())
    }

    /** 邀请 opens the invitation page with the token; 客服 and 爆料 show their dialogs. */
    @Test
    fun inviteServiceAndTip() {
        val me = loggedIn()
        // Caches the service contact as the splash screen would, since this test skips it.
        SPHelper.putSp("kf", store.config["KF"]!!)
        val main = mineTab(me)
        // The invitation address carries the current token.
        assertEquals("https://www.invite-portal.example/invitation.html?token=" + me.token,
            started(main.findViewById(R.id.mineInviteRoot)).getStringExtra("url"))
        AppHost.tap(main.findViewById(R.id.mineServiceRoot))
        // texts collects every TextView's text in the dialog's view tree.
        assertTrue(texts(dialog().window!!.decorView).contains(store.config["KF"]))
        // Dismisses the service dialog before the tip dialog opens.
        confirm()
        AppHost.tap(main.findViewById(R.id.mineMelonRoot))
        assertTrue(texts(dialog().window!!.decorView).contains("爆料联系客服微信：service01"))
    }

    /** Clear the cache, about and its agreement, the cancellation page with the token, then log out:
     *  the token is removed, login opens and the main screen closes. */
    @Test
    fun settingsAndLogout() {
        val me = loggedIn()
        val main = mineTab(me)
        val setting = open(main, R.id.mineSettingRoot)
        // A file in the cache directory that clearing must delete.
        File(AppHost.app.cacheDir, "big.bin").writeBytes(ByteArray(4096))
        AppHost.tap(setting.findViewById(R.id.settingCacheRoot))
        confirm()
        toast("清理成功")
        assertFalse(File(AppHost.app.cacheDir, "big.bin").exists())
        val about = open(setting, R.id.settingAboutUsRoot)
        assertTrue(text(about, R.id.aboutVersion).startsWith("当前版本V"))
        assertEquals("https://www.site.example/xy/yhxy.html", started(about.findViewById(R.id.aboutUserRaw)).getStringExtra("url"))
        assertEquals("https://www.company.example/detail/#/logout?token=" + me.token,
            started(setting.findViewById(R.id.settingAccountLossRoot)).getStringExtra("url"))
        AppHost.tap(setting.findViewById(R.id.settingBtnLogout))
        confirm()
        assertFalse(SPHelper.contain("token"))
        assertTrue(AppHost.nextActivity() is LoginActivity)
        // The looper is advanced 500 ms before the finish check, giving any delayed close time to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(main.isFinishing && setting.isFinishing)
    }
}
