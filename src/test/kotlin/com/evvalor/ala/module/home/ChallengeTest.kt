/*
 * Tests the 挑战 board, where users enter videos into a challenge, and the current and past 神评
 * topics, in Robolectric against AppHost's in-process server. Fixtures go into the server's store:
 * a challenge event, entries as board-10 posts whose parentId is the event, and topics that wrap a
 * board-12 post with an end time. Helpers open the right home tab or screen and wait for it to
 * fill; tests then drag, tap and pick files, and check the views, the video player, the sensor
 * listeners and the store. Paging tests make a next page fail, by going offline or removing data,
 * then retry it from the footer.
 */
package com.evvalor.ala.module.home

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.entity.HistoryListEntity
import com.evvalor.ala.module.detail.entity.ZuanCommentEntity
import com.evvalor.ala.module.detail.ui.activity.ChallengeDetailActivity
import com.evvalor.ala.module.detail.ui.activity.ZuanHistoryActivity
import com.evvalor.ala.module.detail.ui.activity.ZuanrDetailActivity
import com.evvalor.ala.module.home.entity.Challenge
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.ui.fragment.ZaunFragment
import com.evvalor.ala.module.web.activity.WebActivity
import com.evvalor.ala.server.ChallengeEvent
import com.evvalor.ala.server.Comment
import com.evvalor.ala.server.Post
import com.evvalor.ala.server.Topic
import com.evvalor.ala.server.User
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** 挑战 and 神评. */
@RunWith(RobolectricTestRunner::class)
class ChallengeTest {

    private val store = AppHost.server.store

    /**
     * Same number scheme as the other tests: 139, then 10000000 plus the user count.
     */
    private fun user(name: String): User = store.newUser("139" + (10000000 + store.users.size)).apply { nickName = name }

    /**
     * The event belongs to a new user and points at /upload/sample.mp4; rules is passed through so
     * the header's display of it can be checked.
     */
    private fun challenge(rules: String = "规则") =
        ChallengeEvent(store.newId(), user("主办方"), "一分钟挑战", rules, "/upload/sample.mp4", "").also { store.challenges.add(it) }

    /**
     * Each entry gets a video path built from its id, e.g. id 5 gives /upload/entry5.mp4, so
     * entries can be told apart by URL.
     */
    private fun entry(event: ChallengeEvent, author: User) = Post(store.newId(), 10, author).apply {
        parentId = event.id
        video = "/upload/entry$id.mp4"
        store.posts.add(this)
    }

    /** A topic that closes [millisLeft] from now (negative: closed). */
    private fun topic(title: String, content: String, millisLeft: Long) = Topic(Post(store.newId(), 12, user("小编")).apply {
        this.title = title
        content1 = content
        store.posts.add(this)
    }, System.currentTimeMillis() + millisLeft).also { store.topics.add(it) }

    /**
     * Comments on a topic use the DivineReview family and raise the topic post's comment counter
     * along with the stored comment.
     */
    private fun comment(topic: Topic, author: User, content: String) =
        Comment(store.newId(), "DivineReview", topic.post.id, "", author, content, "").also {
            store.comments.add(it)
            topic.post.comments++
        }

    /** The main screen with the home tab of board [showType] shown. */
    private fun homeTab(showType: Int): MainActivity {
        // Waits for one pager page per plate in the store, then selects the page at showType's
        // index among the plate keys, so page order is taken to follow the order of the keys.
        val main = AppHost.launch(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.homeVp)
        waitFor(what = "the board tabs") { pager.adapter?.count == store.plates.size }
        pager.setCurrentItem(store.plates.keys.indexOf(showType), false)
        return main
    }

    /** The 挑战 tab's list once the challenge and [entries] rows show. */
    private fun board(entries: Int): RecyclerView {
        val main = homeTab(10)
        val list = main.findViewById<RecyclerView>(R.id.challengeRv)
        // Both the header title and the row count must match, so a header that arrives before the
        // entries, or entries that arrive before the header, keep it waiting.
        waitFor(what = "the challenge") { main.findViewById<TextView>(R.id.challengeHeadTitle).text.isNotEmpty() && list.data<Any>().size == entries }
        return list
    }

    /** The page of the 神评 fragment among [fragments] once [title] shows. */
    private fun zaun(fragments: List<Any>, title: String): View {
        // single() requires exactly one ZaunFragment among the given fragments and throws
        // otherwise.
        val page = fragments.filterIsInstance<ZaunFragment>().single().requireView()
        waitFor(what = "the topic") { page.text(R.id.zuanrContentTitle) == title }
        return page
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the adapter's own list, so later reads see rows it has added since.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.data() = (adapter as BaseQuickAdapter<T, *>).data

    private fun RecyclerView.row(position: Int): View {
        // A holder exists only once the row is laid out, so this waits instead of failing at once.
        waitFor(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Drags the list up by [dy] pixels as a finger does and lets it settle. */
    private fun drag(list: RecyclerView, dy: Float) {
        // All events share the down time t. Ten moves step dy/10 up every 50 ms, and the release
        // comes at t+1000, e.g. dy 300 moves the finger from y 400 to 100. Idling two seconds of
        // looper time lets the fling settle and scroll-driven work run.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100f, 400f - dy * i / 10, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100f, 400f - dy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Runs the app's queued work one task at a time until [done] holds: what it queued next (the next page's request)
     *  has not run yet. */
    private fun stepUntil(what: String, done: () -> Boolean) {
        // done is checked between single tasks, so the loop stops right after the task that made
        // it true. An idle looper sleeps 10 ms to let background threads post results, and the
        // 10-second deadline is wall-clock time.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        }
    }

    /** The list's footer once it offers a retry of the next page. */
    private fun RecyclerView.failedFooter(): View {
        // Waits until a row with the text 加载失败 exists, then returns it.
        waitFor(what = "the retry footer") { row("加载失败") != null }
        return row("加载失败")!!
    }

    /** Opens [cls] with the extra [key] = [id] as its route does; the server answers once the screen is up. */
    private fun <T : Activity> openWith(cls: Class<T>, key: String, id: String) =
        synchronized(store) { AppHost.launch(cls, Intent(AppHost.app, cls).putExtra(key, id)) }

    /** The challenge shows its decoded rules and entries; the entry scrolled into view plays muted; a like counts. */
    @Test
    fun boardPlaysTheEntryInView() {
        // Every media source reports 60 seconds of duration and no preparation delay, so players
        // can reach playback in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        online(true)
        val me = loggedIn(store)
        val event = challenge("拍一段 100% 原创的视频")
        // Reversed so that entries[i] is the entry expected at data index i, newest first.
        val entries = List(3) { entry(event, user("作者$it")) }.reversed()
        val list = board(3)
        assertEquals("拍一段 100% 原创的视频", list.rootView.text(R.id.challengeHeadContent))
        // Dragging 300 px scrolls an entry into view so the board starts playing it.
        drag(list, 300f)
        waitFor(what = "an entry playing") { GSYVideoManager.instance().currentPlayer?.currentState == 2 }
        val playing = GSYVideoManager.instance().currentPlayer!!
        // Adapter positions are one ahead of the data, as the -1 shows: a player at position 2
        // plays data[1], which is entries[1].
        val shown = list.data<Challenge>()[playing.playPosition - 1]
        assertEquals(AppHost.server.url(entries[playing.playPosition - 1].video), shown.videoUrl)
        assertEquals(shown.videoUrl, playing.url)
        assertTrue(GSYVideoManager.instance().isNeedMute)
        // The like is tapped on the playing entry's row and must show both on the row's data and
        // in the entry's likes in the store.
        AppHost.tap(list.row(playing.playPosition).findViewById(R.id.challengeLikeRoot))
        waitFor(what = "the like") { shown.giveUp == 1 && shown.isGiveUp }
        assertTrue(entries[playing.playPosition - 1].likes.contains(me.id + "|0"))
    }

    /** A refresh that fails shows the error view, whose retry loads; a failed next page is asked for again. */
    @Test
    fun failedLoadsRetry() {
        loggedIn(store)
        val event = challenge()
        val entries = List(12) { entry(event, user("作者$it")) }
        // 12 entries with 10 shown leave a second page to load.
        val list = board(10)
        online(false)
        (list.parent as SmartRefreshLayout).autoRefresh()
        // Offline, the refresh fails into the error view, found by its 重试 text; its error_tv is
        // tapped once the network is back.
        waitFor(what = "the error view") { list.row("重试") != null }
        online(true)
        AppHost.tap(list.row("重试")!!.findViewById(R.id.error_tv))
        waitFor(what = "the first page") { list.data<Any>().size == 10 }
        online(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the adapter's full-page check
        // Scrolling to the last item asks for the next page, which fails while offline and shows
        // the 加载失败 footer.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor(what = "the failed footer") { list.row("加载失败") != null }
        online(true)
        AppHost.tap(list.row("加载失败")!!)
        waitFor(what = "the second page") { list.data<Any>().size == 12 }
        // Compared as sets, so the check holds whatever order the two pages arrive in.
        assertEquals(entries.map { it.id }.toSet(), list.data<Challenge>().map { it.competitionID }.toSet())
    }

    /** A picked video is uploaded, gets a cover and is entered; the list reloads with it. */
    @Test
    fun enterWithAVideo() {
        val me = loggedIn(store)
        val event = challenge()
        val list = board(0)
        AppHost.tap(list.rootView.findViewById(R.id.challengeFab))
        // Values 0 to 255 repeating, turned into bytes, so the byte-exact comparison after upload
        // fails on any truncation or change.
        val video = ByteArray(2048) { it.toByte() }
        AppHost.pickFile(list.context as Activity, "clip.mp4", video)
        waitFor(what = "the entry") { ShadowToast.showedToast("参赛成功，视频审核中") }
        val entry = store.posts.single { it.board == 10 && it.author == me }
        assertEquals(event.id, entry.parentId)
        assertArrayEquals(video, File(AppHost.server.uploadDir, entry.video.removePrefix("/upload/")).readBytes())
        // The uploaded cover is read back as an image and must be 320 pixels wide.
        assertEquals(320, ImageIO.read(File(AppHost.server.uploadDir, entry.image.removePrefix("/upload/"))).width)
        waitFor(what = "the list reload") { list.data<Challenge>().singleOrNull()?.videoUrl == AppHost.server.url(entry.video) }
    }

    /** The picker keeps out anything but a video, so nothing is uploaded or entered. */
    @Test
    fun entryWithoutVideoIsRefused() {
        loggedIn(store)
        val event = challenge()
        val main = board(0).context as Activity
        AppHost.tap(main.findViewById(R.id.challengeFab))
        AppHost.pickFile(main, "photo.png", ByteArray(64))
        waitFor(what = "the picker's tip") { ShadowToast.showedToast("已过滤不支持的文件类型") }
        // Two seconds of looper time let any queued upload or entry run before the check that none
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(store.posts.none { it.parentId == event.id })
    }

    /** An entry opens with its video and author; like, comment, reply and a comment's like reach the store and show. */
    @Test
    fun entryDetail() {
        val me = loggedIn(store)
        val entry = entry(challenge(), user("甲"))
        val list = board(1)
        drag(list, 300f)
        // Adapter row 1 holds the only entry, one position after the start, as on the board above.
        list.row(1).performClick()
        val detail = AppHost.nextActivity() as ChallengeDetailActivity
        val page = detail.window.decorView
        waitFor(what = "the entry") { page.text(R.id.detailUserName) == "甲" }
        assertEquals(AppHost.server.url(entry.video), detail.findViewById<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).url)
        AppHost.tap(detail.findViewById(R.id.challengeDetailLikeRoot))
        waitFor(what = "the like") { page.text(R.id.challengeDetailLikeQty) == "1" }
        assertTrue(entry.likes.contains(me.id + "|0"))

        val input = detail.findViewById<EditText>(R.id.detailCommentInput)
        val comments = detail.findViewById<RecyclerView>(R.id.challengeDetailRv)
        input.setText("拍得真好")
        AppHost.tap(detail.findViewById(R.id.detailCommentSend))
        waitFor(what = "the comment") { comments.data<Any>().size == 1 }
        // Comments on an entry are stored in the Challenge family, and the input must be empty
        // again after the send.
        val comment = store.comments.single { it.family == "Challenge" && it.postId == entry.id }
        assertEquals("拍得真好" to "", comment.content to input.text.toString())
        // Clicking the comment's row makes it the reply target, so 谢谢 is stored with the comment's
        // id as parent.
        comments.row(0).performClick()
        input.setText("谢谢")
        AppHost.tap(detail.findViewById(R.id.detailCommentSend))
        waitFor(what = "the reply") { comments.row(0).text(R.id.itemCommentReply) == "1回复" }
        assertEquals("谢谢", store.comments.single { it.parentId == comment.id }.content)
        AppHost.tap(comments.row(0).findViewById(R.id.itemCommentLike))
        // A like on a comment is stored as my id followed by |1, where the entry's like above used
        // |0.
        waitFor(what = "the comment's like") { comment.likes.contains(me.id + "|1") }
    }

    /** A picked image that cannot be compressed is refused with a toast and nothing is sent; a readable one
     *  goes with the comment and its preview clears. */
    @Test
    fun entryCommentImage() {
        loggedIn(store)
        val entry = entry(challenge(), user("甲"))
        val detail = openWith(ChallengeDetailActivity::class.java, "challengeId", entry.id).get()
        val input = detail.findViewById<EditText>(R.id.detailCommentInput)
        val preview = detail.findViewById<View>(R.id.challengeLayoutSelect)
        waitFor(what = "the entry") { detail.window.decorView.text(R.id.detailUserName) == "甲" }
        AppHost.tap(detail.findViewById(R.id.detailCommitAddPic))
        AppHost.pickImage(detail)
        // pickPhotoPath is read by reflection, and the lambda reads it anew on each call, so it
        // follows later picks.
        val picked = { ReflectionHelpers.getField<String>(detail, "pickPhotoPath") }
        waitFor(what = "the preview") { preview.visibility == View.VISIBLE }
        // The first pick's file is deleted so compressing it fails at send; its path is kept to
        // tell the next pick apart.
        val gone = picked().also { File(it).delete() }
        input.setText("看图")
        AppHost.tap(detail.findViewById(R.id.detailCommentSend))
        waitFor(what = "the refusal") { ShadowToast.showedToast("图片压缩失败") }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && store.comments.none { it.postId == entry.id })
        AppHost.tap(detail.findViewById(R.id.detailCommitAddPic))
        AppHost.pickImage(detail)
        waitFor(what = "the new image") { picked() != gone }
        AppHost.tap(detail.findViewById(R.id.detailCommentSend))
        // Success needs both the stored comment and the preview hidden again.
        waitFor(what = "the comment") { store.comments.any { it.postId == entry.id } && preview.visibility == View.GONE }
        assertTrue(File(AppHost.server.uploadDir, store.comments.last().image.removePrefix("/upload/")).isFile)
    }

    /** A failed next page of an entry's comments is asked for again on retry. */
    @Test
    fun entryCommentsRetryTheFailedPage() {
        loggedIn(store)
        val entry = entry(challenge(), user("甲"))
        // Twelve top-level Challenge comments fill one page of 10 plus 2 more.
        repeat(12) { Comment(store.newId(), "Challenge", entry.id, "", user("乙"), "评论$it", "").also { c -> store.comments.add(c) } }
        val list = openWith(ChallengeDetailActivity::class.java, "challengeId", entry.id).get().findViewById<RecyclerView>(R.id.challengeDetailRv)
        stepUntil("the first page") { list.data<Any>().size == 10 }
        // With the entry gone from the store's posts, the next-page request still queued after
        // stepUntil fails and shows the retry footer. Putting the entry back before the tap lets
        // the retry load the last 2.
        store.posts.remove(entry)
        val footer = list.failedFooter()
        store.posts.add(entry)
        AppHost.tap(footer)
        waitFor(what = "the failed page") { list.data<Any>().size == 12 }
    }

    /** A past topic's video plays on while its comments page; a failed next page is asked for again on retry;
     *  closing the topic lets go of the rotation sensor. */
    @Test
    fun pastTopicPages() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // An accelerometer is added so the video page has a sensor to listen to; the listener list
        // is what the end of the test checks.
        val sensors = shadowOf(AppHost.app.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        loggedIn(store)
        val topic = topic("往期视频话题", "内容", -60_000).apply { post.video = "/upload/topic.mp4" }
        repeat(12) { comment(topic, user("甲"), "评论$it") }
        val screen = openWith(ZuanrDetailActivity::class.java, "zuanId", topic.post.id)
        val list = screen.get().findViewById<RecyclerView>(R.id.zuanrCommentList)
        stepUntil("the first page") { list.data<Any>().size == 10 }
        // Going offline before the queued next page runs makes that page fail.
        online(false)
        val footer = list.failedFooter()
        online(true)
        val player = screen.get().findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo)
        waitFor(what = "the video") { player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING && sensors.listeners.isNotEmpty() }
        // The player's private mediaPlayer is kept to check that reloading comments does not
        // replace it.
        val playing = ReflectionHelpers.getField<Any>(player, "mediaPlayer")
        AppHost.tap(footer)
        waitFor(what = "the failed page") { list.data<ZuanCommentEntity>().size == 12 }
        // The first stored comment, 评论0, comes last, so comments are listed newest first.
        assertEquals("评论0", list.data<ZuanCommentEntity>().last().content)
        assertTrue(playing === ReflectionHelpers.getField<Any>(player, "mediaPlayer"))
        // Pausing, stopping and destroying the screen must remove the sensor listener.
        screen.pause().stop().destroy()
        assertTrue(sensors.listeners.isEmpty())
    }

    /** A failed next page of past topics is asked for again on retry. */
    @Test
    fun pastTopicsRetryTheFailedPage() {
        loggedIn(store)
        repeat(12) { topic("往期$it", "内容", -60_000) }
        // Counted from the store rather than taken as 12, so any other closed topic the store
        // holds is counted too.
        val closed = store.topics.count { it.secondsLeft() == 0L }
        val list = AppHost.launch(ZuanHistoryActivity::class.java).get().findViewById<RecyclerView>(R.id.zuanrHisRv)
        waitFor(what = "the first page") { list.data<Any>().size == 10 }
        online(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the adapter's full-page check
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val footer = list.failedFooter()
        online(true)
        AppHost.tap(footer)
        waitFor(what = "the failed page") { list.data<Any>().size == closed }
    }

    /** The home 神评 tab shows the topic, its countdown and tagged comments; like, comment, reply, share and ad work. */
    @Test
    fun currentTopic() {
        val me = loggedIn(store)
        // Ends in an hour; the % in the content is expected to show as written.
        val topic = topic("今天你吃了吗", "说说 100% 的真话", 3_600_000)
        topic.adMap = "/upload/ad.png"
        topic.adUrl = "https://www.advertiser.example/sale"
        // god lists the comment ids tagged 神评. The other comment is liked by me beforehand with
        // |1, which the end of the test relies on.
        val god = comment(topic, user("甲"), "神回复").also { topic.god.add(it.id) }
        comment(topic, user("乙"), "普通评论").likes.add(me.id + "|1")
        val main = homeTab(12)
        // Here the ZaunFragment is a child of the main screen's first fragment, whereas from the
        // bottom tab it is a direct fragment of the main screen.
        val page = zaun(main.supportFragmentManager.fragments[0].childFragmentManager.fragments, "今天你吃了吗")
        assertEquals("说说 100% 的真话", page.text(R.id.zuanrContentTxt))
        // The countdown shows hours, minutes and seconds without zero padding: 1:0:0 right at the
        // start, or 0:59:ss once a second has passed.
        assertTrue(page.text(R.id.zuanrTimeLeft).matches(Regex("话题剩余时间 (1:0:0|0:59:\\d+)")))
        val comments = page.findViewById<RecyclerView>(R.id.zuanrCommentList)
        // Row 0, the god comment, carries the 神评 tag; row 1 carries the user-comment tag with the
        // count 2, matching the two stored comments.
        assertEquals("神评" to "用户评论(2条)", comments.row(0).text(R.id.itemCommentTag) to comments.row(1).text(R.id.itemCommentTag))

        AppHost.tap(page.findViewById(R.id.detailOperateGood))
        waitFor(what = "the like") { page.text(R.id.detailOperateGoodNum) == "1" }
        assertTrue(topic.post.likes.contains(me.id + "|0"))
        val input = page.findViewById<EditText>(R.id.detailCommentInput)
        input.setText("我也来说")
        AppHost.tap(page.findViewById(R.id.detailCommentSend))
        waitFor(what = "the comment") { comments.data<Any>().size == 3 }
        assertEquals(me, store.comments.last { it.postId == topic.post.id }.author)
        // Clicking row 0 makes the god comment the reply target, so 同意 is stored with its id as
        // parent.
        comments.row(0).performClick()
        input.setText("同意")
        AppHost.tap(page.findViewById(R.id.detailCommentSend))
        waitFor(what = "the reply") { comments.row(0).text(R.id.itemCommentReply) == "1回复" }
        assertEquals("同意", store.comments.single { it.parentId == god.id }.content)

        AppHost.tap(page.findViewById(R.id.detailOperateShare))
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and its
        // text must hold type=12 and the topic post's id.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("type=12&id=${topic.post.id}"))
        AppHost.tap(page.findViewById(R.id.zuanrAdsImg))
        val ad = shadowOf(AppHost.app).nextStartedActivity
        // The ad opens WebActivity with the topic's adUrl as its url extra.
        assertEquals(WebActivity::class.java.name to topic.adUrl, ad.component!!.className to ad.getStringExtra("url"))

        val liked = comments.data<ZuanCommentEntity>().indexOfFirst { it.content == "普通评论" }
        AppHost.tap(comments.row(liked).findViewById(R.id.itemCommentLike))
        // The comment liked beforehand refuses a second like with a toast read at once, and no
        // wait dialog stays open.
        assertEquals("亲，您已经点过赞了哦！", AppHost.latestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A picked image that can no longer be read is reported, and the wait dialog closes. */
    @Test
    fun unreadableCommentImageIsReported() {
        loggedIn(store)
        topic("有图的话题", "内容", 3_600_000)
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainTabZaun))
        val page = zaun(main.supportFragmentManager.fragments, "有图的话题")
        AppHost.tap(page.findViewById(R.id.detailCommitAddPic))
        AppHost.pickLostImage(main)
        // The preview shows once the pick is taken, so the send below has an image to compress.
        waitFor(what = "the picked image") { page.findViewById<View>(R.id.zuanrLayoutSelect).isShown }
        AppHost.tap(page.findViewById(R.id.detailCommentSend))
        waitFor(what = "the report") { AppHost.latestToast() == "图片压缩失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A video topic is prepared once while its comment pages load, and again on a refresh, with one
     *  rotation listener; leaving the page releases the listener and stops the countdown. */
    @Test
    fun videoTopicLetsGoWithThePage() {
        loggedIn(store)
        val sensors = AppHost.app.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val topic = topic("视频话题", "内容", 3_600_000)
        topic.post.video = "/upload/topic.mp4"
        repeat(12) { comment(topic, user("评论人$it"), "评论$it") }
        // prepared counts prepares of the topic video's own source only, so other media leave it
        // unchanged.
        val video = DataSource.toDataSource(AppHost.server.url(topic.post.video))
        var prepared = 0
        ShadowMediaPlayer.setMediaInfoProvider { if (it == video) prepared++; ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val screen = AppHost.launch(MainActivity::class.java)
        AppHost.tap(screen.get().findViewById(R.id.mainTabZaun))
        val page = zaun(screen.get().supportFragmentManager.fragments, "视频话题")
        val comments = page.findViewById<RecyclerView>(R.id.zuanrCommentList)
        val playing = { GSYVideoManager.instance().currentPlayer?.currentState == 2 }
        waitFor(what = "both pages and the video") { comments.data<Any>().size == 12 && playing() }
        // Loading both comment pages must not prepare the video again or add a second rotation
        // listener.
        assertEquals(1 to 1, prepared to shadowOf(sensors).listeners.size)
        page.findViewById<SmartRefreshLayout>(R.id.zuanrRefresh).autoRefresh()
        // A refresh prepares the video once more, and the listener count stays 1.
        waitFor(what = "the reload") { prepared == 2 && playing() && comments.data<Any>().size == 12 }
        assertEquals(1, shadowOf(sensors).listeners.size)
        screen.pause().stop().destroy()
        // Looper time runs after destroy, so any delayed release has run before the listener count
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, shadowOf(sensors).listeners.size)
    }

    /** Without a network the 神评 tab fails to an error page; its retry loads the topic. */
    @Test
    fun topicLoadErrorRetries() {
        loggedIn(store)
        topic("重试后的话题", "内容", 3_600_000)
        online(false)
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainTabZaun))
        var error: View? = null
        // views walks the window's tree; the error view counts only when shown, and the retry tap
        // goes to its parent.
        waitFor(what = "the error page") { error = views(main.window.decorView).firstOrNull { it.id == R.id.error_tv && it.isShown }; error != null }
        online(true)
        AppHost.tap(error!!.parent as View)
        zaun(main.supportFragmentManager.fragments, "重试后的话题")
    }

    /** 往期 (from the bottom 神评 tab) lists the closed topics; one opens with its end note and comments. */
    @Test
    fun pastTopics() {
        loggedIn(store)
        comment(topic("往期话题", "旧内容", -60_000), user("甲"), "旧评论")
        topic("本期话题", "新内容", 3_600_000)
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainTabZaun))
        AppHost.tap(zaun(main.supportFragmentManager.fragments, "本期话题").findViewById(R.id.zuanrBtnHistory))
        val list = (AppHost.nextActivity() as ZuanHistoryActivity).findViewById<RecyclerView>(R.id.zuanrHisRv)
        val titles = { list.data<HistoryListEntity>().map { it.title } }
        waitFor(what = "the past topics") { "往期话题" in titles() }
        // Only closed topics are listed, so the open 本期话题 must be absent.
        assertTrue("本期话题" !in titles())
        list.row(titles().indexOf("往期话题")).performClick()
        val detail = AppHost.nextActivity() as ZuanrDetailActivity
        val page = detail.window.decorView
        waitFor(what = "the past topic") { page.text(R.id.zuanrContentTitle) == "往期话题" }
        // A closed topic's time line ends with the end note instead of a countdown.
        assertTrue(page.text(R.id.zuanrTimeLeft).endsWith(" 本期话题已经结束"))
        assertEquals(listOf("旧评论"), detail.findViewById<RecyclerView>(R.id.zuanrCommentList)
            .data<ZuanCommentEntity>().map { it.content })
    }

    /** When the countdown ends (also one restarted by a refresh) the page says so and reloads the topic,
     *  which now reports it has ended. */
    @Test
    fun countdownEndReloads() {
        loggedIn(store)
        val topic = topic("快结束的话题", "内容", 300_000)
        val main = AppHost.launch(MainActivity::class.java).get()
        AppHost.tap(main.findViewById(R.id.mainTabZaun))
        val page = zaun(main.supportFragmentManager.fragments, "快结束的话题")
        topic.slogan = "最后五分钟"
        // The refresh restarts the countdown. The new slogan shows that the page reloaded, and the
        // time line starts with 0: because under an hour is left.
        page.findViewById<SmartRefreshLayout>(R.id.zuanrRefresh).autoRefresh()
        waitFor(what = "the refresh") { page.text(R.id.zaunrSlogan) == "最后五分钟" }
        assertTrue(page.text(R.id.zuanrTimeLeft).startsWith("话题剩余时间 0:"))
        // Moving the end to now makes the next load report the topic as ended, while the page's
        // own countdown still runs from about 300 seconds. 301 seconds of looper time carry it
        // past zero, which shows the toast and reloads.
        topic.ends = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertTrue(ShadowToast.showedToast("当前话题已经结束"))
        waitFor(what = "the reload") { page.text(R.id.zuanrTimeLeft) == "本期话题已经结束" }
    }
}
