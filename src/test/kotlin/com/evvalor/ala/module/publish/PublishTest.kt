/*
 * Drives the two publish screens under Robolectric against the store of AppHost's server, from the
 * location fix through the input checks and image picking to the stored post. device() runs before
 * each test. It logs a fresh user in, grants location permissions and plants a GPS fix, which
 * DeviceGeocoder turns into one fixed address. open() launches a screen with the route's extras,
 * stops the screen shown before, and waits until the place row shows that address. Each test then
 * fills fields and adds images through addImage. It either calls publish() and checks
 * store.posts.last(), or collects refusal toasts through refusal().
 */
package com.evvalor.ala.module.publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.AddressActivity
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.publish.ui.activity.PublishActivity
import com.evvalor.ala.module.publish.ui.activity.PublishMuchActivity
import com.evvalor.ala.module.publish.ui.adapter.PublishImageAdapter
import com.evvalor.ala.server.Post
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Locale
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PublishTest.DeviceGeocoder::class])
class PublishTest {

    /** The device's geocoder (a host): every fix lies on 中山西路 in 宁波市海曙区. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * Shadows the listener form of getFromLocation. It ignores the coordinates and max and
         * answers at once with a single Address, so any fix gives the province, city, district,
         * road and full line that the tests assert.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) {
            listener.onGeocode(listOf(Address(Locale.CHINA).apply {
                adminArea = "浙江省"; locality = "宁波市"; subLocality = "海曙区"; thoroughfare = "中山西路"
                setAddressLine(0, "浙江省宁波市海曙区中山西路138号")
            }))
        }

        companion object {
            @JvmStatic @Implementation fun isPresent() = true
        }
    }

    /**
     * The store is read for users, posts and release plates; publish() compares its post count
     * before and after a send.
     */
    private val store = AppHost.server.store

    @Before
    fun device() {
        // The number depends on the user count, so each user gets a new one: with 3 users already
        // stored it is "137" + 10000003, that is 13710000003.
        val user = store.newUser("137" + (10000000 + store.users.size)).apply { nickName = "发布者"; perfected = true }
        // The token and the isEditInfo flag are written to SPHelper before any screen is launched,
        // so the screens start with this user logged in.
        SPHelper.putSp("token", store.newToken(user))
        SPHelper.putSp("isEditInfo", true)
        // Both location permissions are granted up front, so the screens' location requests are
        // not blocked for want of them.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The fix's time is set to now; the shadow LocationManager hands this fix back as the last
        // known GPS location.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 29.87; longitude = 121.55; time = System.currentTimeMillis() }
        shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    /**
     * Holds the controller of the screen opened last. The next open() pauses and stops it through
     * this field, and placePickedForReward stops and restarts it around the place list.
     */
    private var shown: ActivityController<*>? = null

    /** Opens a publish screen as its route does (the one shown before is covered: stopped) and waits for the fix. */
    private fun <T : Activity> open(cls: Class<T>, type: String, name: String): T {
        // Pause, then stop, is the lifecycle of a screen covered by a new one; on the first call
        // nothing is shown, so this line does nothing.
        shown?.pause()?.stop()
        shown = AppHost.launch(cls, Intent(AppHost.app, cls).putExtra("publishType", type).putExtra("publishName", name))
        // This is an unchecked cast to the caller's class, which holds because the controller was
        // launched for cls.
        val screen = shown!!.get() as T
        // PublishActivity shows the place in publishLoc; the other screen, PublishMuchActivity,
        // shows it in publishMuchLocBot.
        val place = if (screen is PublishActivity) R.id.publishLoc else R.id.publishMuchLocBot
        // Both the prompt and the geocoded text sit in the same row; only the geocoded text starts
        // with DeviceGeocoder's province, so the wait ends when the fix has been turned into an
        // address.
        waitFor(what = "the location") { screen.text(place).startsWith("浙江省") }
        return screen
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A view holder exists only once the RecyclerView has laid that position out, so this polls
     * for it before reading its itemView.
     */
    private fun cell(rv: RecyclerView, position: Int): View {
        waitFor(what = "cell $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the grid's add cell and picks one image in the system picker. */
    private fun addImage(activity: Activity, rv: RecyclerView, pick: () -> Unit = { AppHost.pickImage(activity) }) {
        // The add cell sits after the images, at the position equal to their count: with two
        // images it is cell 2.
        val adapter = rv.adapter as PublishImageAdapter
        val count = adapter.data.size
        AppHost.tap(cell(rv, count))
        pick()
        // The picked image comes back through an activity result, so the adapter's growth by one
        // is awaited rather than checked at once.
        waitFor(what = "the picked image") { adapter.data.size == count + 1 }
    }

    /** Answers the picker with a noisy camera-sized photo, large enough for Luban to compress. */
    private fun pickPhoto(activity: Activity, width: Int, height: Int) {
        // A fixed seed gives the same pixels on every run; random noise keeps the JPEG from
        // shrinking much, so it stays large.
        val random = Random(7)
        // OR-ing with 0xFF shl 24 sets the top byte of each ARGB_8888 pixel, making every pixel
        // opaque.
        val bitmap = Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or (0xFF shl 24) }, width, height, Bitmap.Config.ARGB_8888)
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        AppHost.pickFile(activity, "photo.jpg", jpeg)
    }

    /** Taps 发布 and waits for the screen to close; returns the new post. */
    private fun publish(activity: Activity): Post {
        // The post count is taken before the tap, so that exactly one new post can be asserted and
        // returned as the last one.
        val before = store.posts.size
        AppHost.tap(activity.findViewById(R.id.publishCommit))
        // isFinishing turns true once the screen closes after a successful send; a refused send
        // would leave the wait to time out.
        waitFor(what = "the post") { activity.isFinishing }
        assertTrue(ShadowToast.showedToast("发布成功"))
        assertEquals(before + 1, store.posts.size)
        return store.posts.last()
    }

    /**
     * The newest toast is read right after the tap, without waiting, so only refusals shown during
     * the tap are seen here.
     */
    private fun refusal(activity: Activity): String {
        AppHost.tap(activity.findViewById(R.id.publishCommit))
        return AppHost.latestToast()!!
    }

    /**
     * Only the last path segment of the URL is looked up in the server's upload folder: for
     * "…/img/a.jpg" the file checked is uploadDir/a.jpg.
     */
    private fun stored(url: String) = File(AppHost.server.uploadDir, url.substringAfterLast('/')).isFile

    /** A dynamic with two images: the fix fills the place, images are uploaded, the post is in board 0. */
    @Test
    fun dynamicWithImagesAndPlace() {
        val publish = open(PublishActivity::class.java, "0", "发布动态")
        assertEquals("发布动态", publish.text(R.id.publishName))
        assertEquals("浙江省宁波市海曙区中山西路138号", publish.text(R.id.publishLoc))
        publish.type(R.id.publishContentEdit, "今天的天一广场人很多，很热闹")
        val rv = publish.findViewById<RecyclerView>(R.id.publishImgRv)
        addImage(publish, rv)
        addImage(publish, rv)
        val post = publish(publish)
        // The board comes from the publishType extra "0" given to open().
        assertEquals(listOf(0, "今天的天一广场人很多，很热闹"), listOf(post.board, post.content1))
        assertEquals(listOf("浙江省", "宁波市", "海曙区", "浙江省宁波市海曙区中山西路138号"), listOf(post.province, post.city, post.region, post.address))
        assertEquals(2, post.images1.size)
        // Every image must both exist as an uploaded file and keep its 400 by 300 size.
        assertTrue(post.images1.all { stored(it.url) && it.width == 400 && it.height == 300 })
    }

    /** On board 14 the place list offers the fix's places; the one picked goes with the post. */
    @Test
    fun placePickedForReward() {
        val publish = open(PublishActivity::class.java, "14", "发布悬赏")
        AppHost.tap(publish.findViewById(R.id.publishLocRoot))
        val address = AppHost.nextActivity() as AddressActivity
        shown!!.pause().stop() // covered once the place list shows, as on a device
        val rows = address.findViewById<RecyclerView>(R.id.addressRv)
        waitFor(what = "the places") { (rows.adapter?.itemCount ?: 0) > 1 }
        // Names are read through cells, so each row is laid out before its text is taken.
        val names = (0 until rows.adapter!!.itemCount).map { (cell(rows, it).findViewById<TextView>(R.id.addressName)).text.toString() }
        assertEquals(listOf("不显示位置", "中山西路", "宁波市"), names)
        AppHost.tap(cell(rows, 1))
        assertTrue(address.isFinishing)
        // Robolectric does not return results by itself, so AddressActivity's result code and
        // intent are handed back to the publish screen as the answer to the intent it started.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, shadowOf(address).resultCode, shadowOf(address).resultIntent)
        // The screen is restarted and resumed after the result, as on a device when the place list
        // closes.
        shown!!.restart().resume()
        // Picking the road row shows the district followed by the road.
        assertEquals("海曙区中山西路", publish.text(R.id.publishLoc))
        publish.type(R.id.publishTitleEdit, "寻找走失的小猫")
        publish.type(R.id.publishContentEdit, "橘色小猫，昨晚在中山西路走失，有线索必谢")
        val post = publish(publish)
        assertEquals(listOf(14, 5, "寻找走失的小猫"), listOf(post.board, post.contentType, post.title))
        assertEquals(listOf("浙江省", "宁波市", "海曙区", "中山西路"), listOf(post.province, post.city, post.region, post.address))
    }

    /** The checks before sending: title, text length, place (no-location row), images per board. */
    @Test
    fun missingPartsAreRefused() {
        // Each refusal is met by typing the missing part, which exposes the next check in order:
        // title, then empty text, then fewer than 10 characters.
        val roast = open(PublishActivity::class.java, "2", "发布闲聊")
        assertEquals("请输入标题!", refusal(roast))
        roast.type(R.id.publishTitleEdit, "闲聊")
        assertEquals("请输入想分享的文字", refusal(roast))
        roast.type(R.id.publishContentEdit, "太短了")
        assertEquals("至少输入10个文字", refusal(roast))

        val road = open(PublishActivity::class.java, "6", "发布顺风路")
        road.type(R.id.publishTitleEdit, "明早去杭州")
        road.type(R.id.publishContentEdit, "明早七点从海曙出发去杭州东站")
        // Choosing 车找人 makes a photo required, so the first refusal asks for the car photo.
        AppHost.tap(road.findViewById(R.id.publishCarFindPerson))
        assertEquals("找人需要拍车身和车牌的照片", refusal(road))
        AppHost.tap(road.findViewById(R.id.publishLocRoot))
        val address = AppHost.nextActivity() as AddressActivity
        // Row 0 is the 不显示位置 row; its result is passed back with RESULT_OK here.
        AppHost.tap(cell(address.findViewById(R.id.addressRv), 0))
        shadowOf(road).receiveResult(shadowOf(road).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(address).resultIntent)
        assertEquals("不显示位置", road.text(R.id.publishLoc))
        assertEquals("需要有位置信息才能发布", refusal(road))

        val meet = open(PublishActivity::class.java, "9", "发布遇见你")
        meet.type(R.id.publishContentEdit, "周末一起去东钱湖骑车吗")
        assertEquals("请至少添加一张图片", refusal(meet))
        // Every refused screen must still be open: a refusal never closes it.
        assertTrue(listOf(roast, road, meet).none { it.isFinishing })
    }

    /** 车找人 with a photo goes to the demand board, a meet post keeps its selfie. */
    @Test
    fun roadAndMeetPosts() {
        val road = open(PublishActivity::class.java, "6", "发布顺风路")
        road.type(R.id.publishTitleEdit, "下午回慈溪")
        road.type(R.id.publishContentEdit, "下午三点从海曙回慈溪，还有两个空位")
        AppHost.tap(road.findViewById(R.id.publishCarFindPerson))
        addImage(road, road.findViewById(R.id.publishImgRv))
        val roadPost = publish(road)
        assertEquals(listOf(6, 0, 1), listOf(roadPost.board, roadPost.contentType, roadPost.images1.size))

        val meet = open(PublishActivity::class.java, "9", "发布遇见你")
        meet.type(R.id.publishContentEdit, "周末一起去东钱湖骑车吗")
        addImage(meet, meet.findViewById(R.id.publishImgRv))
        val meetPost = publish(meet)
        assertEquals(listOf(9, 1), listOf(meetPost.board, meetPost.images1.size))
    }

    /** From the main screen's publish menu to a 种草机 post with three texts and two image groups. */
    @Test
    fun richPostFromPublishMenu() {
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainPublish))
        var popup: PopupWindow? = null
        // The popup shows only after the tap has been handled, so the latest popup window is
        // re-read on each poll until it is showing.
        waitFor(what = "the publish menu") { popup = shadowOf(AppHost.app).latestPopupWindow; popup?.isShowing == true }
        val boards = popup!!.contentView.findViewById<RecyclerView>(R.id.publishChooseRv)
        waitFor(what = "the boards") { boards.adapter?.itemCount == store.releasePlates.size }
        // The tapped row is the position of plate 3 in the store's release plates, which the menu
        // lists one row per plate.
        AppHost.tap(cell(boards, store.releasePlates.indexOf(3)))
        val much = AppHost.nextActivity() as PublishMuchActivity
        assertEquals("发布种草机", much.text(R.id.publishName))
        assertEquals(View.GONE, much.findViewById<View>(R.id.publishMuchContentEdit2).visibility)
        much.type(R.id.publishMuchTitleEdit, "好用的防晒")
        much.type(R.id.publishMuchContentEdit1, "这款防晒霜清爽不油腻，夏天必备")
        much.type(R.id.publishMuchContentEdit2, "第二段")
        much.type(R.id.publishMuchContentEdit3, "第三段")
        addImage(much, much.findViewById(R.id.publishMuchImgRv1))
        val group2 = much.findViewById<RecyclerView>(R.id.publishMuchImgRv2)
        // The second image group is checked as visible only after the first group has an image.
        assertEquals(View.VISIBLE, group2.visibility)
        addImage(much, group2) { AppHost.pickImage(much, 300, 500) }
        val post = publish(much)
        assertEquals(listOf(3, 2, 1), listOf(post.board, post.contentType, post.releaseForm))
        assertEquals(listOf("好用的防晒", "第二段", "第三段"), listOf(post.title, post.content2, post.content3))
        // The first group keeps the 400 by 300 default pick and the second keeps the 300 by 500
        // image picked above.
        assertEquals(listOf(400, 300, 300, 500), listOf(post.images1[0].width, post.images1[0].height, post.images2[0].width, post.images2[0].height))
    }

    /** On boards 7/8 title, text and images are checked; 求房 may go without images and lands in 租房. */
    @Test
    fun rentChecksAndHouseWanted() {
        val rent = open(PublishMuchActivity::class.java, "8", "发布租房")
        assertEquals("请输入标题!", refusal(rent))
        rent.type(R.id.publishMuchTitleEdit, "求租一室一厅")
        rent.type(R.id.publishMuchContentEdit1, "短")
        assertEquals("至少输入10个文字", refusal(rent))
        rent.type(R.id.publishMuchContentEdit1, "海曙区求租一室一厅，预算两千以内")
        assertEquals("请至少添加一张图片", refusal(rent))
        // Tapping publishMuchBot2 lets the post go without images, which the earlier refusal had
        // demanded.
        AppHost.tap(rent.findViewById(R.id.publishMuchBot2))
        val post = publish(rent)
        assertEquals(listOf(8, 5, 0), listOf(post.board, post.contentType, post.images1.size))
    }

    /** With the device's location off no fix comes, and the place row keeps its prompt. */
    @Test
    fun noFixKeepsThePlacePrompt() {
        // With location disabled no fix reaches the screens, so open() cannot be used here: it
        // waits for a fix.
        shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        for ((cls, type, place) in listOf(Triple(PublishActivity::class.java, "0", R.id.publishLoc),
                Triple(PublishMuchActivity::class.java, "3", R.id.publishMuchLocBot))) {
            val screen = AppHost.launch(cls, Intent(AppHost.app, cls).putExtra("publishType", type).putExtra("publishName", "发布"))
            // One second of idling gives any pending location work the chance to run before the
            // prompt is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals("添加地点", screen.get().text(place))
            // Each screen is stopped before the next is launched, as when it is covered.
            screen.pause().stop() // covered by the next screen, as on a device
        }
    }

    /** An image whose file is gone by the send (storage cleared) ends in a message and the screen stays;
     *  without it, the post goes with each remaining image once. */
    @Test
    fun lostImageIsReported() {
        fun sendFails(activity: Activity) {
            // The toast log is reset so that a 图片压缩失败 toast from the first screen cannot end the
            // wait for the second.
            ShadowToast.reset()
            AppHost.tap(activity.findViewById(R.id.publishCommit))
            waitFor(what = "the message") { AppHost.latestToast() == "图片压缩失败" }
            // Neither the latest dialog nor the screen may remain: the dialog has been closed and
            // the screen is still open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing || activity.isFinishing)
        }
        val publish = open(PublishActivity::class.java, "0", "发布动态")
        val rv = publish.findViewById<RecyclerView>(R.id.publishImgRv)
        addImage(publish, rv)
        // Deleting the file behind the picked image makes it unreadable when the send tries to
        // compress it.
        File((rv.adapter as PublishImageAdapter).data[0].path).delete()
        publish.type(R.id.publishContentEdit, "今天的天一广场人很多，很热闹")
        sendFails(publish)

        val much = open(PublishMuchActivity::class.java, "3", "发布种草机")
        much.type(R.id.publishMuchTitleEdit, "好用的防晒")
        much.type(R.id.publishMuchContentEdit1, "这款防晒霜清爽不油腻，夏天必备")
        addImage(much, much.findViewById(R.id.publishMuchImgRv1))
        val group2 = much.findViewById<RecyclerView>(R.id.publishMuchImgRv2)
        addImage(much, group2)
        File((group2.adapter as PublishImageAdapter).data[0].path).delete()
        sendFails(much)
        // Removing the lost image empties group 2, so the post carries 1 image in the first group
        // and 0 in the second.
        cell(group2, 0).findViewById<View>(R.id.itemPublishDynamicDelete).performClick()
        val post = publish(much)
        assertEquals(listOf(1, 0), listOf(post.images1.size, post.images2.size))
    }

    /** A picked photo is previewed (unchecking drops it), deleted, and uploaded compressed (long side 1280). */
    @Test
    fun pickPreviewDeleteAndCompress() {
        val publish = open(PublishActivity::class.java, "0", "发布动态")
        val rv = publish.findViewById<RecyclerView>(R.id.publishImgRv)
        val adapter = rv.adapter as PublishImageAdapter
        addImage(publish, rv)
        addImage(publish, rv)
        AppHost.tap(cell(rv, 0))
        val preview = ShadowDialog.getLatestDialog()
        val boxes = ArrayList<View>()
        // Walks the preview's whole view tree recursively, collecting every check box panel.
        fun collect(v: View) { if (v.id == R.id.mCheckBoxPanel) boxes += v; if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(preview.window!!.decorView)
        // There is one check box per picked image.
        assertEquals(2, boxes.size)
        // Unchecking the first image drops it from the grid once the preview is dismissed.
        boxes[0].performClick()
        preview.dismiss()
        waitFor(what = "the kept image") { adapter.data.size == 1 }
        cell(rv, 0).findViewById<View>(R.id.itemPublishDynamicDelete).performClick()
        assertEquals(0, adapter.data.size)
        // The 1600 by 1200 photo is larger than the default pick, so it gets compressed.
        addImage(publish, rv) { pickPhoto(publish, 1600, 1200) }
        publish.type(R.id.publishContentEdit, "随手拍的一张照片，分享给大家")
        val image = publish(publish).images1.single()
        // The long side goes from 1600 to 1280, a factor of 0.8, so the short side goes from 1200
        // to 960.
        assertEquals(listOf(1280, 960), listOf(image.width, image.height))
    }
}
