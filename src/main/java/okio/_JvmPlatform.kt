/*
 * Maps okio's internal helpers onto JVM calls: UTF-8 decoding and encoding of byte arrays, and a
 * lock wrapper that delegates to kotlin.synchronized.
 */
package okio

import kotlin.text.Charsets.UTF_8

@PublishedApi
internal fun ByteArray.toUtf8String() = String(this, UTF_8)

internal fun String.asUtf8ToByteArray(): ByteArray = toByteArray(charset = UTF_8)

@JvmName("synchronized_")
internal inline fun <R> synchronized(lock: Any, block: () -> R): R {
    return kotlin.synchronized(lock, block)
}
