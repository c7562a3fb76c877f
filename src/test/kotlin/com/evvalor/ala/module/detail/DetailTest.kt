package com.evvalor.ala.module.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.tap
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.ui.activity.DetailActivity
import com.evvalor.ala.module.detail.ui.activity.ReplyDetailActivity
import com.evvalor.ala.module.detail.ui.activity.SignActActivity
import com.evvalor.ala.module.detail.ui.adapter.CommentAdapter
import com.evvalor.ala.server.Comment
import com.evvalor.ala.server.Post
import com.evvalor.ala.server.User
import com.evvalor.ala.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    private val store = AppHost.server.store

    private fun user(name: String, balance: Double = 0.0) =
        store.newUser("139" + (10000000 + store.users.size)).apply { nickName = name; perfected = true; this.balance = balance }

    private fun me(balance: Double = 0.0) = user("我", balance).also {
        SPHelper.putSp("token", store.newToken(it))
        SPHelper.putSp("isEditInfo", true)
    }

    private fun post(board: Int, fill: Post.() -> Unit = {}) = Post(store.newId(), board, user("作者")).apply {
        title = "标题$id"; content1 = "内容$id"; fill(); store.posts.add(this)
    }

    private fun comment(post: Post, text: String, parent: String = "", by: User = post.author): Comment {
        val family = when (post.board) { 0 -> "Home"; 9 -> "MeetYou"; 11 -> "Activity"; in 6..8 -> "Demand"; else -> "Complaints" }
        return Comment(store.newId(), family, post.id, parent, by, text, "").also { store.comments.add(it) }
    }

    private fun open(post: Post): DetailActivity = AppHost.launch(DetailActivity::class.java,
        Intent(AppHost.app, DetailActivity::class.java).putExtra("detailId", post.id).putExtra("detailType", "${post.board}")).get()

    private fun DetailActivity.loaded(rows: Int): DetailActivity = apply {
        waitFor(what = "$rows comments") { (findViewById<RecyclerView>(R.id.detailCommentList).adapter as CommentAdapter).data.size == rows &&
                (rows > 0 || findViewById<View>(R.id.layoutNoComment).visibility == View.VISIBLE) }
    }

    private fun RecyclerView.row(i: Int): View { measure(0, 0); layout(0, 0, 1080, 5000); return getChildAt(i) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun toast(what: String, text: String) = waitFor(what = what) { ShadowToast.showedToast(text) }

    /** J28: the detail of each board family shows its post; comments come 10 a page and the next page loads on scroll. */
    @Test
    fun detailOfEachFamily() {
        me()
        for (board in listOf(0, 9, 2, 7, 11)) {
            val post = post(board) { activityAddress = "会展中心" }
            repeat(if (board == 0) 12 else 1) { comment(post, "评论$it") }
            val detail = open(post).loaded(if (board == 0) 12 else 1)
            val shown = texts(detail.findViewById(R.id.detailContentFl))
            assertTrue("board $board", shown.contains(if (board == 11) "会展中心" else post.content1))
        }
    }
}
