/*
 * Shared top-level helpers. They sort a BaseResponse into Success or Failure, or pick a success or
 * error block, by comparing its status with ApiConstants.HTTP_SUCCESS. They also read screen size
 * through the context held by RxTool, resolve colors and drawables, and shorten counts. The
 * remaining functions build request data. Map builders turn numbers into strings and put each
 * argument under a fixed server key. Body builders pass arguments by position to entity
 * constructors, so argument order must match those constructors. log and loge have empty bodies,
 * so nothing is printed.
 */
package com.evvalor.ala.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.home.entity.PublishChallengeBody
import com.evvalor.ala.module.home.entity.PublishDynamicBody
import com.evvalor.ala.module.home.entity.PublishMeetBody
import com.evvalor.ala.module.home.entity.PublishMuchBody
import com.evvalor.ala.module.home.entity.PublishRoastBody
import com.evvalor.ala.net.Failure
import com.evvalor.ala.net.HttpResponse
import com.evvalor.ala.net.Success
import com.evvalor.ala.util.ToastyUtil
import com.vondear.rxtool.RxDataTool
import com.vondear.rxtool.RxTool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 对网络请求结果进行统一处理，将请求结果分装成我定义的密封类
 */
fun <T : Any> BaseResponse<T>.convertHttpResponse(): HttpResponse {
    // On success the payload is wrapped in Success. On any other status, result is dropped and
    // only the status code travels in Failure, so callers branch on the sealed type.
    return if (this.status == ApiConstants.HTTP_SUCCESS) {
        Success(this.result)
    } else {
        Failure(this.status)
    }
}

suspend fun executeResponse(
    response: BaseResponse<Any>,
    successBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: suspend CoroutineScope.() -> Unit
) {
    // coroutineScope gives each block a CoroutineScope receiver and does not return until the
    // block and any coroutines it launches finish. Exactly one of the two blocks runs per call.
    coroutineScope {
        if (response.status != ApiConstants.HTTP_SUCCESS) {
            errorBlock()
        } else {
            successBlock()
        }
    }
}

/**
 * 获取屏幕宽
 */
fun getDisplayWidth(): Int {
    // The context comes from RxTool rather than a parameter. The value is the default display's
    // width in pixels, not dp.
    val context = RxTool.getContext()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
}

/**
 * 获取屏幕高
 */
fun getDisplayHeight(): Int {
    // Same lookup as getDisplayWidth, returning heightPixels instead.
    val context = RxTool.getContext()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.heightPixels
}

/**
 * 获取颜色
 */
fun Context.getCol(colorId: Int): Int {
    // ContextCompat picks the right API for the running platform version. An unknown id throws
    // Resources.NotFoundException rather than returning a default.
    return ContextCompat.getColor(this, colorId)
}

/**
 * 获取图片id
 */
fun Context.getDraw(drawRId:Int):Drawable?{
    // The result is nullable, so callers must handle a missing drawable.
    return ContextCompat.getDrawable(this,drawRId)
}

/**
 * 日志输出（当前不输出任何内容）
 */
fun log(message: Any, tag:String = "Ala"){
}

/**
 * Like log, the body is empty, so message and tag are discarded.
 */
fun loge(message: Any, tag:String = "Ala"){
}

/**
 * toast
 */
fun toast(msg:String) {
    // Every toast in this file goes through ToastyUtil, so styling is decided there.
    ToastyUtil.show(msg)
}

/**
 * 将数量转换成k、w表示
 */
fun dealNum(num:Int):String{
    // Integer division truncates before rounding, so 1999 becomes 1 then "k" and 25000 becomes 2
    // then "w". Negative numbers fall into the first range and are not shortened.
    return when(num){
        in Int.MIN_VALUE..999 -> RxDataTool.getRoundUp(num.toString(), 0)
        in 1000..9999 -> "${RxDataTool.getRoundUp((num/1000).toString(), 0)}k"
        else -> "${RxDataTool.getRoundUp((num/10000).toString(), 0)}w"
    }
}

/**
 * 列表 请求参数
 */
fun judgeListMap(
    lng:String="0",
    lat:String="0",
    page:Int,
    pageSize:Int=10,
    keyword:String="-1",
    isMine:Int=0,
    userId:String): Map<String,String> {
    // Key spelling and case are what the server receives. Keyword "-1" and IsMy 0 are the defaults
    // sent when the caller gives none, and userId has no default.
    return hashMapOf(
        "Lng" to lng,
        "Lat" to lat,
        "PageIndex" to page.toString(),
        "PageSize" to pageSize.toString(),
        "Keyword" to keyword,
        "IsMy" to isMine.toString(),
        "otherUserID" to userId)
}

/**
 * Same keys as judgeListMap plus ContentType and RegionKey. dis defaults to "-1" and is sent under
 * RegionKey.
 */
fun judgeJobMap(
    lng:String="0",
    lat:String="0",
    page:Int,
    pageSize:Int=10,
    keyword:String="-1",
    contentType:String,
    isMine:Int=0,
    dis:String="-1",
    userId: String): Map<String, String> {
    return hashMapOf(
        "Lng" to lng,
        "Lat" to lat,
        "PageIndex" to page.toString(),
        "PageSize" to pageSize.toString(),
        "Keyword" to keyword,
        "ContentType" to contentType,
        "IsMy" to isMine.toString(),
        "RegionKey" to dis,
        "otherUserID" to userId)
}

/**
 * 发布 请求参数
 */
fun judgePublishMap(
    content:String,
    lng:String="1.1",
    lat:String="1.1",
    province:String="",
    city:String="",
    region:String="",
    address:String="",
    imageStr:String): Map<String, String> {
    // Coordinates default to "1.1" and the address parts to empty strings, so a caller without
    // location still sends every key.
    return hashMapOf(
        "Content" to content,
        "Lng" to lng,
        "Lat" to lat,
        "Province" to province,
        "City" to city,
        "Region" to region,
        "Address" to address,
        "ImageStr" to imageStr)
}

/**
 * 发布动态
 */
fun getPublishDynamicBody(
    content:String,
    lng:String="1.1",
    lat:String="1.1",
    province:String="",
    city:String="",
    region:String="",
    address:String="",
    imageStr:String): PublishDynamicBody {
    // The body's constructor takes longitude before latitude, like this function's parameters.
    return PublishDynamicBody(content,lng,lat,province,city,region,address,imageStr)
}

/**
 * 发布吐槽
 */
fun getPublishRoastBody(
    title:String,
    content:String,
    lng:String="1.1",
    lat:String="1.1",
    province:String="",
    city:String="",
    region:String="",
    address:String="",
    imageStr:String,
    type:Int): PublishRoastBody {
    // Arguments go by position: title, content, the six location fields, imageStr, then type last.
    return PublishRoastBody(title,content,lng,lat,province,city,region,address,imageStr,type)
}

/**
 * 发布见面
 */
fun getPublishMeetBody(
    title:String,
    content:String,
    lng:String="1.1",
    lat:String="1.1",
    province:String="",
    city:String="",
    region:String="",
    address:String="",
    imageStr:String): PublishMeetBody {
    // Fields this form does not collect are passed as "" or 0 in their fixed constructor
    // positions. Inserting a parameter would shift every later argument.
    return PublishMeetBody(title,content,"","",lng,lat,province,city,region,address,"","",0,0,imageStr)
}

/**
 * 发布 我要参加的各类活动....
 */
fun getPublishMuchBody(
    title:String,
    content1:String,
    content2:String,
    content3:String,
    lng:String="1.1",
    lat:String="1.1",
    province:String="",
    city:String="",
    region:String="",
    address:String="",
    imgUrls1:String,
    imgUrls2:String,
    contentType:Int,
    releaseForm:Int=1): PublishMuchBody {
    // Both image URL strings and contentType follow the location fields. releaseForm is 1 unless
    // the caller overrides it.
    return PublishMuchBody(title,content1,content2,content3,lng,lat,province,city,region,address,imgUrls1,imgUrls2,contentType, releaseForm)
}

/**
 * 发布挑战
 */
fun getPublishChallengeBody(
    cId:String,
    videoUrl:String,
    videoImg:String): PublishChallengeBody {
    return PublishChallengeBody(cId,videoUrl,videoImg)
}

/**
 * 详情获取评论、点赞列表
 */
fun judgeDetailMap(
    detailType:String,
    detailId:String,
    page:Int,pageSize:Int=10): Map<String, String> {
    // detailType becomes the key itself, so the caller chooses which id field is sent. If it
    // equals "pageIndex" or "pageSize", the later entry wins. These paging keys are lowercase,
    // unlike "PageIndex" in the list maps.
    return hashMapOf(
        detailType to detailId,
        "pageIndex" to page.toString(),
        "pageSize" to pageSize.toString())
}

/**
 * 搜索 请求参数
 */
fun judgeSearchMap(
    lng:String="0",
    lat:String="0",
    page:Int,
    pageSize:Int=10,
    keyword:String): Map<String, String> {
    return hashMapOf(
        "Lng" to lng,
        "Lat" to lat,
        "PageIndex" to page.toString(),
        "PageSize" to pageSize.toString(),
        "Keyword" to keyword)
}

/**
 * 评论回复 请求参数
 */
fun judgeCommentOrReply(content:String, objId:String, imageUrl:String): Map<String, String> {
    return hashMapOf(
        "Content" to content,
        "ObjectID" to objId,
        "Image" to imageUrl)
}

/**
 * “粉丝”或“关注” 请求参数
 */
fun judgeFansOrFollow(pageType:Int, pageIndex:Int, pageSize:Int=10): Map<String, String> {
    // pageType is sent as text under "type", for example 2 becomes "2".
    return hashMapOf(
        "type" to pageType.toString(),
        "pageIndex" to pageIndex.toString(),
        "pageSize" to pageSize.toString())
}

/**
 * 仅分页信息 请求参数
 */
fun judgeOnlyPageInfo(pageIndex:Int, pageSize:Int=10): Map<String, String> {
    return hashMapOf(
        "pageIndex" to pageIndex.toString(),
        "pageSize" to pageSize.toString())
}

/**
 * 历史列表 请求参数
 */
fun judgeZuanHistory(
    lng:String="0",
    lat:String="0",
    pageNum:Int,
    pageSize:Int=10,
    keyword: String = "-1"
): Map<String, String> {
    // pageNum is sent under the same PageIndex key that the other list maps use.
    return hashMapOf(
        "Lng" to lng,
        "Lat" to lat,
        "PageIndex" to pageNum.toString(),
        "PageSize" to pageSize.toString(),
        "Keyword" to keyword)
}

/**
 * 邀请报名请求参数
 */
fun judgeSign(
    actId:String,
    name:String,
    tel:String,
    qty:String): Map<String, String> {
    // qty is passed through unchanged as a string under Count, with no numeric check.
    return hashMapOf(
        "ActivityID" to actId,
        "Count" to qty,
        "Name" to name,
        "Phone" to tel)
}

/**
 * 登陆请求参数
 */
fun judgeLogin(
    phone:String,
    code:String,
    lat:Float=0f,
    lng:Float=0f,
    deviceId:String="123"): Map<String, String> {
    // The parameters take lat before lng, but the keys are named, so order does not matter here.
    // Float.toString turns the default 0f into "0.0", and deviceId falls back to "123".
    return hashMapOf(
        "Phone" to phone,
        "Code" to code,
        "Lng" to lng.toString(),
        "Lat" to lat.toString(),
        "ID" to deviceId)
}

/**
 * 编辑资料请求参数
 */
fun judgeInfo(name:String, sex:Int, avatar:String): Map<String, String> {
    return hashMapOf(
        "NickName" to name,
        "Sex" to sex.toString(),
        "Image" to avatar)
}

/**
 * 预约看房请求参数
 */
fun judgeVrOrder(id:String): Map<String, String> {
    return hashMapOf("HouseID" to id)
}

/**
 * 支付请求请求参数
 */
fun judgePay(id:String, payType:Int): Map<String, String> {
    // These keys are lowercase, unlike most maps in this file.
    return hashMapOf(
        "orderid" to id,
        "payType" to payType.toString())
}

/**
 * 绑定账号 请求参数
 */
fun judgeBind(name: String,account:String): Map<String, String> {
    return hashMapOf(
        "Account" to account,
        "Name" to name)
}

/**
 * 点赞 或 钻石 请求参数
 */
fun judgeMoney(id: String,price:String,type: String): Map<String, String> {
    // price is not converted; the caller's string is sent as is.
    return hashMapOf(
        "ObjectID" to id,
        "Price" to price,
        "ShowType" to type)
}

/**
 * 举报 请求参数
 * @param reportType 举报原由
 */
fun judgeReport(objId: String,objType:String, reportType: String,showType:String, remarks: String = "-1"): Map<String, String> {
    // showType is sent under "Type", and remarks defaults to "-1" when none is given.
    return hashMapOf(
        "ObjID" to objId,
        "ObjType" to objType,
        "ReportType" to reportType,
        "Type" to showType,
        "Remarks" to remarks)
}
