// Part of the backend stand-in (see AlaServer.kt): post details with paged comments, comment threads, comments and
// replies (with an uploaded image), rewards, reports and activity sign-ups, for the board families Home (0),
// MeetYou (9), Complaints (1-5, 14), Demand (6-8), Activity (11), challenge entries (10) and 神评 topics (12).
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import com.evvalor.ala.server.AlaServer.Request
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class DetailApi(private val server: AlaServer) {

    private val store = server.store

    /** A board family: its boards, the id key of its Detail endpoint and the names of its Detail / Comment paths. */
    private class Family(val name: String, val boards: List<Int>, val key: String, val detail: String, val comment: String)

    private val families = listOf(
        Family("Home", listOf(0), "dynamicID", "DynamicDetail", "DynamicComment"),
        Family("MeetYou", listOf(9), "MeetYouID", "MeetYouDetail", "MeetYouComment"),
        Family("Complaints", listOf(1, 2, 3, 4, 5, 14), "complaintsID", "ComplaintsDetail", "ComplaintsComment"),
        Family("Demand", listOf(6, 7, 8), "DemandID", "DemandDetail", "DemandComment"),
        Family("Activity", listOf(11), "ActivityID", "ActivityDetail", "ActivityComment"),
        Family("Challenge", listOf(10), "ChallengeID", "ChallengeDetail", "ChallengeComment"),
        // 神评: its topic endpoints are in ChallengeApi
        Family("DivineReview", listOf(12), "", "", "DivineReviewComment")
    )

    init {
        families.forEach { f ->
            if (f.detail.isNotEmpty()) server.route("${f.name}/${f.detail}") { req -> detail(f, post(f, req.param(f.key)), req) }
            server.route("${f.name}/CommentDetail") { req -> thread(comment(f, req.param("commentID")), req) }
            server.route("${f.name}/${f.comment}") { req ->
                val post = post(f, req.param("ObjectID"))
                val comment = add(req, f, post.id, "")
                post.comments++
                if (post.author != req.me()) {
                    store.messages.add(Message(post.author.id, req.me(), 1, comment.content, post.id, post.board, thumb(post)))
                }
                result(comment)
            }
            server.route("${f.name}/CommentReply") { req ->
                val head = comment(f, req.param("ObjectID"))
                result(add(req, f, head.postId, head.parentId.ifEmpty { head.id }))
            }
        }
        server.route("Upload/UpCommentOrReply") { req ->
            if (req.files.isEmpty()) throw ApiError(AlaServer.FAIL, "请选择图片")
            req.files.map { server.url(server.keep(it)) }
        }
        server.route("Home/Reward") { req -> reward(req) }
        server.route("Sys/Report") { req ->
            val type = req.int("ReportType", -1)
            val objType = req.int("ObjType", -1)
            val id = req.param("ObjID")
            val found = if (objType == 0) store.post(id) != null else store.comments.any { it.id == id }
            if (type !in 0..10 || objType !in 0..2 || !found) throw ApiError(AlaServer.FAIL, "举报内容不存在")
            store.reports.add(Report(req.me().id, id, objType, type, req.param("Type")))
            "举报成功"
        }
        server.route("Activity/ActivitySignUp") { req -> signUp(req) }
    }

    private fun post(f: Family, id: String): Post =
        store.post(id)?.takeIf { it.board in f.boards } ?: throw ApiError(AlaServer.FAIL, "内容不存在")

    private fun comment(f: Family, id: String): Comment =
        store.comments.firstOrNull { it.id == id && it.family == f.name } ?: throw ApiError(AlaServer.FAIL, "评论不存在")

    private fun add(req: Request, f: Family, postId: String, parentId: String): Comment {
        val content = req.param("Content")
        val image = server.path(req.param("Image"))
        if (content.isBlank() && image.isEmpty()) throw ApiError(AlaServer.FAIL, "评论内容不能为空")
        return Comment(store.newId(), f.name, postId, parentId, req.me(), content, image).also { store.comments.add(it) }
    }

    private fun result(c: Comment) = mapOf("UserName" to c.author.nickName, "UserIcon" to server.url(c.author.image), "Content" to c.content)

    private fun thumb(post: Post) = server.url(post.images1.firstOrNull()?.url ?: post.image)

    private fun images(list: List<Img>) = list.map { mapOf("Url" to server.url(it.url), "Width" to it.width, "Height" to it.height) }

    private fun author(user: User, viewer: User) = mapOf(
        "OtherUserID" to user.id, "IsMy" to (user.id == viewer.id), "UserName" to user.nickName,
        "UserIcon" to server.url(user.image), "UserLv" to user.level, "UserIsVIP" to 0, "IsFollow" to viewer.follows.contains(user.id)
    )

    private fun commentItem(c: Comment, viewer: User) = author(c.author, viewer) + mapOf(
        "GiveUp" to c.likes.size, "IsGiveUp" to c.likes.any { it.startsWith(viewer.id + "|") }, "Content" to c.content,
        "Time" to time(c.created), "Reply" to store.replies(c).size, "CommentID" to c.parentId.ifEmpty { c.id },
        "ReplyID" to (if (c.parentId.isEmpty()) "" else c.id), "Image" to server.url(c.image)
    )

    /** The post with page N of its comments, newest first. */
    private fun detail(f: Family, post: Post, req: Request): Map<String, Any?> {
        val viewer = req.me()
        val all = store.comments.filter { it.family == f.name && it.postId == post.id && it.parentId.isEmpty() }.reversed()
        val (items, next) = req.page(all)
        val common = author(post.author, viewer) + mapOf(
            "Title" to post.title, "ReleaseForm" to post.releaseForm, "Time" to time(post.created), "GiveUp" to post.likes.size,
            "GiveDown" to post.comments, "Address" to post.address, "IsGiveUp" to post.likes.contains(viewer.id + "|0"),
            "IsNext" to next, "CommentList" to items.map { commentItem(it, viewer) }
        )
        val texts = mapOf("Content1" to post.content1, "Content2" to post.content2, "Content3" to post.content3,
            "ImageList1" to images(post.images1), "ImageList2" to images(post.images2))
        return common + when (f.name) {
            "Home" -> mapOf("Content" to post.content1, "DynamicID" to post.id, "ImageList" to images(post.images1))
            "MeetYou" -> texts + mapOf("MeetYouID" to post.id, "SelfieImage" to thumb(post))
            "Complaints" -> texts + mapOf("ComplaintsID" to post.id, "DemandID" to "")
            "Demand" -> texts + mapOf("ComplaintsID" to "", "DemandID" to post.id)
            "Challenge" -> mapOf("VideoURL" to server.url(post.video), "ChallengeID" to post.id)
            else -> mapOf(
                "Image" to server.url(post.image), "Content" to post.content1, "ActivityAddress" to post.activityAddress,
                "ActivityTime" to post.activityTime, "ActivityID" to post.id, "ActivitEndTime" to post.activityEndTime,
                "UserCount" to post.userCount, "UserPrice" to post.userPrice, "SignCount" to post.signUps.sumOf { it.count },
                "SignList" to post.signUps.map { mapOf("UserName" to it.user.nickName, "UserIcon" to server.url(it.user.image), "UserID" to it.user.id) }
            )
        }
    }

    /** A comment with page N of its replies, oldest first. */
    private fun thread(head: Comment, req: Request): Map<String, Any?> {
        val (items, next) = req.page(store.replies(head))
        return author(head.author, req.me()) + mapOf(
            "ReleaseForm" to 0, "Time" to time(head.created), "Content" to head.content, "Image" to server.url(head.image),
            "IsNext" to next, "ReplyList" to items.map { commentItem(it, req.me()) }
        )
    }

    /** 打赏：the amount moves from the giver's wallet to the author's, with a record on each side. */
    private fun reward(req: Request): String {
        val me = req.me()
        val post = store.post(req.param("ObjectID")) ?: throw ApiError(AlaServer.FAIL, "内容不存在")
        val price = req.param("Price").toBigDecimalOrNull()?.setScale(2, BigDecimal.ROUND_HALF_UP)
        if (price == null || price.signum() <= 0) throw ApiError(AlaServer.FAIL, "请输入正确的金额")
        if (post.author == me) throw ApiError(AlaServer.FAIL, "不能打赏自己")
        if (price > BigDecimal.valueOf(me.balance)) throw ApiError(AlaServer.FAIL, "余额不足")
        me.balance = BigDecimal.valueOf(me.balance).subtract(price).toDouble()
        post.author.balance = BigDecimal.valueOf(post.author.balance).add(price).toDouble()
        store.records.add(Record(me.id, 0, 1, price.toPlainString(), "打赏给" + post.author.nickName))
        store.records.add(Record(post.author.id, 0, 0, price.toPlainString(), me.nickName + "的打赏"))
        return "打赏成功"
    }

    /** 活动报名：refused when the sign-up has closed or the places are taken. */
    private fun signUp(req: Request): String {
        val act = store.post(req.param("ActivityID"))?.takeIf { it.board == 11 } ?: throw ApiError(AlaServer.FAIL, "活动不存在")
        val count = req.int("Count", 0)
        val name = req.param("Name").trim()
        val phone = req.param("Phone")
        if (name.isEmpty() || !phone.matches(Regex("\\d{11}")) || count <= 0) throw ApiError(AlaServer.FAIL, "报名信息有误")
        val end = act.activityEndTime.takeIf { it.isNotEmpty() }?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").parse(it) }
        if (end != null && end.before(Date())) throw ApiError(AlaServer.FAIL, "报名已截止")
        if (act.userCount > 0 && act.signUps.sumOf { it.count } + count > act.userCount) throw ApiError(AlaServer.FAIL, "报名人数已满")
        act.signUps.add(SignUp(req.me(), name, phone, count))
        return "报名成功"
    }
}
