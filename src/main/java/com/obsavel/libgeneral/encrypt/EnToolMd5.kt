package com.obsavel.libgeneral.encrypt

import java.security.MessageDigest

object EnToolMd5 {
    /** The middle 16 hex digits of the text's MD5. */
    fun hashEncode16(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray())
        return digest.joinToString("") { "%02x".format(it) }.substring(8, 24)
    }
}
