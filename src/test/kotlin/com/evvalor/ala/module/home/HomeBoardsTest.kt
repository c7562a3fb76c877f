package com.evvalor.ala.module.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.tap
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.entity.Dynamic
import com.evvalor.ala.module.home.entity.Roast
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.web.activity.WebActivity
import com.evvalor.ala.server.Img
import com.evvalor.ala.server.Post
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.view.CommonStatePageAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import luyao.util.ktx.ext.dp2px
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home boards, reached through MainActivity's board tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeBoardsTest {

    /**
     * Only posts are cleared, so each test starts with no posts; users, boards and tokens from
     * earlier tests stay in the shared store.
     */
    private val store = AppHost.server.store.apply { posts.clear() }
    private val me = loggedIn(store)
    /**
     * The number stays unique while users are only added: with 5 users it is "138" + 10000005,
     * i.e. 13810000005.
     */
    private val author = store.newUser("138" + (10000000 + store.users.size))
    /**
     * Lazy, so MainActivity starts at the first board() call, after the test has put its posts in
     * the store. Tabs are ready once there is one per store plate.
     */
    private val pager: ViewPager by lazy {
        AppHost.launch(MainActivity::class.java).get().findViewById<ViewPager>(R.id.homeVp).also { pager ->
            waitFor(what = "the board tabs") { pager.adapter?.count == store.plates.size }
        }
    }

    /**
     * Title and content both hold the text, so row(text) finds the post whichever field a board
     * shows.
     */
    private fun post(board: Int, text: String, fill: Post.() -> Unit = {}) =
        Post(store.newId(), board, author).apply { title = text; content1 = text; fill(); store.posts.add(this) }

    /** Swipes to the board's tab and returns its list. */
    private fun board(showType: Int): RecyclerView {
        // Tab order is taken to be the order of the store's plate keys.
        pager.currentItem = store.plates.keys.indexOf(showType)
        val page = (pager.adapter as CommonStatePageAdapter).getItem(pager.currentItem)
        // The pager builds a page's view only after it is selected, so the fragment may still have
        // no view here.
        waitFor(what = "board $showType") { page.view != null }
        return views(page.requireView()).first { it is RecyclerView } as RecyclerView
    }

    /**
     * This is the adapter's data, not the laid-out children that row() searches.
     */
    private val RecyclerView.rows get() = (adapter as BaseQuickAdapter<*, *>).data

    /**
     * With [shown], the row must also be laid out, not only counted.
     */
    private fun RecyclerView.waitRows(n: Int, shown: String? = null) =
        waitFor(what = "$n rows") { rows.size == n && (shown == null || row(shown) != null) }

    private fun RecyclerView.scrollToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the adapter's full-page check
        // Showing the last item starts the next page load.
        scrollToPosition(adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Id and type are compared as a pair, so a failure reports both.
     */
    private fun assertDetail(post: Post, type: String) =
        opened().let { assertEquals(post.id to type, it.getStringExtra("detailId") to it.getStringExtra("detailType")) }

    /** The 动态 feed pages by IsNext to its end, refreshes to the newest posts and opens a post. */
    @Test
    fun dynamicFeedPagesRefreshesAndOpens() {
        (1..12).forEach { post(0, "动态$it") }
        val list = board(0)
        // Pages hold 10 rows, newest first, so 动态12 is on page one and 动态1 and 动态2 on page two.
        list.waitRows(10, "动态12")
        list.scrollToEnd()
        list.waitRows(12)
        // Page two held fewer than 10 rows, so this scroll only shows the end footer.
        list.scrollToEnd()
        waitFor(what = "the list end") { list.row("没有更多了") != null }
        val newest = post(0, "最新动态")
        (list.parent as SmartRefreshLayout).autoRefresh()
        // A refresh replaces the 12 rows with the first page again: 10 rows, the new post on top.
        list.waitRows(10, "最新动态")
        tap(list.row("最新动态")!!)
        assertDetail(newest, "0")
    }

    /** Each complaint board shows only its own posts, as rows (闲聊, 悬赏) or a staggered grid (种草机). */
    @Test
    fun complaintBoardsShowTheirOwnPosts() {
        // One post per board, so a count of 1 shows that no other board's post leaked in.
        post(1, "福利帖"); post(2, "闲聊帖"); post(14, "悬赏帖")
        // 300×600 is a 1:2 ratio, so the grid cell should be twice as tall as it is wide.
        val grid = post(3, "种草帖") { images1 = listOf(Img("/upload/a.png", 300, 600)) }
        board(2).waitRows(1, "闲聊帖")
        board(14).waitRows(1, "悬赏帖")
        val ivern = board(3)
        ivern.waitRows(1, "种草帖")
        val cell = ivern.row("种草帖")!!.findViewById<View>(R.id.staggerImg)
        assertEquals(cell.width * 2, cell.height)
        tap(ivern.row("种草帖")!!)
        assertDetail(grid, "3")
    }

    /** A post published on a grid board reloads the grid from its first page, without repeating rows. */
    @Test
    fun publishReloadsTheGridFromTheTop() {
        (1..12).forEach { post(3, "种草$it") }
        val grid = board(3)
        grid.waitRows(10, "种草12")
        grid.scrollToEnd()
        grid.waitRows(12)
        post(3, "新种草")
        // The event alone triggers the reload. The board is not reselected.
        LiveEventBus.get<Any>("refreshIvern").post("发布成功")
        // 13 titles, each once: a reload that appended page one to the old rows would repeat 种草12
        // to 种草3.
        val all = listOf("新种草") + (12 downTo 1).map { "种草$it" }
        waitFor(what = "the pages from the top") { grid.rows.map { (it as Roast).title } == all }
    }

    /** 找工作 filters by tag (全部 / 找人 / 求职) and by district, both together. */
    @Test
    fun demandBoardFiltersByTagAndDistrict() {
        val hire = post(7, "招服务员") { contentType = 2; region = "海曙区" }
        post(7, "求职会计") { contentType = 3; region = "江北区" }
        val list = board(7)
        list.waitRows(2)
        // The tag and district controls sit outside the list, in the page root whose parent is the
        // pager.
        val page = generateSequence(list as View) { it.parent as? View }.first { it.parent is ViewPager }
        tap(page.findViewById(R.id.jobTag2))
        list.waitRows(1, "求职会计")
        tap(page.findViewById(R.id.jobTagAll))
        list.waitRows(2)
        tap(page.findViewById(R.id.jobFilter))
        val districts = popup(R.id.disChooseRv)
        waitFor(what = "the districts") { districts.row("海曙") != null }
        tap(districts.row("海曙")!!)
        list.waitRows(1, "招服务员")
        assertEquals("海曙", page.findViewById<TextView>(R.id.jobFilterTv).text)
        // The tag and the district combine: 海曙 has only a contentType 2 post, so jobTag2 leaves
        // nothing.
        tap(page.findViewById(R.id.jobTag2))
        list.waitRows(0)
        tap(page.findViewById(R.id.jobTagAll))
        list.waitRows(1, "招服务员")
        tap(list.row("招服务员")!!)
        assertDetail(hire, "7")
    }

    /** 遇见你 cards are sized by the selfie's aspect ratio and open with type 9. */
    @Test
    fun meetCardsOpenTheirPost() {
        val meet = post(9, "遇见你") { images1 = listOf(Img("/upload/me.png", 300, 600)) }
        val list = board(9)
        list.waitRows(1, "遇见你")
        val img = list.row("遇见你")!!.findViewById<View>(R.id.meetImg)
        // The height is fixed at 240dp and the width follows the 300×600 ratio, so it is half
        // that.
        assertEquals(AppHost.app.dp2px(240) / 2 to AppHost.app.dp2px(240), img.width to img.height)
        tap(list.row("遇见你")!!)
        assertDetail(meet, "9")
    }

    /** Activity cards show their state; 关注 follows the organiser and a second tap unfollows. */
    @Test
    fun activityRowFollowsAndUnfollows() {
        // activityStatus 1 shows as 已结束 and interested 7 as 7人感兴趣.
        val act = post(11, "读书会") { activityStatus = 1; interested = 7 }
        val list = board(11)
        list.waitRows(1, "已结束")
        assertTrue(list.row("7人感兴趣") != null)
        val follow = list.row("读书会")!!.findViewById<TextView>(R.id.actAtt)
        tap(follow)
        // Both the label and the store must change, so a label flipped without a request fails.
        waitFor(what = "the follow") { follow.text == "已关注" && me.follows.contains(author.id) }
        assertTrue(ShadowToast.showedToast("已关注"))
        tap(follow)
        waitFor(what = "the unfollow") { follow.text == "关注" && me.follows.isEmpty() }
        assertTrue(ShadowToast.showedToast("已取消"))
        tap(list.row("读书会")!!)
        assertDetail(act, "11")
    }

    /** The heart fills and counts once; a liked row sends no second like. */
    @Test
    fun likeCountsOnce() {
        val liked = post(0, "点赞我")
        val list = board(0)
        list.waitRows(1, "点赞我")
        // The row is looked up on each call because a rebind may give the post another view.
        val likes = { list.row("点赞我")!!.findViewById<TextView>(R.id.attLikeNum).text }
        tap(list.row("点赞我")!!.findViewById(R.id.attLikeRoot))
        waitFor(what = "the like") { likes() == "1" }
        tap(list.row("点赞我")!!.findViewById(R.id.attLikeRoot))
        assertEquals("1", likes())
        // One entry, user id plus "|0", means the second tap sent nothing.
        assertEquals(setOf(me.id + "|0"), liked.likes)
    }

    /** Sharing a post hands its link to the system share chooser. */
    @Test
    fun shareOpensTheChooser() {
        // Must be stored before the tap. It ends up as the link's code parameter.
        SPHelper.putSp("userCode", "AB12")
        val shared = post(0, "分享我")
        val list = board(0)
        list.waitRows(1, "分享我")
        tap(list.row("分享我")!!.findViewById(R.id.attShareRoot))
        val chooser = opened()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("分享我") && text.endsWith("shareDetail?type=0&id=${shared.id}&code=AB12"))
    }

    /** The header ad from the config opens its page in WebActivity. */
    @Test
    fun headerAdOpensItsPage() {
        // Set before board() launches the screen, because the header reads the config as it is
        // built.
        SPHelper.putSp("adImage", AppHost.server.url("/upload/ad.png"))
        SPHelper.putSp("adUrl", "https://ad.example/page")
        post(0, "动态")
        val list = board(0)
        list.waitRows(1, "动态")
        tap(list.findViewById<View>(R.id.adHeaderImg).also { assertTrue(it.isShown) })
        // Robolectric only records started intents, so the web screen is launched from that
        // intent.
        val web = AppHost.launch(WebActivity::class.java, opened()).get()
        val view = web.findViewById<ViewGroup>(R.id.webRoot).getChildAt(0) as WebView
        assertEquals("https://ad.example/page", shadowOf(view).lastLoadedUrl)
    }

    /** A failed first load shows the error view; its retry loads the board. */
    @Test
    fun failedLoadShowsErrorAndRetries() {
        post(2, "闲聊帖")
        // Launches the screen and loads the tabs while online, so only board 2's first load fails.
        board(0)
        online(false)
        val list = board(2)
        waitFor(what = "the error view") { list.row("重试") != null }
        online(true)
        tap(list.row("重试")!!.findViewById(R.id.error_tv))
        list.waitRows(1, "闲聊帖")
    }

    /** A refresh that fails after a page with more to come shows the error view on the emptied list; its retry loads. */
    @Test
    fun failedRefreshShowsErrorAndRetries() {
        // A feed, a grid and a card board, one of each kind of board page.
        val boards = listOf(0, 3, 9)
        boards.forEach { board -> (1..12).forEach { post(board, "帖子$board-$it") } }
        boards.forEach { showType ->
            val list = board(showType)
            list.waitRows(10)
            online(false)
            // Walks up the tree because the refresh layout is not the list's direct parent on
            // every board.
            generateSequence(list as View) { it.parent as? View }.filterIsInstance<SmartRefreshLayout>().first().autoRefresh()
            waitFor(what = "the error view of board $showType") { list.row("重试") != null }
            online(true)
            tap(list.row("重试")!!.findViewById(R.id.error_tv))
            list.waitRows(10)
        }
    }

    /** A row that hid the level badge shows it again when bound to a post whose author has a level. */
    @Test
    fun levelBadgeShowsAgainOnARecycledRow() {
        // Level 0 makes the row hide the badge.
        author.level = 0
        post(0, "动态")
        val list = board(0)
        list.waitRows(1, "动态")
        val badge = { list.row("动态")?.findViewById<View>(R.id.dynamicVip)?.visibility }
        assertEquals(View.INVISIBLE, badge())
        // Only the store changes. The refresh must rebind the same row with the new level.
        author.level = 3
        (list.parent as SmartRefreshLayout).autoRefresh()
        waitFor(what = "the badge") { (list.rows.singleOrNull() as Dynamic?)?.userLv == 3 && badge() == View.VISIBLE }
    }

    /** A failed next page shows a retry footer; the retry asks for that same page. */
    @Test
    fun failedNextPageRetriesTheSamePage() {
        (1..12).forEach { post(0, "动态$it") }
        val list = board(0)
        list.waitRows(10)
        // Page one is loaded, so only the page-two request fails.
        online(false)
        list.scrollToEnd()
        waitFor(what = "the failed footer") { list.row("加载失败") != null }
        online(true)
        tap(list.row("加载失败")!!)
        list.waitRows(12)
        // 动态1 is the oldest post and only on page two, so a retry that asked for page one or three
        // would fail this.
        assertEquals("动态1", (list.rows.last() as Dynamic).content)
    }
}
