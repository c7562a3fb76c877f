/*
 * Maps report-reason labels to numeric type codes 0 to 10, which valuesOf looks up by exact label
 * text.
 */
package com.evvalor.ala.util

enum class ReportValue(private val type: Int, private val txt: String) {
    ZERO(0, "低俗色情"),
    ONE(1, "违法行为"),
    TWO(2, "垃圾广告"),
    THREE(3, "侮辱谩骂"),
    FOUR(4, "政治敏感"),
    FIVE(5, "未成年有害行为"),
    SIX(6, "不尊重女性"),
    SEVEN(7, "引战、制造冲突"),
    EIGHT(8, "恶意诋毁"),
    NINE(9, "刷水/骗赞"),
    TEN(10, "感官不适");

    companion object {
        fun valuesOf(txt: String): Int {
            // Text with no matching label falls back to ZERO's code, so an empty string gives 0,
            // the same as 低俗色情.
            var typ = ZERO.type
            for (i in 0 until values().size) {
                if (txt == values()[i].txt) {
                    typ = values()[i].type
                    break
                }
            }
            return typ
        }
    }
}
