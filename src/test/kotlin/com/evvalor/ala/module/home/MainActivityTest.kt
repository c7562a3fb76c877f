package com.evvalor.ala.module.home

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.tap
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.ui.activity.MyDynamicActivity
import com.evvalor.ala.module.home.ui.activity.SearchActivity
import com.evvalor.ala.module.home.ui.fragment.GreenNtrFragment
import com.evvalor.ala.module.home.ui.fragment.HomeSubFragment
import com.evvalor.ala.module.home.ui.fragment.IvernFragment
import com.evvalor.ala.module.home.ui.fragment.JobFragment
import com.evvalor.ala.module.home.ui.fragment.WheelFragment
import com.evvalor.ala.server.Post
import com.evvalor.ala.server.Store
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.view.CommonStatePageAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The main screen and what it opens: search, the publish chooser, the wheel, my posts. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Posts are not cleared here. Tests add their own posts and find them by title.
     */
    private val store = AppHost.server.store
    private val me = loggedIn(store)
    private val screen by lazy { AppHost.launch(MainActivity::class.java) }
    /**
     * Launches on first use and waits until there is one tab per store plate.
     */
    private val main by lazy { screen.get().also { waitFor(what = "the board tabs") { it.pager.adapter?.count == store.plates.size } } }
    private val MainActivity.pager get() = findViewById<ViewPager>(R.id.homeVp)

    /** One tab per board from Home/GetAllPlate, each with its board's fragment; a title tap moves the pager. */
    @Test
    fun boardTabsShow() {
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainToolBar).visibility)
        val pages = main.pager.adapter as CommonStatePageAdapter
        // Board keys map to fragments by position in the plate order, not by tab index.
        assertEquals(listOf(HomeSubFragment::class, IvernFragment::class, JobFragment::class, GreenNtrFragment::class, WheelFragment::class),
            listOf(0, 4, 8, 9, 13).map { pages.getItem(store.plates.keys.indexOf(it))::class })
        tap(views(main.findViewById(R.id.homeTab)).first { it is ClipPagerTitleView && it.text == "租房" })
        assertEquals(store.plates.keys.indexOf(8), main.pager.currentItem)
    }

    /** Every board sends its Umeng event as it is built, and the screen reports resume/pause, without error. */
    @Test
    fun analyticsRunThroughTheScreens() {
        val pages = main.pager.adapter as CommonStatePageAdapter
        // Every page view built means every board fragment has been created and sent its event.
        waitFor(what = "every board's page") { (0 until pages.count).all { pages.getItem(it).view != null } }
        screen.pause().resume()
        assertEquals(Lifecycle.State.RESUMED, main.lifecycle.currentState)
    }

    /** Without a network the tabs fail to a LoadSir error page; its retry loads them. */
    @Test
    fun tabsLoadErrorRetries() {
        // Set before screen.get(), which launches the activity, so the first tab load already
        // fails.
        online(false)
        val activity = screen.get()
        var error: View? = null
        waitFor(what = "the error page") { error = views(activity.window.decorView).firstOrNull { it.id == R.id.error_tv && it.isShown }; error != null }
        online(true)
        // The tap goes to the error page's root, the parent of the text.
        tap(error!!.parent as View)
        // main waits for the tabs again, so this holds only once the retry has loaded them.
        assertTrue(main.pager.isShown)
    }

    /** Search from the toolbar lists matches, keeps the keyword in the history, opens a hit; the history clears. */
    @Test
    fun searchFindsPostsAndKeepsHistory() {
        val hit = Post(store.newId(), 2, me).apply { title = "宁波美食推荐" }.also { store.posts.add(it) }
        tap(main.findViewById(R.id.mainSearch))
        val search = AppHost.nextActivity() as SearchActivity
        // Only the IME search action starts the search. Typing alone does not.
        search.findViewById<EditText>(R.id.searchEdit).apply { setText("美食") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(R.id.searchRv)
        waitFor(what = "the hits") { list.row("宁波美食推荐") != null }
        val tags = search.findViewById<ViewGroup>(R.id.searchHistoryTag)
        assertEquals(listOf("美食"), SPHelper.getSearchHistory())
        assertEquals("美食", (tags.getChildAt(0) as TextView).text)
        tap(list.row("宁波美食推荐")!!)
        opened().let { assertEquals(hit.id to "2", it.getStringExtra("detailId") to it.getStringExtra("detailType")) }
        tap(search.findViewById(R.id.searchHistoryClear))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertFalse(tags.isShown)
        assertTrue(SPHelper.getSearchHistory().isEmpty())
    }

    /** The history keeps the 8 newest keywords, newest first, each once. */
    @Test
    fun searchHistoryKeepsEightNewest() {
        (1..9).forEach { SPHelper.setSearchHistory("词$it") }
        // Reusing a keyword moves it to the front. With 词1 to 词9 already stored, the cap of 8
        // drops 词1, the oldest.
        SPHelper.setSearchHistory("词5")
        assertEquals(listOf("词5", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), SPHelper.getSearchHistory())
    }

    /** The publish button lists the boards of Home/GetReleasePlate; each opens its publish screen. */
    @Test
    fun publishChooserOpensThePublishScreens() {
        tap(main.findViewById(R.id.mainPublish))
        val boards = popup(R.id.publishChooseRv)
        waitFor(what = "the boards") { boards.childCount == store.releasePlates.size }
        tap(boards.row("种草机")!!)
        val much = opened()
        // PublishMuchActivity carries the board's type and its publish title.
        assertTrue(much.component!!.className.endsWith("PublishMuchActivity"))
        assertEquals("3" to "发布种草机", much.getStringExtra("publishType") to much.getStringExtra("publishName"))
        tap(main.findViewById(R.id.mainPublish))
        tap(popup(R.id.publishChooseRv).row("顺风路")!!)
        val simple = opened()
        // The leading dot keeps PublishMuchActivity from matching.
        assertTrue(simple.component!!.className.endsWith(".PublishActivity"))
        assertEquals("6", simple.getStringExtra("publishType"))
    }

    /** The wheel tab loads the wheel page with the user's token. */
    @Test
    fun wheelLoadsWithTheToken() {
        main.pager.currentItem = store.plates.keys.indexOf(13)
        var web: WebView? = null
        waitFor(what = "the wheel page") { web = views(main.pager).filterIsInstance<WebView>().firstOrNull(); web != null }
        // The token is appended as the page's query parameter.
        assertEquals("https://back.wheelhost.example/app/#/?token=" + me.token, shadowOf(web).lastLoadedUrl)
    }

    /** Mine → 动态 opens my posts: ten board tabs listing only my posts, without the header ad, also once the
     *  system has recreated the screen (on each kind of board page). */
    @Test
    fun myPostsFromMine() {
        // Set so that a header ad shown on my posts would be caught.
        SPHelper.putSp("adImage", AppHost.server.url("/upload/ad.png"))
        val other = store.newUser("13700000000")
        // The tab index differs from the board key. The map keeps insertion order, so zip pairs
        // board 0, 3, 7, 9 with tab 0, 2, 6, 8.
        val tabs = mapOf(0 to "动态", 2 to "种草", 6 to "找工作", 8 to "遇见你")
        listOf(0, 3, 7, 9).zip(tabs.values).forEach { (board, name) ->
            store.posts.add(Post(store.newId(), board, me).apply { title = "我的$name"; content1 = title })
            // A post by another user on the same board shows whether the tab filters by author.
            store.posts.add(Post(store.newId(), board, other).apply { title = "别人的$name"; content1 = title })
        }
        tap(main.findViewById(R.id.mainTabMine))
        tap(main.findViewById(R.id.mineMomentRoot))
        val screen = AppHost.launch(MyDynamicActivity::class.java, opened())
        fun showsMine(tab: Int, name: String) {
            val pager = screen.get().findViewById<ViewPager>(R.id.myDynamicVp).apply { currentItem = tab }
            assertEquals(10, pager.adapter!!.count)
            waitFor(what = "my posts on tab $tab") { views(pager).any { it is TextView && it.text == "我的$name" } }
            // && binds tighter than ||: it is another user's text, or a shown ad header.
            assertFalse(views(pager).any { it is TextView && it.text == "别人的$name" || it.id == R.id.adHeaderImg && it.isShown })
        }
        showsMine(0, "动态")
        // After recreation, tab 0 is checked again along with the other kinds of board page.
        screen.recreate()
        tabs.forEach { (tab, name) -> showsMine(tab, name) }
    }
}

/** A logged-in user with a complete profile, made directly in the store. */
fun loggedIn(store: Store): User {
    // The 139 prefix keeps this user's number apart from the 138 authors.
    val user = store.newUser("139" + (10000000 + store.users.size))
    user.nickName = "用户" + user.id
    user.perfected = true
    // The stored token makes the app treat the user as logged in. isEditInfo skips the profile
    // prompt.
    SPHelper.putSp("token", store.newToken(user))
    SPHelper.putSp("isEditInfo", true)
    return user
}

/** Switches the device's network off or on (the app's CacheInterceptor then answers from the empty cache). */
fun online(on: Boolean) = shadowOf(AppHost.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
    if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)

/** The activity the app started last. */
fun opened(): Intent {
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so each call yields a newer start.
    waitFor(what = "a started activity") { intent = shadowOf(AppHost.app).nextStartedActivity; intent != null }
    return intent!!
}

/** A view and all views under it. */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The shown row (or footer) of this list that holds [text]. */
fun RecyclerView.row(text: String): View? =
    (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> views(row).any { it is TextView && it.text.contains(text) } }

/** The list with [id] in the open popup window (XPopup shows its popups in a window of their own). */
fun popup(id: Int): RecyclerView {
    var found: RecyclerView? = null
    waitFor(what = "the popup") {
        // Popups are windows of their own, so the root views come from WindowManagerGlobal by
        // reflection.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        // Reversed, so the most recently added window is searched first.
        found = roots.reversed().firstNotNullOfOrNull { (it as View).findViewById(id) }
        found != null
    }
    return found!!
}
