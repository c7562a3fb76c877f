package com.evvalor.ala.util

import kotlin.random.Random

object RadomUtil {
    /**
    * 返回长度为length的随机字符串
     */
    fun getRandomString(length: Int): String{
        val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val buff = StringBuffer()
        repeat(length) {
            // A length of zero or less gives an empty string.
            buff.append(str[Random.nextInt(str.length)])
        }
        return buff.toString()
    }
}
