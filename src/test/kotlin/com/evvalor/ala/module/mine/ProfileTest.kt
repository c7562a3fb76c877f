/*
 * Tests the user page opened from the Mine tab: edit mode for name, sex, region and avatar, the
 * photo grid, ID verification, and images lost before compression. Dialogs are driven through
 * MaterialDialog's input field and action buttons. Wheel pickers are turned by the private helper
 * pick, which sets each NumberPicker and then calls its change listener by reflection so that
 * dependent wheels refresh. Uploads go to the in-process server, and checks read the User in the
 * store, the server's upload directory and SPHelper.
 */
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
import com.evvalor.ala.module.mine.ui.activity.UserActivity
import com.evvalor.ala.module.mine.ui.adapter.UserImageAdapter
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest : MineHost() {

    /**
     * Flattens the view tree depth-first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Turns the open picker's wheels to [values] as a user does (each turn is reported, so linked wheels follow) and confirms. */
    private fun pick(vararg values: Int) {
        // The tree is read once, and the wheels are taken by index in tree order, so values map to
        // the wheels in layout order.
        val all = views(dialog().window!!.decorView)
        // Setting a NumberPicker's value in code does not notify its listener, so the listener is
        // read from the private field and called by hand.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        values.forEachIndexed { i, value ->
            val wheel = all.filterIsInstance<NumberPicker>()[i]
            val old = wheel.value
            wheel.value = value
            (listener.get(wheel) as NumberPicker.OnValueChangeListener).onValueChange(wheel, old, value)
        }
        // Confirms with the first TextView in tree order whose text is 确定.
        all.first { it is TextView && it.text == "确定" }.performClick()
    }

    /** My page, in edit mode when [edit]. */
    private fun ownPage(me: User, edit: Boolean = true): Pair<MainActivity, UserActivity> {
        val main = mineTab(me)
        val page = open(main, R.id.mineInfoRoot) as UserActivity
        // Waits until the page has loaded me before edit mode is switched on.
        waitFor(what = "my page") { text(page, R.id.userName) == me.nickName }
        if (edit) AppHost.tap(page.findViewById(R.id.userChange))
        return main to page
    }

    /** My page; in edit mode name (at most 8 characters, also on the server), sex, region and avatar change,
     *  and the Mine tab follows the name. */
    @Test
    fun editMyProfile() {
        val me = loggedIn()
        val (main, page) = ownPage(me, edit = false)
        // The defaults a new user's page shows.
        assertEquals(listOf("未认证", "男", "请选择地区", "快来上传你的精选照片"),
            listOf(R.id.userIDCardStatus, R.id.userTvSex, R.id.userTvRegion, R.id.userTvNoContent).map { text(page, it) })
        AppHost.tap(page.findViewById(R.id.userChange))
        AppHost.tap(page.findViewById(R.id.userName))
        val input = dialog() as MaterialDialog
        input.getInputField().setText("一二三四五六七八九")
        // Nine characters is one too many, so the dialog's positive button is disabled.
        assertFalse(input.getActionButton(WhichButton.POSITIVE).isEnabled)
        // The dialog blocks nine characters, so the view model is called directly to reach the
        // length refusal behind it.
        page.mViewModel.updateNickName("一二三四五六七八九")
        toast("昵称不能超过8个字")
        input.getInputField().setText("新名字")
        confirm()
        toast("修改成功")
        waitFor(what = "the Mine tab") { text(main, R.id.mineName) == "新名字" }
        AppHost.tap(page.findViewById(R.id.userLlSex))
        // Index 1 on the sex wheel gives 女, saved on the server as sex 1.
        pick(1)
        waitFor(what = "the sex") { text(page, R.id.userTvSex) == "女" }
        AppHost.tap(page.findViewById(R.id.userLlRegion))
        // Index 2 on the first wheel and 1 on the second give the region checked next; the second
        // wheel's choices depend on the first, which is why pick reports each turn.
        pick(2, 1)
        waitFor(what = "the region") { text(page, R.id.userTvRegion) == "浙江省 宁波市" }
        AppHost.tap(page.findViewById(R.id.userAvatar))
        AppHost.pickImage(page)
        toast("上传成功")
        assertEquals(listOf("新名字", 1, "浙江省 宁波市", true), listOf(me.nickName, me.sex, me.region, me.image.startsWith("/upload/")))
        // The cached avatar is the server's base URL followed by the image's upload path.
        assertEquals(AppHost.server.baseUrl + me.image, SPHelper.getSp("avatar", ""))
    }

    /** A page photo is added from the grid, then deleted. */
    @Test
    fun addAndDeletePagePhoto() {
        val me = loggedIn()
        val page = ownPage(me).second
        val grid = page.findViewById<RecyclerView>(R.id.userPhotoRv)
        // With no photos, position 0 is the grid's add cell.
        AppHost.tap(grid.row(0))
        AppHost.pickImage(page)
        toast("上传成功")
        // After one upload the grid holds two items: the new photo at position 0 and the add cell
        // after it.
        waitFor(what = "the photo") { grid.adapter!!.itemCount == 2 }
        assertEquals(1, me.photos.size)
        AppHost.tap(grid.row(0).findViewById(R.id.itemPublishDynamicDelete))
        confirm()
        toast("已删除")
        assertTrue(me.photos.isEmpty())
        // The adapter's data counts photos only, so it is empty once the photo is deleted, though
        // the add cell remains.
        waitFor(what = "the photo gone from the grid") { (grid.adapter as UserImageAdapter).data.isEmpty() }
    }

    /** A picked image that is gone before it is compressed (storage cleared) ends in a message and closes
     *  the loading dialog, in verification and on my page; nothing crashes. */
    @Test
    fun lostImagesAreReported() {
        val me = loggedIn()
        val page = ownPage(me, edit = false).second
        val crashes = AppHost.crashesDuring {
            // Verification is opened from my page outside edit mode.
            val auth = open(page, R.id.userIDCard)
            AppHost.tap(auth.findViewById(R.id.certificationImage1))
            AppHost.pickLostImage(auth)
            toast("图片压缩失败")
            assertFalse(dialog().isShowing)
            // showedToast searches every toast shown, so the list is cleared to make the second
            // check see only the avatar's message.
            ShadowToast.reset()
            AppHost.tap(page.findViewById(R.id.userChange))
            AppHost.tap(page.findViewById(R.id.userAvatar))
            AppHost.pickLostImage(page)
            toast("图片压缩失败")
            assertFalse(dialog().isShowing)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Neither lost image reached the server's user.
        assertTrue(me.image.isEmpty() && me.authImages.isEmpty())
    }

    /** ID verification needs both images; each is uploaded, then both are submitted and the page closes. */
    @Test
    fun idCardVerification() {
        val me = loggedIn()
        val auth = open(ownPage(me, edit = false).second, R.id.userIDCard)
        // Submitting with no images is refused before any upload.
        AppHost.tap(auth.findViewById(R.id.publishCommit))
        toast("请上传身份证正面照片")
        for (image in listOf(R.id.certificationImage1, R.id.certificationImage2)) {
            // Each upload is confirmed by one more file in the server's upload directory and by
            // the loading dialog being closed.
            val kept = AppHost.server.uploadDir.list()!!.size
            AppHost.tap(auth.findViewById(image))
            AppHost.pickImage(auth)
            waitFor(what = "the upload") { AppHost.server.uploadDir.list()!!.size == kept + 1 && !dialog().isShowing }
        }
        AppHost.tap(auth.findViewById(R.id.publishCommit))
        toast("认证已提交")
        assertTrue(auth.isFinishing && me.idCard && me.authImages.size == 2)
    }
}
