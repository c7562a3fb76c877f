// Part of the backend stand-in (see AlaServer.kt): the Mine area — profile and page photos, verification, follows and
// fans, messages, wallet and coins (check-in, exchange, recharge orders, Alipay account, withdrawal), task centre and
// VR houses (User/…, Upload/UpUserPage, Upload/UpUserAuth, Order/…, VRHouse/…).
package com.evvalor.ala.server

import com.evvalor.ala.server.AlaServer.ApiError
import com.evvalor.ala.server.AlaServer.Request
import com.google.gson.Gson
import java.awt.Color
import java.awt.GradientPaint
import java.awt.image.BufferedImage
import java.io.File
import java.net.URLEncoder
import java.security.KeyPairGenerator
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

class MineApi(private val server: AlaServer) {

    private val store = server.store

    companion object {
        const val MAX_PHOTOS = 6
        const val MAX_NAME = 8
        /** 签到奖励的阿拉币与经验；1元兑换的阿拉币 */
        const val SIGN_COINS = 10
        const val SIGN_EXPERIENCE = 5
        const val COINS_PER_YUAN = 10
        /** 每次点赞、评论、分享、打赏得到的经验（任务中心） */
        const val UP_SCORE = 1
        const val COMMENT_SCORE = 2
        const val SHARE_SCORE = 2
        const val REWARD_SCORE = 5
    }

    /** The merchant key the recharge orders are signed with (RSA2, as the Alipay order string asks). */
    private val merchantKey by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    init {
        seedVrImages()
        // 资料
        server.route("User/Info") { req -> info(req.me()) }
        server.route("User/HomePage") { req -> detail(req.me(), req.me()) }
        server.route("User/OtherPage") { req ->
            detail(store.users[req.param("otherUserID")] ?: throw ApiError(AlaServer.FAIL, "用户不存在"), req.me())
        }
        server.route("User/UpdateForName") { req ->
            val name = req.param("name").trim()
            if (name.isEmpty()) throw ApiError(AlaServer.FAIL, "昵称不能为空")
            if (name.length > MAX_NAME) throw ApiError(AlaServer.FAIL, "昵称不能超过${MAX_NAME}个字")
            name.also { req.me().nickName = it }
        }
        server.route("User/UpdateForSex") { req ->
            val sex = req.param("t")
            if (sex != "0" && sex != "1") throw ApiError(AlaServer.FAIL, "性别错误")
            sex.also { req.me().sex = it.toInt() }
        }
        server.route("User/UpdateForRegion") { req ->
            val region = req.param("region").trim()
            if (region.isEmpty()) throw ApiError(AlaServer.FAIL, "请选择地区")
            region.also { req.me().region = it }
        }
        server.route("Upload/UpUserPage") { req ->
            val me = req.me()
            if (req.files.isEmpty()) throw ApiError(AlaServer.FAIL, "请选择图片")
            if (me.photos.size + req.files.size > MAX_PHOTOS) throw ApiError(AlaServer.FAIL, "最多上传${MAX_PHOTOS}张照片")
            req.files.map { server.keep(it) }.onEach { me.photos.add(store.newId() to it) }.map { server.url(it) }
        }
        server.route("User/DelForImage") { req ->
            val photos = req.me().photos
            if (!photos.removeIf { it.first == req.param("imageID") }) throw ApiError(AlaServer.FAIL, "图片不存在")
            "已删除"
        }
        // 认证：图片先传（返回相对路径），再提交（App传完整地址）
        server.route("Upload/UpUserAuth") { req ->
            if (req.int("type", -1) !in 0..2) throw ApiError(AlaServer.FAIL, "认证类型错误")
            listOf(server.keep(req.files.firstOrNull() ?: throw ApiError(AlaServer.FAIL, "请选择图片")))
        }
        server.route("User/AuthIdCard") { req ->
            auth(req, req.me().idCard, "positiveImage", "sideImage") { idCard = true }
        }
        server.route("User/AuthDriving") { req -> auth(req, req.me().driving, "positiveImage") { driving = true } }
        server.route("User/AuthEnterprise") { req -> auth(req, req.me().enterprise, "positiveImage") { enterprise = true } }
        // 关注/粉丝、消息
        server.route("User/MyFollowOrFans") { req ->
            val me = req.me()
            val people = if (req.param("type") == "0") me.follows.mapNotNull { store.users[it] }
            else store.users.values.filter { it.follows.contains(me.id) }
            page(req, people.reversed()) {
                mapOf("UserName" to it.nickName, "UserIcon" to server.url(it.image), "UserLv" to it.level,
                    "OtherUserID" to it.id, "IsFollow" to me.follows.contains(it.id))
            }
        }
        server.route("User/MyMsg") { req ->
            val mine = store.messages.filter { it.toUserId == req.me().id }
            req.me().readMsgs = mine.size
            page(req, mine.reversed()) {
                mapOf("Image" to server.url(it.image), "ObjID" to it.objId, "ShowType" to it.showType,
                    "UpOrComment" to it.upOrComment, "Content" to it.content, "UserName" to it.from.nickName,
                    "UserID" to it.from.id, "UserImage" to server.url(it.from.image), "CreateTime" to time(it.created))
            }
        }
        // 钱包与阿拉币
        server.route("User/MyWallet") { req ->
            val me = req.me()
            val type = if (req.param("type") == "1") 1 else 0
            records(req, type) + mapOf("Balance" to me.balance, "Currency_AL" to me.coins)
        }
        server.route("User/SignUp") { req ->
            val me = req.me()
            if (!me.signDays.add(day())) throw ApiError(AlaServer.FAIL, "今天已经签到过了")
            me.coins += SIGN_COINS
            store.records.add(Record(me.id, 1, 0, SIGN_COINS.toString(), "签到"))
            gainExperience(me, SIGN_EXPERIENCE, "签到")
            "签到成功，获得${SIGN_COINS}阿拉币"
        }
        server.route("User/ExchangeALB") { req ->
            val me = req.me()
            val price = req.param("price").toIntOrNull()
            if (price == null || price <= 0) throw ApiError(AlaServer.FAIL, "请输入正确的兑换金额")
            if (price > me.balance) throw ApiError(AlaServer.FAIL, "余额不足")
            me.balance = cents(me.balance - price)
            me.coins += price * COINS_PER_YUAN
            store.records.add(Record(me.id, 0, 1, money(price.toDouble()), "兑换阿拉币"))
            store.records.add(Record(me.id, 1, 0, (price * COINS_PER_YUAN).toString(), "余额兑换"))
            "兑换成功"
        }
        server.route("User/BinDingAccount") { req ->
            val account = req.param("Account").trim()
            val name = req.param("Name").trim()
            if (name.isEmpty() || account.isEmpty()) throw ApiError(AlaServer.FAIL, "请填写姓名和支付宝账号")
            req.me().cashAccount = account
            req.me().cashName = name
            "绑定成功"
        }
        server.route("User/CreateCash") { req ->
            val me = req.me()
            if (me.cashAccount.isEmpty()) throw ApiError(AlaServer.FAIL, "请先绑定支付宝账号")
            val price = amount(req.param("price"))
            if (price > me.balance) throw ApiError(AlaServer.FAIL, "不能提现大于账户余额")
            me.balance = cents(me.balance - price)
            store.records.add(Record(me.id, 0, 1, money(price), "提现到支付宝"))
            "提现申请已提交"
        }
        // 充值：下单，再取支付参数；订单只有支付平台回调后才算支付，这里不会发生
        server.route("Order/CreateRechargeOrder") { req ->
            Order("R" + store.newId(), req.me(), amount(req.param("price"))).also { store.orders.add(it) }.id
        }
        server.route("Order/OrderPay") { req ->
            val order = store.orders.firstOrNull { it.id == req.param("orderid") && it.user === req.me() }
                ?: throw ApiError(AlaServer.FAIL, "订单不存在")
            if (order.paid) throw ApiError(AlaServer.FAIL, "订单已支付")
            if (req.param("payType") == "1") wxPayReq(order) else aliOrderInfo(order)
        }
        server.route("User/MyTask") { req ->
            val me = req.me()
            records(req, 2) + mapOf("LV" to me.level, "LVScore" to me.experience, "NextLV" to nextLevel(me),
                "Progress" to me.experience.toFloat() / nextLevel(me), "UpScore" to UP_SCORE,
                "CommentScore" to COMMENT_SCORE, "ShareScore" to SHARE_SCORE, "RewardScore" to REWARD_SCORE)
        }
        // VR房源
        server.route("VRHouse/VRIndex") { req ->
            page(req, store.vrHouses) {
                mapOf("VRCoverImage" to server.url(it.cover), "Title" to it.title, "ReleaseName" to it.releaseName,
                    "ReleaseIcon" to "", "Brife" to it.brife, "Browse" to it.appointments.size, "HouseID" to it.id)
            }
        }
        server.route("VRHouse/VRDetail") { req ->
            val house = house(req)
            mapOf("VRURL" to house.vrUrl, "VRImage" to server.url(house.vrImage), "Title" to house.title,
                "ReleaseName" to house.releaseName, "ReleaseIcon" to "", "Brife" to house.brife, "HouseID" to house.id)
        }
        server.route("VRHouse/VRAppointment") { req ->
            if (!house(req).appointments.add(req.me().id)) throw ApiError(AlaServer.FAIL, "您已预约过该房源")
            "预约成功"
        }
    }

    private fun info(user: User): Map<String, Any> = mapOf(
        "Image" to server.url(user.image), "Sex" to user.sex, "VIP" to 0, "Lv" to user.level, "NickName" to user.nickName,
        "InviteCode" to "ALA" + user.id, "IsNewMsg" to (store.messages.count { it.toUserId == user.id } > user.readMsgs),
        "IsSign" to user.signDays.contains(day()), "Integration" to user.experience, "FollowCount" to user.follows.size,
        "DynamicCount" to store.posts.count { it.author === user },
        "FansCount" to store.users.values.count { it.follows.contains(user.id) },
        "Phone" to user.phone, "IsCashAccount" to user.cashAccount.isNotEmpty()
    )

    private fun detail(user: User, viewer: User) = info(user) + mapOf(
        "IsMy" to (user === viewer), "IsFollow" to viewer.follows.contains(user.id), "Regin" to user.region,
        "CreateTime" to time(user.created), "IsIDCard" to user.idCard, "IsEnterprise" to user.enterprise,
        "IsDriving" to user.driving,
        "ImageList" to user.photos.map { (id, path) -> mapOf("Image" to server.url(path), "ImageID" to id) }
    )

    /** Records a verification: every named image must be a file this server keeps; the state is set at once. */
    private fun auth(req: Request, done: Boolean, vararg images: String, set: User.() -> Unit): String {
        if (done) throw ApiError(AlaServer.FAIL, "您已认证")
        val paths = images.map { server.path(req.param(it)) }
        if (!paths.all(server::kept))
            throw ApiError(AlaServer.FAIL, "请上传认证照片")
        req.me().authImages.addAll(paths)
        req.me().set()
        return "认证已提交"
    }

    private fun house(req: Request) = store.vrHouses.firstOrNull { it.id == req.param("HouseID") }
        ?: throw ApiError(AlaServer.FAIL, "房源不存在")

    private fun records(req: Request, type: Int): Map<String, Any> =
        page(req, store.records.filter { it.userId == req.me().id && it.type == type }.reversed()) {
            mapOf("Brief" to it.brief, "Budget" to it.budget, "CreateTime" to time(it.created), "Type" to it.type,
                "Number" to it.number)
        }

    private fun <T> page(req: Request, list: List<T>, item: (T) -> Any): Map<String, Any> {
        val (items, next) = req.page(list)
        return mapOf("IsNext" to next, "List" to items.map(item))
    }

    private fun nextLevel(user: User) = user.level * 100

    private fun gainExperience(user: User, points: Int, brief: String) {
        user.experience += points
        store.records.add(Record(user.id, 2, 0, points.toString(), brief))
        while (user.experience >= nextLevel(user)) user.level++
    }

    /** A positive amount in 元 with at most two decimals. */
    private fun amount(text: String): Double {
        val value = if (text.matches(Regex("\\d+(\\.\\d{1,2})?"))) text.toDouble() else 0.0
        if (value <= 0) throw ApiError(AlaServer.FAIL, "请输入正确的金额")
        return value
    }

    private fun cents(value: Double) = Math.round(value * 100) / 100.0

    private fun money(value: Double) = String.format("%.2f", value)

    private fun day() = SimpleDateFormat("yyyy-MM-dd").format(Date())


    /** The signed order string that Alipay's PayTask.payV2 takes (app pay, RSA2). */
    private fun aliOrderInfo(order: Order): String {
        val biz = Gson().toJson(mapOf("out_trade_no" to order.id, "total_amount" to money(order.price),
            "subject" to "钱包充值", "product_code" to "QUICK_MSECURITY_PAY"))
        // app_id is a fixed value, and merchantKey is a new key pair made at first use in each
        // run. Alipay verifies the RSA2 sign with the public key registered for the real app, so
        // only the layout of this string follows Alipay's.
        val params = sortedMapOf("app_id" to "2021000000000000", "biz_content" to biz, "charset" to "utf-8",
            "method" to "alipay.trade.app.pay", "notify_url" to server.baseUrl + "/api/Order/AliNotify",
            "sign_type" to "RSA2", "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "version" to "1.0")
        val content = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        return (params + ("sign" to sign(content))).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    /** The WeChat Pay request (util/pay/WxPayReq) as a JSON string. */
    private fun wxPayReq(order: Order): String {
        // prepayId is made up here from the order id and the clock, whereas WeChat Pay returns the
        // real one from its own order call. WeChat also signs app-pay requests either with the API
        // key (v2) or with RSA over fields joined by newlines (v3), not over this sorted key=value
        // string.
        val req = mapOf("appId" to "YOUR_WX_APP_ID", "nonceStr" to UUID.randomUUID().toString().replace("-", ""),
            "partnerId" to "1900000109", "prepayId" to "wx" + order.id + System.currentTimeMillis(),
            "timeStamp" to (System.currentTimeMillis() / 1000).toString())
        val content = req.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return Gson().toJson(req + ("sign" to sign(content)))
    }

    private fun sign(content: String): String = Signature.getInstance("SHA256withRSA").run {
        initSign(merchantKey.private)
        update(content.toByteArray())
        Base64.getEncoder().encodeToString(sign())
    }

    /** The VR houses' cover and panorama images are files this server keeps. */
    private fun seedVrImages() {
        store.vrHouses.forEachIndexed { i, house ->
            listOf(house.cover to (400 to 300), house.vrImage to (1600 to 400)).forEach { (path, size) ->
                val file = File(server.uploadDir, path.removePrefix("/upload/"))
                if (file.isFile) return@forEach
                val image = BufferedImage(size.first, size.second, BufferedImage.TYPE_INT_RGB)
                image.createGraphics().apply {
                    paint = GradientPaint(0f, 0f, Color(70 + 60 * i, 130, 180), size.first.toFloat(), 0f, Color(240, 200, 120))
                    fillRect(0, 0, size.first, size.second)
                    dispose()
                }
                ImageIO.write(image, "png", file)
            }
        }
    }
}
