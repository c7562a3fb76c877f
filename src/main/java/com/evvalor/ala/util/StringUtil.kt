package com.evvalor.ala.util

import android.content.Context

object StringUtil {

    /**
     * 读取assets下的文本文件
     */
    fun getJsonStrFromAssets(ctx: Context, name: String): String =
        ctx.assets.open(name).bufferedReader().use { it.readText() }

    /**
     * 把一段html包成适配手机宽度的完整页面，图片不超过屏幕宽
     */
    fun getHtmlTxt(html: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "<style>img{max-width:100%;height:auto;}body{margin:0;padding:8px;word-wrap:break-word;}</style>" +
                "</head><body>$html</body></html>"
}
