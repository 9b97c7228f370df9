package com.sysalor.googlepay.api

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.sysalor.googlepay.GooglePayLib
import timber.log.Timber

/** The pay server's request settings: the device's id, the store channel, test server or not. */
object AppConstants {
    val uuId: String
        get() = EnjoyStaInternal.getInstance().getUuid(false) ?: ""

    const val channelName = "GOOGLEPLAY"

    const val isSit = false
}

/** The pay library's hold on the app (its context). */
object AppState {
    val appInfo: GooglePayLib
        get() = GooglePayLib
}

/** Logs of the pay server's requests. */
object HttpLogUtils {
    fun d(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }
}

/**
 * The request key is derived from a seed by code that is hidden with the key; it is not rebuilt
 * here, so the derived key is empty and no request is encrypted or sent (the purchase stays in the
 * local store and a verification answers "not verified").
 */
@Suppress("UNUSED_PARAMETER")
fun String.deriveKey(rounds: Int, charsetName: String): String = ""
