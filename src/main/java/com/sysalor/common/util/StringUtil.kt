package com.sysalor.common.util

/** Checks of text the user types. */
object StringUtil {
    /** Whether the text is a mainland China mobile number: 11 digits starting 13 to 19. */
    @JvmStatic
    fun compPhone(text: String?): Boolean = text != null && Regex("^1[3-9]\\d{9}$").matches(text)
}
