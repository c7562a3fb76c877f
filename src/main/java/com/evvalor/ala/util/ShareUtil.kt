package com.evvalor.ala.util

import android.app.Activity
import android.content.Intent

/**
 * 分享链接：交给系统的分享面板（微信、QQ等应用在其中）
 */
object ShareUtil {

    fun shareLink(activity: Activity, title: String, text: String, url: String, imageUrl: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "$title\n$text\n$url")
            if (imageUrl.isNotEmpty()) putExtra(Intent.EXTRA_TITLE, imageUrl)
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"))
    }
}
