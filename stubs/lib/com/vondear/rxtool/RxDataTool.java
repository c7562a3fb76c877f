// Stand-in for the RxTool library's data helpers (com.vondear.rxtool.RxDataTool): decimal rounding only.
package com.vondear.rxtool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RxDataTool {

    /** value (a number or its text) rounded half-up to digit decimals, as plain text ("2.35" for "2.345", 2). */
    public static String getRoundUp(Object value, int digit) {
        BigDecimal d = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(String.valueOf(value).trim());
        return d.setScale(digit, RoundingMode.HALF_UP).toPlainString();
    }
}
