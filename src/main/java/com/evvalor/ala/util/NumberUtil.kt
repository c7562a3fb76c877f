/*
 * Does decimal arithmetic and display formatting on numbers passed as strings, using BigDecimal so
 * no binary floating-point error creeps in. add, sub and mul fold their arguments left to right,
 * while div walks them in reverse. format and formatNumberToNormal both go through formatNumber,
 * which truncates to at most four decimals, formats with DecimalFormat and strips trailing zeros.
 * An unparsable string makes the arithmetic methods throw NumberFormatException.
 */
package com.evvalor.ala.util

import android.text.TextUtils

import java.math.BigDecimal
import java.text.DecimalFormat

object NumberUtil {

    /**
     * 格式化数值为普通数值
     *
     * @param value 原始的数字
     */
    fun formatNumberToNormal(value: Double): String {
        // toPlainString avoids exponent form, so 1.0E-5 reaches formatNumber as "0.000010".
        return formatNumber(BigDecimal.valueOf(value).toPlainString())
    }


    /**
     * 获取精度后的数字（多余的小数位直接截掉）
     */
    fun cutTwo(number: String, mantissa: Int): String {
        // a counts the digits after the first dot, and is 0 when there is none or the dot comes
        // first; "3.14159" with mantissa 2 has a = 5 and is cut to length 7 - 5 + 2 = 4, giving
        // "3.14", truncated rather than rounded.
        val a = if (number.indexOf(".") > 0) number.length - number.indexOf(".") - 1 else 0;
        var strTemp = number
        if (a > mantissa) {
            strTemp = number.substring(0, number.length - a + mantissa);
        }
        return strTemp;
    }


    /**
     * 加法：
     *
     * @param str 每一项都是您相加的字符串
     * @return 两个数的和
     */
    fun add(vararg str: String): BigDecimal {
        // With no arguments the sum is 0.
        var bigDecimal = BigDecimal.ZERO;
        for (i in str.indices) {
            bigDecimal = bigDecimal.add(BigDecimal(str[i]));
        }
        return bigDecimal;
    }


    /**
     * 减法：
     *
     * @param str 每一项都是您相减的字符串
     * @return 两个数的差
     *
     */
    fun sub(vararg str: String): BigDecimal {
        // 从第一项起，减去其后的每一项：sub("10", "3") 得 7
        var bigDecimal = BigDecimal(str.firstOrNull() ?: "0");
        for (i in 1 until str.size) {
            bigDecimal = bigDecimal.subtract(BigDecimal(str[i]));
        }
        return bigDecimal;
    }


    /**
     * 乘法
     *
     * @param str 每一项都是您相乘的字符串
     * @return 两个数的积
     *
     */
    fun mul(vararg str: String): BigDecimal {
        // With no arguments the product is 1.
        var bigDecimal = BigDecimal.ONE;
        for (i in str.indices) {
            bigDecimal = bigDecimal.multiply(BigDecimal(str[i]));
        }
        return bigDecimal;
    }

    /**
     * 除法
     *
     * @param str 每一项都是您相除的字符串 例如：除数/被除数，但计算时它的计算是：被除数/除数
     * @param scale 保留多少位小数
     * @return 两个数的商
     * */
    fun div(scale: Int = DEF_DIV_SCALE, vararg str: String): BigDecimal {
        // The array is reversed in place and each item divides the running result, rounded HALF_UP
        // to scale at every step: ("10", "4") runs 4 / 1 = 4, then 10 / 4 = 2.5000000000, so two
        // items yield first / second.
        var bigDecimal = BigDecimal.ONE;
        if (scale >= 0) {
            str.reverse();
            for (item in str) {
                val data = BigDecimal(item);
                // A zero item returns 0 at once, so ("5", "0") gives 0 instead of throwing
                // ArithmeticException.
                if (data.compareTo(BigDecimal.ZERO) == 0) {
                    return BigDecimal.ZERO;
                }
                bigDecimal = BigDecimal(item).divide(bigDecimal, scale, BigDecimal.ROUND_HALF_UP);
            }
            return bigDecimal;
        } else {
            throw IllegalArgumentException("The scale must be a positive integer or zero");
        }
    }


    fun div(vararg str: String): BigDecimal {
        return div(DEF_DIV_SCALE, *str);
    }

    /**
     * 四舍五入：
     *
     * @param v 需要四舍五入的字符串
     * @param scale 保留几位小数点
     * @return 四舍五入后的数值
     *
     */
    fun round(v: String, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero");
        }
        val b = BigDecimal(v);
        // Dividing by one at the given scale rounds HALF_UP: "2.345" to 2 places gives 2.35, and
        // "-2.345" gives -2.35.
        return b.divide(BigDecimal.ONE, scale, BigDecimal.ROUND_HALF_UP);
    }


    /**
     * 比较大小
     *
     * @param v1 需要被对比的第一个数
     * @param v2 需要被对比的第二个数
     * @return -1代表小于，0代表相等，1代表大于
     *
     */
    fun compareTo(v1: String, v2: String): Int {
        val b1 = BigDecimal(v1);
        val b2 = BigDecimal(v2);
        // compareTo ignores scale, so "1.0" and "1.00" compare as 0.
        return b1.compareTo(b2);
    }


    /**
     * 格式化num  例如：0.00001234
     *
     * @param num
     * @return 普通数值，小数最多保留四位
     */
    fun format(num: String): String {
        return formatNumber(num);
    }


    /**
     * 使用正则表达式去掉多余的.与0
     *
     * @param s 原始字符串
     * @return 无零字符串
     */
    private fun subZeroAndDot(s: String): String {
        var result = s
        // Only strings with a dot are trimmed: "2.500" becomes "2.5" and "2.000" becomes "2",
        // while "100" keeps its zeros.
        if (result.indexOf(".") > 0) {
            //正则表达
            result = result.replace("0+?$".toRegex(), "")
            result = result.replace("[.]$".toRegex(), "")
        }
        return result;
    }

    /**
     * 格式化数值
     *
     * @param num 需要格式化的数字
     * @return 格式化后的字符串
     */
    private fun formatNumber(num: String): String {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        var numA = num;
        var numB = 0;
        if (num.indexOf(".") > 0) {
            numB = numA.length - numA.indexOf(".") - 1;
        }

        // Digits past the fourth decimal are cut, not rounded: "0.00001234" has numB = 8 and dex =
        // 10 - 8 + 4 = 6, leaving "0.0000".
        if (numB > 4) {
            val dex = numA.length - numB + 4
            numA = numA.substring(0, dex);
        }
        // numB is still the original decimal count, so any cut number goes through the
        // four-decimal pattern.
        return formatNumber(numA, numB);

    }


    /**
     * 格式化数值
     *
     * @param num      需要格式化的数字
     * @param position 需要保留的小数位数0不处理，正数表示小数点后需要保留的位数
     * @return 格式化后的字符串
     */
    private fun formatNumber(num: String, position: Int): String {
        var sWithoutZERO = subZeroAndDot(num);

        // An all-zero value such as "0.0000" returns "0" before any parsing.
        if (sWithoutZERO.trim { it <= ' ' } == "0" || TextUtils.isEmpty(num)) {
            return "0";
        }

        // Patterns for three or more decimals add grouping, so "1234.567" at position 3 gives
        // "1,234.567"; DecimalFormat rounds HALF_EVEN and uses the default locale's symbols.
        return when (position) {
            0 -> subZeroAndDot(num);
            1 -> subZeroAndDot(DecimalFormat("#########0.0").format(BigDecimal(num)));
            2 -> subZeroAndDot(DecimalFormat("#########0.00").format(BigDecimal(num)));
            3 -> subZeroAndDot(DecimalFormat("#,###,###,##0.000").format(BigDecimal(num)));
            else -> subZeroAndDot(DecimalFormat("#,###,###,##0.0000").format(BigDecimal(num)));
        }
    }

    /**
     * 定义默认除法保留的小数位数
     */
    private const val DEF_DIV_SCALE = 10

}
