package com.evvalor.ala.util

import kotlin.random.Random

object RadomUtil {
    /**
    * 返回长度为length的随机字符串
     */
    fun getRandomString(length: Int): String{
        val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random
        val buff = StringBuffer()
        repeat(length) {
            // 62 equals the length of str (26 + 26 + 10), so every character can be picked; change
            // both together. A length of zero or less gives an empty string.
            buff.append(str[random.nextInt(62)])
        }
        return buff.toString()
    }
}
