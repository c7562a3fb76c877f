/*
 * Exercises the post detail screen, comment threads, rewards, reports and activity sign-up in
 * Robolectric against AppHost's in-process server. Fixtures go straight into the server's store:
 * me() creates and logs in the viewer, post() and comment() add content, and open() launches
 * DetailActivity with the post's id and board. Tests tap views and wait through waitFor, then
 * assert on both what the screen shows and what the store now holds, such as comments, likes,
 * messages, records and reports.
 */
package com.evvalor.ala.module.detail

import android.app.Activity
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
import com.evvalor.ala.module.home.online
import com.evvalor.ala.server.Comment
import com.evvalor.ala.server.Img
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    private val store = AppHost.server.store

    /**
     * Phone numbers are 139 followed by 10000000 plus the current user count, e.g. a store of 5
     * users gives 13910000005, so each created user gets a different one.
     */
    private fun user(name: String, balance: Double = 0.0) =
        store.newUser("139" + (10000000 + store.users.size)).apply { nickName = name; perfected = true; this.balance = balance }

    /**
     * Logs the new user in by storing a store-issued token and the isEditInfo flag; each test
     * calls it before opening a screen.
     */
    private fun me(balance: Double = 0.0) = user("我", balance).also {
        SPHelper.putSp("token", store.newToken(it))
        SPHelper.putSp("isEditInfo", true)
    }

    /**
     * fill runs after the default title and content are set and before the post is stored, so it
     * can override them; otherwise a post with id 7 gets 标题7 and 内容7.
     */
    private fun post(board: Int, fill: Post.() -> Unit = {}) = Post(store.newId(), board, user("作者")).apply {
        title = "标题$id"; content1 = "内容$id"; fill(); store.posts.add(this)
    }

    private fun comment(post: Post, text: String, parent: String = "", by: User = post.author): Comment {
        // The family follows the board: board 7 falls in 6..8 and gets Demand, while board 2
        // matches no branch and gets Complaints. An empty parent marks a top-level comment, as the
        // parentId checks in replyTarget expect.
        val family = when (post.board) { 0 -> "Home"; 9 -> "MeetYou"; 11 -> "Activity"; in 6..8 -> "Demand"; else -> "Complaints" }
        return Comment(store.newId(), family, post.id, parent, by, text, "").also { store.comments.add(it) }
    }

    private fun open(post: Post): DetailActivity = AppHost.launch(DetailActivity::class.java,
        Intent(AppHost.app, DetailActivity::class.java).putExtra("detailId", post.id).putExtra("detailType", "${post.board}")).get()

    /** Waits for the detail with [rows] comments (none: the list is hidden). */
    private fun DetailActivity.loaded(rows: Int): DetailActivity = apply {
        val list = findViewById<RecyclerView>(R.id.detailCommentList)
        // With zero rows the list must also be GONE, because an empty adapter alone would already
        // match before the first load answers.
        waitFor(what = "$rows comments") { (list.adapter as CommentAdapter).data.size == rows && (rows > 0 || list.visibility == View.GONE) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun toast(what: String, text: String) = waitFor(what = what) { ShadowToast.showedToast(text) }

    /** The detail of each board family shows its post; comments come 10 a page and the next page loads on scroll. */
    @Test
    fun detailOfEachFamily() {
        me()
        // These boards give one post per comment family: Home, MeetYou, Complaints, Demand and
        // Activity. Board 0 gets 12 comments, more than one page holds, so loaded(12) passes only
        // once the second page has come in.
        for (board in listOf(0, 9, 2, 7, 11)) {
            val post = post(board) { activityAddress = "会展中心"; images1 = listOf(Img("/upload/a.png", 4, 3), Img("/upload/b.png", 4, 3)) }
            repeat(if (board == 0) 12 else 1) { comment(post, "评论$it") }
            val detail = open(post).loaded(if (board == 0) 12 else 1)
            val shown = texts(detail.findViewById(R.id.detailContentFl))
            // The activity board (11) is expected to show activityAddress where the others show
            // content1.
            assertTrue("board $board", shown.contains(if (board == 11) "会展中心" else post.content1))
            // The two entries in images1 must give two child views under detailMoreImage.
            if (board == 0) assertEquals(2, detail.findViewById<ViewGroup>(R.id.detailMoreImage).childCount)
        }
    }

    private fun DetailActivity.row(i: Int): View = findViewById<RecyclerView>(R.id.detailCommentList).row(i)

    private fun RecyclerView.row(i: Int): View {
        // Measures at an exact width of 1080 and an unspecified height (a spec of 0), then lays
        // out at the full measured height, so every row has a view holder before it is looked up;
        // otherwise findViewHolderForAdapterPosition can return null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun DetailActivity.send(text: String) {
        findViewById<EditText>(R.id.detailCommentInput).setText(text)
        tap(findViewById(R.id.detailCommentSend))
    }

    /** Picks [reason] (none when null) in the open ReportPop and taps 完成. */
    private fun report(reason: String?) {
        // The ReportPop is the latest dialog; a null reason matches no button's text, so 完成 is
        // tapped with nothing picked.
        val pop = ShadowDialog.getLatestDialog()
        val group = pop.findViewById<ViewGroup>(R.id.reportRg)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.firstOrNull { it.text == reason }?.performClick()
        pop.findViewById<View>(R.id.pop_report_finish).performClick()
    }

    /** A comment with a picked image uploads the image first, then posts; tapping a comment makes the next send a reply to it. */
    @Test
    fun commentWithImageAndReply() {
        me()
        val post = post(0)
        val detail = open(post).loaded(0)
        tap(detail.findViewById(R.id.detailCommitAddPic))
        AppHost.pickImage(detail)
        waitFor(what = "the picked image") { detail.pickPhotoPath.isNotEmpty() }
        detail.send("有图有真相")
        detail.loaded(1)
        val comment = store.comments.last()
        assertEquals("有图有真相" to post.id, comment.content to comment.postId)
        // The stored image path starts with /upload/ and maps to a file in the server's upload
        // directory, which must exist after the upload.
        assertTrue(java.io.File(AppHost.server.uploadDir, comment.image.removePrefix("/upload/")).isFile)
        assertEquals(1, post.comments)
        // A comment leaves exactly one message for the author with upOrComment 1; the post like in
        // likeAndFollow leaves one with 0.
        assertEquals(1, store.messages.count { it.toUserId == post.author.id && it.upOrComment == 1 })
        assertEquals("", detail.findViewById<EditText>(R.id.detailCommentInput).text.toString())
        // Tapping a row makes it the reply target, so the next send is stored with that comment's
        // id as parent and the row's count reads 1回复.
        tap(detail.row(0))
        detail.send("回复一楼")
        waitFor(what = "the reply count") { detail.row(0).text(R.id.itemCommentReply) == "1回复" }
        assertEquals(comment.id, store.comments.last().parentId)
    }

    /** An empty send is refused; the reply target is dropped when the keyboard closes without a send or
     *  after a failed one. */
    @Test
    fun replyTarget() {
        me()
        val post = post(3)
        val first = comment(post, "一楼")
        val detail = open(post).loaded(1)
        detail.send("")
        assertTrue(ShadowToast.showedToast("请输入内容或者选择图片"))
        tap(detail.row(0))
        // Calls keyBoardHide directly, as the keyboard closing would, which drops the target
        // picked above, so 新评论 is stored with an empty parent.
        detail.keyBoardHide(0)
        detail.send("新评论")
        detail.loaded(2)
        assertEquals("" to "新评论", store.comments.last().let { it.parentId to it.content })
        // Newer comments come first, so 一楼 moves down one row with each new comment: row 0 at the
        // start, row 1 after 新评论 and row 2 after 再来一条, which is why the final reply lands on
        // first.
        tap(detail.row(1))
        online(false)
        // Offline, the send fails with the network_error toast; the later send still stores a
        // top-level comment.
        detail.send("发不出去")
        toast("the failure", AppHost.app.getString(R.string.network_error))
        online(true)
        detail.keyBoardHide(0)
        detail.send("再来一条")
        detail.loaded(3)
        assertEquals("" to "再来一条", store.comments.last().let { it.parentId to it.content })
        tap(detail.row(2))
        detail.send("接着说")
        waitFor(what = "the reply") { store.comments.last().parentId == first.id }
    }

    /** A row shows its author's level badge, also a row that showed an author without a level before. */
    @Test
    fun levelBadges() {
        me()
        val post = post(1)
        comment(post, "一楼", by = user("新人").apply { level = 0 })
        val detail = open(post).loaded(1)
        detail.send("二楼")
        detail.loaded(2)
        // Newest first: row 0 is my 二楼 with the badge shown, and row 1 is 新人's 一楼, whose level 0
        // leaves the badge INVISIBLE.
        val badges = (0..1).map { detail.row(it).findViewById<View>(R.id.itemCommentUserVip).visibility }
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), badges)
    }

    /** A picked image that cannot be compressed (gone before the send) is refused with a toast, on the
     *  detail and in a thread, and nothing is sent. */
    @Test
    fun unreadableImage() {
        me()
        val post = post(0)
        comment(post, "一楼")
        val detail = open(post).loaded(1)
        tap(detail.findViewById(R.id.detailCommitAddPic))
        AppHost.pickImage(detail)
        waitFor(what = "the picked image") { detail.pickPhotoPath.isNotEmpty() }
        // Deleting the picked file before the send makes compression fail; the check that follows
        // also needs the wait dialog closed.
        File(detail.pickPhotoPath).delete()
        detail.send("看图")
        toast("the refusal", "图片压缩失败")
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && store.comments.none { it.content == "看图" })
        tap(detail.row(0).findViewById(R.id.itemCommentReply))
        val thread = AppHost.nextActivity() as ReplyDetailActivity
        waitFor(what = "the thread") { thread.text(R.id.replyTxtContent) == "一楼" }
        tap(thread.findViewById(R.id.detailCommitAddPic))
        AppHost.pickImage(thread)
        waitFor(what = "the picked image") { thread.pickPhotoPath.isNotEmpty() }
        File(thread.pickPhotoPath).delete()
        // Clears the earlier refusal, so the next wait can only be met by the toast from the
        // thread.
        ShadowToast.reset()
        thread.findViewById<EditText>(R.id.detailCommentInput).setText("看图")
        tap(thread.findViewById(R.id.detailCommentSend))
        toast("the refusal", "图片压缩失败")
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && store.comments.none { it.content == "看图" })
    }

    /** "N回复" opens the thread; a reply there goes to the head comment; a reply can be liked and reported. */
    @Test
    fun commentThread() {
        val me = me()
        val post = post(11)
        val head = comment(post, "一楼")
        // 二楼 is a reply under head by another user, so the detail lists only head, hence
        // loaded(1).
        val other = comment(post, "二楼", head.id, user("路人"))
        tap(open(post).loaded(1).row(0).findViewById(R.id.itemCommentReply))
        val thread = AppHost.nextActivity() as ReplyDetailActivity
        val replies = thread.findViewById<RecyclerView>(R.id.replyRv)
        waitFor(what = "the thread") { replies.adapter!!.itemCount >= 1 && thread.text(R.id.replyTxtContent) == "一楼" }
        thread.findViewById<EditText>(R.id.detailCommentInput).setText("三楼")
        tap(thread.findViewById(R.id.detailCommentSend))
        waitFor(what = "the new reply") { (replies.adapter as CommentAdapter).data.size == 2 }
        assertEquals(head.id to "三楼", store.comments.last().parentId to store.comments.last().content)
        tap(replies.row(0).findViewById(R.id.itemCommentLike))
        waitFor(what = "the like") { replies.row(0).text(R.id.itemCommentLikeNum) == "1" }
        // Row 0 is the reply 二楼, as the like stored on other shows. Here the entry ends in |2,
        // where the post and comment likes in likeAndFollow end in |0 and |1.
        assertTrue(other.likes.contains(me.id + "|2"))
        tap(replies.row(0).findViewById(R.id.itemCommentReport))
        report("垃圾广告")
        toast("the report", "举报成功")
        val kept = store.reports.last()
        // The report keeps the reply's id with objType 2, 垃圾广告 as reportType 2, and the post's
        // board as showType.
        assertEquals(listOf(other.id, "2", "2", "11"), listOf(kept.objId, "${kept.objType}", "${kept.reportType}", kept.showType))
    }

    /** On a detail the heart likes the post and a comment; 关注 follows the author, and again unfollows. */
    @Test
    fun likeAndFollow() {
        val me = me()
        val post = post(2)
        val comment = comment(post, "一楼")
        val detail = open(post).loaded(1)
        tap(detail.findViewById(R.id.detailOperateGood))
        waitFor(what = "the post like") { detail.text(R.id.detailOperateGoodNum) == "1" }
        assertTrue(post.likes.contains(me.id + "|0"))
        assertEquals(1, store.messages.count { it.toUserId == post.author.id && it.upOrComment == 0 })
        tap(detail.row(0).findViewById(R.id.itemCommentLike))
        waitFor(what = "the comment like") { comment.likes.contains(me.id + "|1") }
        val follow = detail.findViewById<TextView>(R.id.detailUserFollow)
        // The same view toggles: the first tap follows and shows 已关注, the second unfollows and
        // shows 关注, and each state is checked against me.follows.
        tap(follow)
        toast("the follow", "已关注")
        assertEquals("已关注" to true, follow.text.toString() to me.follows.contains(post.author.id))
        tap(follow)
        toast("the unfollow", "已取消")
        assertEquals("关注" to false, follow.text.toString() to me.follows.contains(post.author.id))
    }

    private fun reward(detail: DetailActivity, amount: String) {
        tap(detail.findViewById(R.id.detailOperateMoney))
        // The reward prompt is a MaterialDialog; the amount goes into its input field and its
        // positive button submits.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(amount)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    /** 打赏 moves the amount from my wallet to the author's, with a record on each side; the server refuses more than my balance. */
    @Test
    fun reward() {
        val me = me(balance = 20.0)
        val post = post(0)
        val detail = open(post).loaded(0)
        reward(detail, "5.5")
        toast("the reward", "打赏成功")
        // From 20.0, a reward of 5.5 leaves 14.5, and the author, starting at 0, gets 5.5. The two
        // records have budget 1 for the payer and 0 for the payee, with the amount written to two
        // decimals as 5.50.
        assertEquals(14.5 to 5.5, me.balance to post.author.balance)
        assertEquals(listOf("${me.id} 1 5.50", "${post.author.id} 0 5.50"), store.records.takeLast(2).map { "${it.userId} ${it.budget} ${it.number}" })
        // 14.51 exceeds the remaining 14.5 by 0.01, so it is refused: both balances stay, and the
        // pair still has only the two records from the first reward.
        reward(detail, "14.51")
        toast("the refusal", "余额不足")
        assertEquals(Triple(14.5, 5.5, 2), Triple(me.balance, post.author.balance, store.records.count { it.userId in listOf(me.id, post.author.id) }))
    }

    /** The title bar's report asks for a reason, then reports the post with it. */
    @Test
    fun reportPost() {
        me()
        val post = post(14)
        val detail = open(post).loaded(0)
        val button = detail.findViewById<com.hjq.bar.TitleBar>(R.id.detailTitle).rightView
        tap(button)
        // Tapping 完成 with no reason gives a toast, so the button is tapped again to reopen the
        // pop.
        report(null)
        assertTrue(ShadowToast.showedToast("请选择举报理由"))
        tap(button)
        report("感官不适")
        toast("the report", "举报成功")
        val kept = store.reports.last()
        // The post report keeps objType 0, 感官不适 as reportType 10, and board 14 as showType.
        assertEquals(listOf(post.id, "0", "10", "14"), listOf(kept.objId, "${kept.objType}", "${kept.reportType}", kept.showType))
    }

    private fun SignActActivity.fill(name: String, tel: String, qty: String) {
        findViewById<EditText>(R.id.signEtRealName).setText(name)
        findViewById<EditText>(R.id.signEtTel).setText(tel)
        findViewById<EditText>(R.id.signEtQty).setText(qty)
        tap(findViewById(R.id.signBtn))
    }

    /** 报名 on an activity opens the form; the sign-up is kept and the detail reloads with the new count. */
    @Test
    fun signUpForActivity() {
        me()
        // userCount 10 leaves room for the 2 signed up below; signUpChecks uses 1 so that 2 is
        // refused.
        val act = post(11) { userCount = 10; activityEndTime = "2099-01-01 00:00" }
        val detail = open(act).loaded(0)
        val total = detail.findViewById<TextView>(R.id.actSignTotalQty)
        waitFor(what = "the count") { total.text.toString() == "共0人" }
        tap(detail.findViewById(R.id.actBtnSign))
        val form = AppHost.nextActivity() as SignActActivity
        form.fill("张三", "13800138000", "2")
        waitFor(what = "the sign-up") { form.isFinishing }
        assertTrue(ShadowToast.showedToast("报名成功"))
        // After the form closes, the detail reloads and the total goes from 共0人 to the head-count
        // 2.
        waitFor(what = "the new count") { total.text.toString() == "共2人" }
        assertEquals("张三" to 2, act.signUps.single().let { it.name to it.count })
    }

    /** Name, 11-digit phone and head-count are checked in turn before sending; a full activity is refused. */
    @Test
    fun signUpChecks() {
        me()
        val act = post(11) { userCount = 1 }
        val form = AppHost.launch(SignActActivity::class.java,
            Intent(AppHost.app, SignActActivity::class.java).putExtra("actId", act.id)).get()
        // Each row fills the form and expects one refusal, and the order of the rows is the order
        // of the checks: the third row's 10-digit number is refused even though a head-count of 1
        // is given.
        listOf(
            listOf("", "", "", "请输入真实姓名"), listOf("张三", "", "", "请输入联系方式"),
            listOf("张三", "1380013800", "1", "请输入正确的手机号"), listOf("张三", "13800138000", "", "请输入参加人数"),
            listOf("张三", "13800138000", "0", "参加人数必须大于0")
        ).forEach { (name, tel, qty, refusal) ->
            form.fill(name, tel, qty)
            // The toast is read straight after the tap with no wait.
            assertEquals(refusal, AppHost.latestToast())
        }
        // A valid form for 2 against a userCount of 1 passes the form's checks but is refused:
        // nothing is stored and the form stays open.
        form.fill("张三", "13800138000", "2")
        toast("the refusal", "报名人数已满")
        assertTrue(act.signUps.isEmpty() && !form.isFinishing)
    }
}
