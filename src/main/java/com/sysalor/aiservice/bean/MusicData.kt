package com.sysalor.aiservice.bean

/**
 * A text-to-music job's music: the server's link to it (musicUrl), the key to poll for it
 * (musicKey), where it was saved on this device (musicLocalPath), and why the job failed
 * (otherErrorCode).
 */
data class MusicData(
    var duration: Int = 0,
    var musicUrl: String? = null,
    var musicKey: String? = null,
    var musicLocalPath: String? = null,
    var otherErrorCode: String? = null,
)

/** The music as the map that a job's state carries; empty without music. */
fun MusicData?.toMap(): Map<String, Any?> = this?.let {
    mapOf(
        "duration" to it.duration,
        "musicUrl" to it.musicUrl,
        "musicKey" to it.musicKey,
        "musicLocalPath" to it.musicLocalPath,
        "otherErrorCode" to it.otherErrorCode,
    )
} ?: emptyMap()
