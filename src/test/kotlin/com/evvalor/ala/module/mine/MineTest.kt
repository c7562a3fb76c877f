package com.evvalor.ala.module.mine

import android.app.Activity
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
import com.evvalor.ala.module.mine.MineHost.confirm
import com.evvalor.ala.module.mine.MineHost.dialog
import com.evvalor.ala.module.mine.MineHost.loggedIn
import com.evvalor.ala.module.mine.MineHost.mineTab
import com.evvalor.ala.module.mine.MineHost.open
import com.evvalor.ala.module.mine.MineHost.started
import com.evvalor.ala.module.mine.MineHost.store
import com.evvalor.ala.module.mine.MineHost.text
import com.evvalor.ala.module.mine.MineHost.texts
import com.evvalor.ala.module.mine.MineHost.toast
import com.evvalor.ala.module.mine.MineHost.user
import com.evvalor.ala.module.mine.ui.activity.AboutActivity
import com.evvalor.ala.module.mine.ui.activity.UserActivity
import com.evvalor.ala.module.mine.ui.activity.VrDetailActivity
import com.evvalor.ala.module.web.activity.WebActivity
import com.evvalor.ala.server.Message
import com.evvalor.ala.server.Post
import com.evvalor.ala.server.Record
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {

    private fun RecyclerView.row(position: Int): View {
        waitFor(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.list(id: Int, count: Int): RecyclerView = findViewById<RecyclerView>(id).also {
        waitFor(what = "$count rows") { (it.adapter as BaseQuickAdapter<*, *>).data.size == count }
    }

    /** J38: the dashboard shows the user, counts and invite code. */
    @Test
    fun dashboard() {
        val me = loggedIn()
        val fan = user("粉丝").apply { follows.add(me.id) }
        me.follows.addAll(listOf(fan.id, user("好友").id))
        store.posts.add(Post(store.newId(), 0, me).apply { content1 = "你好" })
        val main = mineTab(me)
        assertEquals(listOf("1", "2", "1"), listOf(R.id.mineMomentNum, R.id.mineFollowNum, R.id.mineFansNum).map { text(main, it) })
        assertEquals("ALA" + me.id, SPHelper.getSp("userCode", ""))
        assertEquals(false, SPHelper.getSp("IsCashAccount", true))
    }

    /** J44 + J39 + J21: the fans list follows back and opens the fan's page, which shows the follow state. */
    @Test
    fun fansFollowBackAndOpenTheirPage() {
        val me = loggedIn()
        val fan = user("粉丝").apply { follows.add(me.id) }
        val fans = open(mineTab(me), R.id.mineFansRoot)
        val row = fans.list(R.id.linkPersonRecyclerView, 1).row(0)
        assertEquals("粉丝", row.findViewById<TextView>(R.id.itemFansNickName).text)
        AppHost.tap(row.findViewById(R.id.itemFansFollow))
        toast("已关注")
        assertTrue(me.follows.contains(fan.id))
        AppHost.tap(row)
        val page = AppHost.nextActivity() as UserActivity
        waitFor(what = "the fan's page") { text(page, R.id.userName) == "粉丝" }
        assertEquals("已关注", text(page, R.id.userOtherFollow))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.userOtherOperate).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.userChange).visibility)
    }

    /** J45: a like on my post is listed and opens the post. */
    @Test
    fun messageOpensItsPost() {
        val me = loggedIn()
        val post = Post(store.newId(), 2, me).apply { content1 = "闲聊一下" }
        store.posts.add(post)
        store.messages.add(Message(me.id, user("点赞的人"), 0, "", post.id, 2, ""))
        val messages = open(mineTab(me), R.id.mineMsgRoot)
        val row = messages.list(R.id.msgRecyclerView, 1).row(0)
        assertEquals("点赞的人", row.findViewById<TextView>(R.id.itemMsgNikeName).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.itemMsgGood).visibility)
        AppHost.tap(row)
        val intent = generateSequence { shadowOf(AppHost.app).nextStartedActivity }.first()
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals(post.id to "2", intent.getStringExtra("detailId") to intent.getStringExtra("detailType"))
        assertEquals(1, me.readMsgs)
    }

    /** J52: the task centre shows level, experience towards the next level and the experience log. */
    @Test
    fun taskCentre() {
        val me = loggedIn().apply { experience = 30 }
        store.records.add(Record(me.id, 2, 0, "30", "发布动态"))
        val task = open(mineTab(me), R.id.mineTaskRoot)
        task.list(R.id.taskRv, 1)
        assertEquals(listOf("LV1", "30", "100", "+1"),
            listOf(R.id.taskUserLv, R.id.taskUserExperience, R.id.taskUpLvExperience, R.id.taskGoodNeed).map { text(task, it) })
    }

    /** J53: VR houses list, detail with the panorama, and a viewing booked once. */
    @Test
    fun vrHouseBooking() {
        val me = loggedIn()
        val list = open(mineTab(me), R.id.mineVRHouseRoot)
        val row = list.list(R.id.vrRecyclerView, 2).row(0)
        val house = store.vrHouses[0]
        assertEquals("已有${house.appointments.size}预约", row.findViewById<TextView>(R.id.itemVrOrderQty).text.toString())
        AppHost.tap(row)
        val detail = AppHost.nextActivity() as VrDetailActivity
        waitFor(what = "the house") { text(detail, R.id.vrDetailName) == house.title }
        AppHost.tap(detail.findViewById(R.id.vrDetailOrder))
        toast("预约成功")
        assertTrue(house.appointments.contains(me.id))
        AppHost.tap(detail.findViewById(R.id.vrDetailOrder))
        toast("您已预约过该房源")
        assertTrue(house.appointments.count { it == me.id } == 1)
    }

    /** J54 + J55: invite opens the invitation page with the token; 客服 and 爆料 show their dialogs. */
    @Test
    fun inviteServiceAndTip() {
        val me = loggedIn()
        SPHelper.putSp("kf", store.config["KF"]!!)
        val main = mineTab(me)
        val invite = started(main, R.id.mineInviteRoot)
        assertEquals(WebActivity::class.java.name, invite.component!!.className)
        assertEquals("https://www.invite-portal.example/invitation.html?token=" + me.token, invite.getStringExtra("url"))
        AppHost.tap(main.findViewById(R.id.mineServiceRoot))
        assertTrue(texts(dialog().window!!.decorView).contains(store.config["KF"]))
        confirm()
        AppHost.tap(main.findViewById(R.id.mineMelonRoot))
        assertTrue(texts(dialog().window!!.decorView).contains("爆料联系客服微信：service01"))
    }

    /** J56: clearing the cache, about and the user agreement. */
    @Test
    fun settingsCacheAndAbout() {
        val me = loggedIn()
        val setting = open(mineTab(me), R.id.mineSettingRoot)
        File(AppHost.app.cacheDir, "big.bin").writeBytes(ByteArray(4096))
        AppHost.tap(setting.findViewById(R.id.settingCacheRoot))
        confirm()
        toast("清理成功")
        assertFalse(File(AppHost.app.cacheDir, "big.bin").exists())
        val about = open(setting, R.id.settingAboutUsRoot) as AboutActivity
        assertTrue(text(about, R.id.aboutVersion).startsWith("当前版本V"))
        assertEquals("https://www.site.example/xy/yhxy.html", started(about, R.id.aboutUserRaw).getStringExtra("url"))
    }

    /** J08 + J09: the cancellation page carries the token; logging out removes it, opens login and closes the main screen. */
    @Test
    fun cancellationPageAndLogout() {
        val me = loggedIn()
        val main = mineTab(me)
        val setting = open(main, R.id.mineSettingRoot)
        assertEquals("https://www.company.example/detail/#/logout?token=" + me.token,
            started(setting, R.id.settingAccountLossRoot).getStringExtra("url"))
        AppHost.tap(setting.findViewById(R.id.settingBtnLogout))
        confirm()
        assertFalse(SPHelper.contain("token"))
        assertTrue(AppHost.nextActivity() is LoginActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(main.isFinishing)
        assertTrue(setting.isFinishing)
    }
}
