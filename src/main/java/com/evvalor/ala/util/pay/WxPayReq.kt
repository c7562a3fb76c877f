package com.evvalor.ala.util.pay

/**
 * Fields for a WeChat payment request; timeStamp is kept as a string, 10 digits for seconds.
 */
data class WxPayReq(
    val appId: String,//公众账号ID
    val nonceStr: String,//随机字符串
    val partnerId: String,//商户号
    val prepayId: String,//预支付ID
    val timeStamp: String,//时间戳（10位）
    val sign: String//签名
)
