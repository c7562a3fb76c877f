/*
 * Corrects the text of an amount EditText after an edit so it stays a valid money value. It
 * removes a lone leading point and a leading zero that is not followed by a point. It also limits
 * the integer part to length digits and the decimals to pointer_length digits. The text and cursor
 * are rewritten in place, and the leading-character checks return right after their correction.
 */
package com.evvalor.ala.util

import android.text.TextUtils
import android.widget.EditText

object EditTextMoneyUtil {

    /**
     * Scratch state shared by every call, meaningful only within one call.
     */
    private var curSelection : Int = 0
    private var number : String = ""
    private const val POINTER = "."
    private const val ZERO = "0"


    /**
     * 金额格式输入
     *
     * @param editText
     */

        fun keepTwoDecimals(editText: EditText, length: Int, pointer_length: Int) {
             number = editText.text.toString()
            if (number.length == 1) {
                val firstChar = number.substring(0, 1)
                if (TextUtils.equals(firstChar, POINTER)) {
                    editText.setText("")
                    return
                }
            }
            if (number.length > 1) {
                //判断第一个字符是否为0
                val firstChar = number.substring(0, 1)
                if (TextUtils.equals(firstChar, ZERO)) { //如果第一个字符为0，  判断第二字符是不是小数点 如果不是不让输入，如果是就让输入
                    val secondChar = number.substring(1, 2)
                    if (!TextUtils.equals(secondChar, POINTER)) {
                        val substring = number.substring(0, 1)
                        editText.setText(substring)
                        editText.setSelection(editText.length())
                        return
                    }
                }
            }
            // When no decimals are allowed, a typed point is removed by dropping the last
            // character; for example, "12." becomes "12".
            if (pointer_length == 0) {
                if (number.contains(".")) {
                    editText.setText(number.substring(0, number.length - 1))
                    editText.setSelection(editText.length())
                    return
                }
            }
            // Kotlin's split keeps trailing empty parts, so "12." still gives two parts and is
            // checked here. Text with two points gives three parts and falls to the else branch.
            val strings = number.split(".").toTypedArray()
            if (strings.size == 2) { //只有抱过有一个"." 得时候字符串才能拆分成2个
                //判断小数点后面输入的是否大于XXX位
                if (strings[1].length > pointer_length) {
                    curSelection = editText.selectionEnd
                    // Keeps the integer part, the point and pointer_length decimals; with
                    // pointer_length 2, "12.345" becomes "12.34".
                    editText.setText(number.substring(0, strings[0].length + 1 + pointer_length))
                    editText.setSelection(
                    if (curSelection > number.length) number.length else curSelection
                    )
                }
                //判断小数点前面输入得是否大于XXX位
                if (strings[0].length > length) {
                    curSelection = editText.selectionEnd
                    // Drops the character at index length; with length 6, "1234567.1" becomes
                    // "123456.1".
                    editText.setText(number.substring(0, length) + number.substring(length + 1))
                    editText.setSelection(if (curSelection <= length) curSelection else length)
                }
            } else {
                //没有键入小鼠点
                if (editText.length() > length) {
                    if (number.contains(".")) {
                        return
                    }
                    curSelection = editText.selectionEnd
                    editText.setText(number.substring(0, length))
                    editText.setSelection(if (curSelection <= length) curSelection else length)
                }
            }
        }

}
