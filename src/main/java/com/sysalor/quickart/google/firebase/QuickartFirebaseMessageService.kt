/*
 * Receives Firebase Cloud Messaging pushes and registration-token changes, with every behavior
 * method implemented in native code reached through JNI. Firebase calls onMessageReceived for
 * incoming messages and onNewToken for new tokens. The private sendNotification and
 * getPendingIntent are also native; they take a title, body and data map, and turn a data map into
 * a PendingIntent. The companion's string values are null in Kotlin and only hold their real
 * values after the class initializer has run.
 */
package com.sysalor.quickart.google.firebase

import Rollingdcc0.DtcLoader
import Rollingdcc0.hidden.Hidden0
import android.app.PendingIntent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class QuickartFirebaseMessageService : FirebaseMessagingService() {

    /**
     * Reusing one notification id such as 1000 makes Android replace a notification already shown
     * under that id rather than add another one.
     */
    val NOTIFICATION_ID = 1000

    /**
     * Firebase invokes this on a background thread for each data message, and for notification
     * messages while the app is in the foreground.
     */
    override external fun onMessageReceived(msg: RemoteMessage)

    private external fun sendNotification(
        title: String?,
        msg: String?,
        data: Map<String, String>?
    )


    /**
     * Unlike sendNotification's nullable data parameter, this map is non-null, so a caller must
     * have a map in hand before asking for an intent.
     */
    private external fun getPendingIntent(messageData: Map<String, String>): PendingIntent

    /**
     * FCM calls this whenever it issues a new registration token, including the first one after
     * install.
     */
    override external fun onNewToken(token: String)

    companion object {
        // Values are assigned by the native class initializer below.
        val DEEP_LINK_TYPE: String? = null
        val CLICK_TYPE: String? = null
        val CLICK_VALUE: String? = null
        val H5_URL: String? = null
        val PIC_URL: String? = null
        val PAGE_ADJUST: String? = null
        val PAGE_CROP: String? = null
        val PAGE_TRANSITION: String? = null
        val PAGE_STICKER: String? = null
        val PAGE_FILTER: String? = null
        val PAGE_MUSIC: String? = null
        val PAGE_SUBTITLE: String? = null
        val PAGE_VOICEOVER_OPEN: String? = null
        val PAGE_TEXT_IMAGE: String? = null
        val PAGE_FILTER_OPEN: String? = null
        val PAGE_MUSIC_OPEN: String? = null
        val PAGE_TRANSITION_OPEN: String? = null
        val PAGE_SUBTITLE_OPEN: String? = null
        val PAGE_COMPRESS: String? = null
        val PAGE_FONT: String? = null
        val PAGE_CAMERA: String? = null
        val PAGE_HOME: String? = null
        val PAGE_VIP: String? = null
        val PAGE_STUDIO: String? = null
        val PAGE_CATE_MUSIC: String? = null
        val PAGE_TEXT2VIDEO: String? = null
        val PAGE_RECALL_VIP: String? = null
        val PAGE_SPEED: String? = null
        val PAGE_EDIT_VIDEO: String? = null
        val PAGE_MUSIC_HOT: String? = null
        val PAGE_FX: String? = null
        val PAGE_COURSE: String? = null
        val PAGE_IMAGE2IMAGE: String? = null
        val PAGE_ARTPHOTO: String? = null
        val PAGE_CARTOON2REAL: String? = null
        val PAGE_PHOTOFUSION: String? = null
        val PAGE_REVERSE: String? = null
        val PAGE_COVER: String? = null
        val PAGE_AITOOLS: String? = null
        val BROWSER_APP_TYPE: String? = null
        val BROWSER_TYPE: String? = null
        val PAGE_UPDATE: String? = null
        val PAGE_INVITE: String? = null
        val PAGE_OVERLAY_OPEN: String? = null
        val PAGE_VIDEO_TO_AUDIO: String? = null
        val PAGE_SLIDESHOW: String? = null
        val PAGE_WATERMARK: String? = null
        val PAGE_PIXELATE: String? = null
        val PAGE_PIP: String? = null
        val PAGE_SCROOLTEXT: String? = null
        val PAGE_TRIM: String? = null
        val PAGE_MATERIAL: String? = null
        val PAGE_FACE: String? = null
        val PAGE_SOUND: String? = null

        // Kotlin compiles a companion init block into the outer class's static initializer, so
        // this runs once before any service method can be called. Native binding comes first, then
        // the call that sets the companion values.
        init {
            DtcLoader.registerNativesForClass(1, QuickartFirebaseMessageService::class.java)
            Hidden0.special_clinit_1_00(QuickartFirebaseMessageService::class.java)
        }
    }
}
