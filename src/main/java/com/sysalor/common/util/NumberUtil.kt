package com.sysalor.common.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Numbers as text. */
object NumberUtil {
    /** The value rounded half up to at most [digits] decimals, without trailing zeros ("0.5", "12"). */
    @JvmStatic
    fun maxDigits(digits: Int, value: Float): String =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
