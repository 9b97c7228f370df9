package com.sysalor.common.util

/** Tests of text against patterns. */
object PatternUtil {
    /** Whether the text is a whole number written in digits only ("4", "012"). */
    @JvmStatic
    fun isNumberRegex(text: String?): Boolean = text != null && Regex("[0-9]+").matches(text)
}
