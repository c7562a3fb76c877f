// Part of the backend stand-in (see AlaServer.kt): the state it holds in memory.
package com.evvalor.ala.server

import java.util.UUID

class User(val id: String, val phone: String) {
    var token = ""
    var nickName = ""
    var sex = 0
    var image = ""
    var perfected = false
    var level = 1
    val follows = LinkedHashSet<String>()
    /** 钱包余额（元）与阿拉币 */
    var balance = 0.0
    var coins = 0
    // 我的：资料、精选照片、认证、提现账号、签到、经验、已读消息数
    val created = System.currentTimeMillis()
    var region = ""
    val photos = ArrayList<Pair<String, String>>()
    var idCard = false
    var driving = false
    var enterprise = false
    val authImages = ArrayList<String>()
    var cashAccount = ""
    var cashName = ""
    val signDays = HashSet<String>()
    var experience = 0
    var readMsgs = 0
}

/** A recharge order (Order/CreateRechargeOrder); only the payment gateway's callback could mark it paid. */
class Order(val id: String, val user: User, val price: Double) {
    var paid = false
}

/** A VR house (VRHouse/…): [appointments] holds the ids of the users who booked a viewing. */
class VrHouse(val id: String, val title: String, val releaseName: String, val brife: String, val cover: String,
              val vrImage: String, val vrUrl: String) {
    val appointments = LinkedHashSet<String>()
}

/** A comment (parentId "") or a reply (parentId = the comment's id) under a post of [family]
 *  ("Home", "MeetYou", "Complaints", "Demand", "Activity", "Challenge", "DivineReview"). */
class Comment(val id: String, val family: String, val postId: String, val parentId: String, val author: User,
              val content: String, val image: String) {
    val created = System.currentTimeMillis()
    val likes = LinkedHashSet<String>()
}

/** A wallet record: type 0 cash / 1 coins / 2 experience (task centre); budget 0 income / 1 expense. */
class Record(val userId: String, val type: Int, val budget: Int, val number: String, val brief: String) {
    val created = System.currentTimeMillis()
}

/** An interaction message for [toUserId]: upOrComment 0 like / 1 comment (User/MyMsg). */
class Message(val toUserId: String, val from: User, val upOrComment: Int, val content: String, val objId: String,
              val showType: Int, val image: String) {
    val created = System.currentTimeMillis()
}

class Img(val url: String, val width: Int, val height: Int)

/** A post of any board (ShowType); the fields a board does not use stay empty. */
class Post(val id: String, val board: Int, val author: User) {
    val created = System.currentTimeMillis()
    var title = ""
    var content1 = ""
    var content2 = ""
    var content3 = ""
    var images1 = listOf<Img>()
    var images2 = listOf<Img>()
    var province = ""
    var city = ""
    var region = ""
    var address = ""
    var contentType = 0
    var releaseForm = 0
    var comments = 0
    var shares = 0
    val likes = LinkedHashSet<String>()
    // 活动
    var activityAddress = ""
    var activityTime = ""
    var brife = ""
    var image = ""
    var activityStatus = 0
    var interested = 0
    /** 活动报名：截止时间（yyyy-MM-dd HH:mm，空为不限）、名额（0为不限）、费用与已有的报名 */
    var activityEndTime = ""
    var userCount = 0
    var userPrice = ""
    val signUps = ArrayList<SignUp>()
    // 挑战参赛作品（board 10，parentId = 挑战id）与神评话题（board 12）的视频
    var video = ""
    var parentId = ""
}

/** An activity sign-up (Activity/ActivitySignUp). */
class SignUp(val user: User, val name: String, val phone: String, val count: Int)

/** A report (Sys/Report): objType 0 post / 1 comment / 2 reply, reportType 0-10, showType = the board. */
class Report(val userId: String, val objId: String, val objType: Int, val reportType: Int, val showType: String)

class Store {
    val users = LinkedHashMap<String, User>()

    /** The SMS gateway is a host: the code "sent" to each phone is kept here, where a test can read it. */
    val smsCodes = HashMap<String, String>()

    /** The system config row (Home/GetSysConfig). */
    val config = linkedMapOf(
        "KF" to "客服微信：service01",
        "About" to "https://www.site.example/about.html",
        "BaoLiao" to "爆料联系客服微信：service01",
        "ShareImage" to "",
        "AdvertImage" to "",
        "AdvertUrl" to "",
        "StartImage" to ""
    )

    val posts = ArrayList<Post>()
    val comments = ArrayList<Comment>()
    val records = ArrayList<Record>()
    val messages = ArrayList<Message>()
    val reports = ArrayList<Report>()
    /** Pixel sizes of uploaded images by their path ("/upload/…"), measured when kept. */
    val imageSizes = HashMap<String, Pair<Int, Int>>()
    val orders = ArrayList<Order>()

    /** The VR houses (VRHouse/VRIndex); their images are kept under /upload/ by MineApi. */
    val vrHouses = listOf(
        VrHouse("1", "滨江花园 三室两厅", "阿拉房产", "南北通透 近地铁", "/upload/vr-cover-1.png", "/upload/vr-1.png",
            "https://vr.tour.example/house/1"),
        VrHouse("2", "城东新苑 两室一厅", "阿拉房产", "精装修 拎包入住", "/upload/vr-cover-2.png", "/upload/vr-2.png",
            "https://vr.tour.example/house/2")
    )
    /** 挑战 (ChallengeApi.kt): the running one is the last; its entries are posts of board 10. */
    val challenges = ArrayList<ChallengeEvent>()
    /** 神评话题 (ChallengeApi.kt), oldest first; each wraps a post of board 12. */
    val topics = ArrayList<Topic>()
    private var nextId = 1

    fun newId() = (nextId++).toString()

    fun post(id: String): Post? = posts.firstOrNull { it.id == id }

    /** The replies to a comment, oldest first. */
    fun replies(comment: Comment) = comments.filter { it.parentId == comment.id }

    /** The boards (Home/GetAllPlate): ShowType to name, in tab order. */
    val plates = linkedMapOf(
        0 to "动态", 1 to "福利", 2 to "闲聊", 3 to "种草机", 4 to "美妆", 5 to "辣妈", 6 to "顺风路", 7 to "找工作",
        8 to "租房", 9 to "遇见你", 10 to "挑战", 11 to "活动", 12 to "神评", 13 to "大转盘", 14 to "悬赏"
    )

    /** The boards a user may post to (Home/GetReleasePlate), with their icon order. */
    val releasePlates = listOf(0, 2, 3, 4, 5, 6, 7, 8, 9, 14)

    fun userByToken(token: String): User? = if (token.isEmpty()) null else users.values.firstOrNull { it.token == token }

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    fun newUser(phone: String): User {
        val user = User((10000 + users.size + 1).toString(), phone)
        users[user.id] = user
        return user
    }

    fun newToken(user: User): String {
        user.token = UUID.randomUUID().toString().replace("-", "")
        return user.token
    }
}
