package com.evvalor.ala.module.mine

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.mine.MineHost.confirm
import com.evvalor.ala.module.mine.MineHost.dialog
import com.evvalor.ala.module.mine.MineHost.loggedIn
import com.evvalor.ala.module.mine.MineHost.mineTab
import com.evvalor.ala.module.mine.MineHost.open
import com.evvalor.ala.module.mine.MineHost.text
import com.evvalor.ala.module.mine.MineHost.toast
import com.evvalor.ala.module.mine.ui.activity.CertificationActivity
import com.evvalor.ala.module.mine.ui.activity.UserActivity
import com.evvalor.ala.server.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Scrolls the picker's wheels to [values] as a user would (each change is reported) and confirms. */
    private fun pick(vararg values: Int) {
        val root = dialog().window!!.decorView
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        values.forEachIndexed { i, value ->
            val picker = pickers(root)[i]
            val old = picker.value
            picker.value = value
            (listener.get(picker) as NumberPicker.OnValueChangeListener).onValueChange(picker, old, value)
        }
        fun find(v: View): View? = if (v is TextView && v.text == "确定") v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
    }

    private fun ownPage(me: User): Pair<MainActivity, UserActivity> {
        val main = mineTab(me)
        val page = open(main, R.id.mineInfoRoot) as UserActivity
        waitFor(what = "my page") { text(page, R.id.userName) == "阿拉" }
        return main to page
    }

    /** J39 + J40: my page, then in edit mode name, sex, region and avatar are changed; the Mine tab follows. */
    @Test
    fun editMyProfile() {
        val me = loggedIn()
        val (main, page) = ownPage(me)
        assertEquals(listOf("未认证", "男", "请选择地区", "快来上传你的精选照片"),
            listOf(R.id.userIDCardStatus, R.id.userTvSex, R.id.userTvRegion, R.id.userTvNoContent).map { text(page, it) })
        AppHost.tap(page.findViewById(R.id.userChange))
        AppHost.tap(page.findViewById(R.id.userName))
        (dialog() as MaterialDialog).getInputField().setText("新名字")
        confirm()
        toast("修改成功")
        assertEquals("新名字", me.nickName)
        waitFor(what = "the Mine tab") { text(main, R.id.mineName) == "新名字" }
        AppHost.tap(page.findViewById(R.id.userLlSex))
        pick(1)
        waitFor(what = "the sex") { text(page, R.id.userTvSex) == "女" }
        AppHost.tap(page.findViewById(R.id.userLlRegion))
        pick(2, 1)
        waitFor(what = "the region") { text(page, R.id.userTvRegion) == "浙江省 宁波市" }
        assertEquals(1 to "浙江省 宁波市", me.sex to me.region)
        AppHost.tap(page.findViewById(R.id.userAvatar))
        AppHost.pickImage(page)
        toast("上传成功")
        assertTrue(me.image.startsWith("/upload/"))
    }

    /** J40 rule: a name longer than 8 characters is refused by the dialog and by the server. */
    @Test
    fun longNameRefused() {
        val (_, page) = ownPage(loggedIn())
        AppHost.tap(page.findViewById(R.id.userChange))
        AppHost.tap(page.findViewById(R.id.userName))
        val input = dialog() as MaterialDialog
        input.getInputField().setText("一二三四五六七八九")
        assertFalse(input.getActionButton(WhichButton.POSITIVE).isEnabled)
        page.mViewModel.updateNickName("一二三四五六七八九")
        toast("昵称不能超过8个字")
        assertEquals("阿拉", text(page, R.id.userName))
    }

    /** J41: a page photo is added from the grid, then deleted. */
    @Test
    fun addAndDeletePagePhoto() {
        val me = loggedIn()
        val (_, page) = ownPage(me)
        AppHost.tap(page.findViewById(R.id.userChange))
        val grid = page.findViewById<RecyclerView>(R.id.userPhotoRv)
        waitFor(what = "the add item") { grid.findViewHolderForAdapterPosition(0) != null }
        AppHost.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        AppHost.pickImage(page)
        toast("上传成功")
        waitFor(what = "the photo") { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(1) != null }
        assertEquals(1, me.photos.size)
        AppHost.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemPublishDynamicDelete))
        confirm()
        toast("已删除")
        assertTrue(me.photos.isEmpty())
    }

    /** J42: ID verification needs both images; they are uploaded, then submitted. */
    @Test
    fun idCardVerification() {
        val me = loggedIn()
        val (_, page) = ownPage(me)
        val auth = open(page, R.id.userIDCard) as CertificationActivity
        AppHost.tap(auth.findViewById(R.id.publishCommit))
        toast("请上传身份证正面照片")
        for (image in listOf(R.id.certificationImage1, R.id.certificationImage2)) {
            val kept = AppHost.server.uploadDir.list()!!.size
            AppHost.tap(auth.findViewById(image))
            AppHost.pickImage(auth)
            waitFor(what = "the upload") { AppHost.server.uploadDir.list()!!.size == kept + 1 && !dialog().isShowing }
        }
        AppHost.tap(auth.findViewById(R.id.publishCommit))
        toast("认证已提交")
        assertTrue(auth.isFinishing)
        assertTrue(me.idCard && me.authImages.size == 2)
    }
}
