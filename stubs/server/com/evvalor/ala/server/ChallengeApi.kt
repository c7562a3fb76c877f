// Part of the backend stand-in (see AlaServer.kt): 挑战 (Challenge/Index, Upload/UpCreateVideo, Challenge/ChallengeSignUp)
// and 神评 topics (DivineReview/…); their details, comments and replies are in DetailApi.
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import com.evvalor.ala.server.AlaServer.Request
import com.evvalor.ala.server.AlaServer.Upload
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import javax.imageio.ImageIO

/** 挑战: the event users enter with a video (ChallengeID); [content] is plain text, sent URL-encoded. */
class ChallengeEvent(val id: String, val author: User, val title: String, val content: String, val video: String,
                     val cover: String) {
    val created = System.currentTimeMillis()
}

/** 神评话题: [post] (board 12) holds title, content, image or video, likes and the comment count; it closes at [ends]. */
class Topic(val post: Post, var ends: Long) {
    var slogan = ""
    var adMap = ""
    var adUrl = ""
    /** ids of the comments featured as 神评 */
    val god = HashSet<String>()

    fun secondsLeft() = maxOf(0L, (ends - System.currentTimeMillis() + 999) / 1000)
}

class ChallengeApi(private val server: AlaServer) {

    private val store = server.store

    init {
        server.route("Challenge/Index") { req ->
            val event = store.challenges.lastOrNull() ?: throw ApiError(AlaServer.FAIL, "暂无挑战")
            val entries = store.posts.filter { it.board == 10 && it.parentId == event.id }.reversed()
            page(req, entries) { entry(it, req.me()) } + user(event.author) + mapOf(
                "Address" to "", "ChallengeID" to event.id, "Content" to encode(event.content),
                "GiveComment" to entries.sumOf { it.comments }, "GiveDown" to 0, "GiveShare" to 0,
                "GiveUp" to entries.sumOf { it.likes.size }, "IsFollow" to req.me().follows.contains(event.author.id),
                "IsGiveUp" to false, "IsSupportComment" to true, "ReleaseForm" to 0, "Time" to time(event.created),
                "Title" to event.title, "VideoURL" to server.url(event.video), "VideoImage" to server.url(event.cover))
        }
        server.route("Upload/UpCreateVideo") { req ->
            val video = req.files.firstOrNull() ?: throw ApiError(AlaServer.FAIL, "请选择视频")
            mapOf("VideoUrl" to server.url(server.keep(video)), "VideoImage" to server.url(server.keep(cover())))
        }
        server.route("Challenge/ChallengeSignUp") { req ->
            val event = store.challenges.firstOrNull { it.id == req.param("ChallengeID") }
                ?: throw ApiError(AlaServer.FAIL, "挑战不存在")
            val video = server.path(req.param("VideoUrl"))
            if (!server.kept(video)) throw ApiError(AlaServer.FAIL, "请上传参赛视频")
            val entry = Post(store.newId(), 10, req.me())
            entry.parentId = event.id
            entry.video = video
            entry.image = server.path(req.param("VideoImage"))
            store.posts.add(entry)
            mapOf("ChallengeID" to event.id, "VideoUrl" to server.url(video), "VideoImage" to server.url(entry.image))
        }

        server.route("DivineReview/Index") { req ->
            topic(req, store.topics.lastOrNull() ?: throw ApiError(AlaServer.FAIL, "暂无话题"))
        }
        server.route("DivineReview/DivineReviewDetail") { req ->
            topic(req, store.topics.firstOrNull { it.post.id == req.param("DivineReviewID") }
                ?: throw ApiError(AlaServer.FAIL, "话题不存在"))
        }
        server.route("DivineReview/GetHistoryDivineReviewList") { req ->
            page(req, store.topics.filter { it.secondsLeft() == 0L }.reversed()) {
                mapOf("Title" to it.post.title, "Time" to time(it.post.created), "Image" to server.url(it.post.image),
                    "GiveUp" to it.post.likes.size, "GiveDown" to 0, "GiveShare" to it.post.shares,
                    "GiveComment" to it.post.comments, "DivineReviewID" to it.post.id)
            }
        }
    }

    /** Top-level comments of a post, newest first. */
    private fun comments(family: String, postId: String) =
        store.comments.filter { it.family == family && it.postId == postId && it.parentId.isEmpty() }.reversed()

    /** ZuanrIndexEntity: the topic with a page of its comments, 神评 first. */
    private fun topic(req: Request, topic: Topic): Map<String, Any> {
        val me = req.me()
        val post = topic.post
        val comments = comments("DivineReview", post.id).sortedByDescending { it.id in topic.god }
        val page = page(req, comments) { zuanComment(it, me, topic) }
        return page + mapOf("CommentList" to page["List"]!!, "Time" to time(post.created), "Title" to post.title,
            "Content" to encode(post.content1), "AdvertisingMap" to topic.adMap, "AdvertisingUrl" to topic.adUrl,
            "Slogan" to topic.slogan, "Image" to server.url(post.image), "IsGiveUp" to post.likes.contains(me.id + "|0"),
            "GiveUp" to post.likes.size, "GiveDown" to 0, "GiveShare" to post.shares, "GiveComment" to post.comments,
            "DivineReviewID" to post.id, "TimeStmap" to topic.secondsLeft(), "Type" to if (post.video.isEmpty()) 0 else 1,
            "VideoUrl" to server.url(post.video))
    }

    private fun user(user: User) = mapOf("UserName" to user.nickName, "UserIcon" to server.url(user.image),
        "UserLv" to user.level, "UserIsVIP" to 0)

    private fun entry(post: Post, me: User) = user(post.author) + mapOf(
        "CompetitionID" to post.id, "GiveComment" to post.comments, "GiveDown" to 0, "GiveUp" to post.likes.size,
        "IsGiveUp" to post.likes.contains(me.id + "|0"), "IsMy" to (post.author.id == me.id),
        "OtherUserID" to post.author.id, "Time" to time(post.created), "VideoUrl" to server.url(post.video),
        "VideoImage" to server.url(post.image))

    /** ZuanCommentEntity: DivineReviewID is the topic's id. */
    private fun zuanComment(c: Comment, me: User, topic: Topic) = user(c.author) + mapOf(
        "OtherUserID" to c.author.id, "IsMy" to (c.author.id == me.id), "Content" to c.content,
        "Time" to time(c.created), "GiveUp" to c.likes.size, "GiveDown" to 0,
        "IsGiveUp" to c.likes.any { it.startsWith(me.id + "|") }, "GiveComment" to store.replies(c).size,
        "Reply" to store.replies(c).size, "DivineReviewID" to topic.post.id, "CommentID" to c.id, "Image" to server.url(c.image),
        "IsGod" to (c.id in topic.god))

    private fun <T> page(req: Request, list: List<T>, item: (T) -> Any): Map<String, Any> {
        val (items, next) = req.page(list)
        return mapOf("IsNext" to next, "IsSupportComment" to true, "ReleaseForm" to 0, "List" to items.map(item))
    }

    /** A cover frame for an uploaded video: a small PNG. */
    private fun cover(): Upload {
        val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(255, 106, 61); fillRect(0, 0, 320, 180); dispose() }
        val bytes = ByteArrayOutputStream()
        ImageIO.write(image, "png", bytes)
        return Upload("cover.png", bytes.toByteArray())
    }

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")
}
