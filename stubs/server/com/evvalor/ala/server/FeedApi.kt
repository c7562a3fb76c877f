// Part of the backend stand-in (see AlaServer.kt): boards, board lists, publishing, likes, follows and search.
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import com.evvalor.ala.server.AlaServer.Request
import io.rong.imlib.RongIMClient

class FeedApi(private val server: AlaServer) {

    private val store = server.store

    /** Complaints list `type` (= ContentType) to its board. */
    private val complaintBoards = listOf(1, 2, 3, 4, 5, 14)
    private val demandTags = listOf("#找人", "#找车", "#找人", "#求职", "#出租", "#求房")

    init {
        server.route("Home/GetAllPlate") { store.plates.map { (type, name) -> plate(type, name, store.plates.keys.indexOf(type)) } }
        server.route("Home/GetReleasePlate") {
            store.releasePlates.mapIndexed { order, type -> plate(type, store.plates[type]!!, order) }
        }
        server.route("Home/Index") { req -> page(req, posts(req, 0)) { dynamic(it, req.me()) } }
        server.route("Complaints/GetComplaintsList") { req ->
            val board = complaintBoards.getOrNull(req.int("type", 0)) ?: throw ApiError(AlaServer.FAIL, "参数错误")
            page(req, posts(req, board)) { roast(it, req.me()) }
        }
        server.route("Demand/GetDemandList") { req ->
            val board = 6 + req.int("type", 0)
            val contentType = req.int("ContentType", -1)
            val region = req.param("RegionKey")
            val list = posts(req, board).filter {
                (contentType == -1 || it.contentType == contentType) &&
                        (region.isEmpty() || region == "-1" || it.region.contains(region) || it.address.contains(region))
            }
            page(req, list) { job(it, req.me()) }
        }
        server.route("MeetYou/GetMeetYouList") { req -> page(req, posts(req, 9)) { meet(it, req.me()) } }
        server.route("Activity/GetActivityList") { req -> page(req, posts(req, 11)) { act(it, req.me()) } }
        server.route("Home/Search") { req ->
            val keyword = req.param("Keyword").trim()
            val hits = store.posts.filter { keyword.isNotEmpty() && (it.title + it.content1).contains(keyword) }.reversed()
            page(req, hits) {
                mapOf("CreateTime" to time(it.created), "NickName" to it.author.nickName, "ObjID" to it.id, "ShowType" to it.board,
                    "Title" to it.title.ifEmpty { it.content1 })
            }
        }
        server.route("Home/UpOrDown") { req ->
            val key = req.me().id + "|" + req.param("Type")
            val post = if (req.param("Type") == "0") store.post(req.param("ObjectID")) else null
            // Type 1 评论 / 2 回复：the comments and replies of every family
            val target = post?.likes ?: store.comments.firstOrNull {
                it.id == req.param("ObjectID") && req.param("Type") == (if (it.parentId.isEmpty()) "1" else "2")
            }?.likes
            target ?: throw ApiError(AlaServer.FAIL, "内容不存在")
            if (!target.add(key)) throw ApiError(AlaServer.ALREADY_LIKE, "您已经点过赞了")
            if (post != null && post.author != req.me()) {
                store.messages.add(Message(post.author.id, req.me(), 0, "", post.id, post.board,
                    server.url(post.images1.firstOrNull()?.url ?: post.image)))
            }
            "点赞成功"
        }
        server.route("Home/FollowUser") { req ->
            val me = req.me()
            val other = req.param("otherUserID")
            if (other == me.id || store.users[other] == null) throw ApiError(AlaServer.FAIL, "用户不存在")
            if (me.follows.remove(other)) "已取消" else "已关注".also { me.follows.add(other) }
        }
        // 向IM服务（融云）为当前用户申请token
        server.route("Cloud/GetRongToken") { req ->
            val me = req.me()
            val token = "rong_" + me.token
            RongIMClient.setCurrentUserIdForToken(token, me.id)
            mapOf("Code" to 200, "Token" to token, "UserId" to me.id, "ErrorMessage" to "")
        }
        server.route("Cloud/GetUserByID") { req ->
            val other = store.users[req.param("touserid")] ?: throw ApiError(AlaServer.FAIL, "用户不存在")
            mapOf("Image" to server.url(other.image), "NickName" to other.nickName,
                "IsFriend" to (req.me().follows.contains(other.id) && other.follows.contains(req.me().id)), "RongID" to other.id)
        }
        // 发布
        server.route("Home/CreateDynamic") { req -> create(req, 0) { content1 = req.param("Content"); images1 = images(req.param("ImageStr")) } }
        server.route("Complaints/CreateTC") { req -> create(req, board(complaintBoards, req.int("ContentType", 1))) }
        server.route("Complaints/CreateComplaintsAndWidth") { req -> create(req, board(complaintBoards, req.int("ContentType", 2))) }
        server.route("MeetYou/CreateMeetYou") { req -> create(req, 9) { images1 = images(req.param("SelfieImage")) } }
        server.route("Demand/CreateDemand") { req -> create(req, board(listOf(6, 6, 7, 7, 8, 8), req.int("ContentType", 0))) }
    }

    private fun plate(type: Int, name: String, order: Int) = mapOf(
        "IsSupportComment" to true, "Name" to name, "ReleaseForm" to "0", "ReleaseOrder" to order.toString(),
        "ShowType" to type.toString()
    )

    /** A board's posts, newest first; IsMy=1 keeps one user's posts (otherUserID, or the viewer's own). */
    private fun posts(req: Request, board: Int): List<Post> {
        val mine = req.param("IsMy") == "1"
        val owner = req.param("otherUserID").ifEmpty { req.me().id }
        return store.posts.filter { it.board == board && (!mine || it.author.id == owner) }.reversed()
    }

    private fun page(req: Request, list: List<Post>, item: (Post) -> Any): Map<String, Any> {
        val (items, next) = req.page(list)
        return mapOf("IsNext" to next, "IsSupportComment" to true, "ReleaseForm" to 0, "List" to items.map(item))
    }

    /** The board a publish body's ContentType names, or a refusal for one the app does not send. */
    private fun board(boards: List<Int>, contentType: Int) = boards.getOrNull(contentType) ?: throw ApiError(AlaServer.FAIL, "参数错误")

    private fun create(req: Request, board: Int, fill: Post.() -> Unit = {}): String {
        val post = Post(store.newId(), board, req.me())
        post.title = req.param("Title")
        post.content1 = req.param("Content1")
        post.content2 = req.param("Content2")
        post.content3 = req.param("Content3")
        post.images1 = images(req.param("ImageStr1"))
        post.images2 = images(req.param("ImageStr2"))
        post.province = req.param("Province")
        post.city = req.param("City")
        post.region = req.param("Region")
        post.address = req.param("Address")
        post.contentType = req.int("ContentType", 0)
        post.releaseForm = req.int("ReleaseForm", 0)
        post.fill()
        if (post.content1.isEmpty() && post.images1.isEmpty()) throw ApiError(AlaServer.FAIL, "内容不能为空")
        store.posts.add(post)
        return "发布成功"
    }

    /** "u1,u2" or "u|w|h,u|w|h"; hosts are dropped so the server's own base is used on output. */
    private fun images(text: String): List<Img> = text.split(',').filter { it.isNotBlank() }.map {
        val parts = it.split('|')
        val path = server.path(parts[0])
        val size = store.imageSizes[path] ?: (0 to 0) // measured at upload, for URLs sent without a size
        Img(path, parts.getOrNull(1)?.toIntOrNull() ?: size.first, parts.getOrNull(2)?.toIntOrNull() ?: size.second)
    }


    private fun common(post: Post, viewer: User) = mapOf(
        "Address" to post.address, "GiveComment" to post.comments, "GiveDown" to 0, "GiveShare" to post.shares,
        "GiveUp" to post.likes.size, "IsFollow" to viewer.follows.contains(post.author.id),
        "IsGiveUp" to post.likes.contains(viewer.id + "|0"), "IsMy" to (post.author.id == viewer.id),
        "OtherUserID" to post.author.id, "Time" to time(post.created), "UserIcon" to server.url(post.author.image),
        "UserLv" to post.author.level, "UserName" to post.author.nickName
    )

    fun imageList(images: List<Img>) = images.map { mapOf("Url" to server.url(it.url), "Width" to it.width, "Height" to it.height) }

    private fun first(images: List<Img>) = images.firstOrNull()?.let { server.url(it.url) } ?: ""

    private fun texts(post: Post) = mapOf("Title" to post.title, "Content1" to post.content1, "Content2" to post.content2,
        "Content3" to post.content3, "ImageList1" to first(post.images1), "ImageList2" to first(post.images2),
        "ImageWidth" to (post.images1.firstOrNull()?.width ?: 0), "ImageHeight" to (post.images1.firstOrNull()?.height ?: 0))

    private fun dynamic(post: Post, viewer: User) = common(post, viewer) + mapOf(
        "Content" to post.content1, "DynamicID" to post.id, "ImageList" to imageList(post.images1))

    private fun roast(post: Post, viewer: User) = common(post, viewer) + texts(post) + mapOf(
        "ComplaintsID" to post.id, "Tag" to "#" + store.plates[post.board])

    private fun job(post: Post, viewer: User) = common(post, viewer) + texts(post) + mapOf(
        "DemandID" to post.id, "Tag" to (demandTags.getOrNull(post.contentType) ?: ""))

    private fun meet(post: Post, viewer: User) = common(post, viewer) + texts(post) + mapOf(
        "MeetYouID" to post.id, "SelfieImage" to first(post.images1))

    private fun act(post: Post, viewer: User) = common(post, viewer) + mapOf(
        "ActivityAddress" to post.activityAddress, "ActivityID" to post.id, "ActivityTime" to post.activityTime,
        "Brife" to post.brife, "Content" to post.content1, "Image" to server.url(post.image), "Title" to post.title,
        "ActivityStatus" to post.activityStatus, "Interested" to post.interested)
}
