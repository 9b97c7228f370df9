package com.sysalor.common.util

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Blowfish with a key per server: the signed "decrypt" field of the login and account requests is
 * encrypted with it, and the server decrypts it with the same key.
 */
enum class BlowfishManager(private val key: String) {
    BRIDGELI_CN("bridgeli_cn");

    fun encryptString(text: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decryptString(text: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "Blowfish"))
    }
}
