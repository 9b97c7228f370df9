package com.sysalor.quickart.data.sky

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.runBlocking

/** The sky of a photo, for the quick-art replace-sky screen. */
object SkyRepository {

    /**
     * Finds the sky of [bitmap] with the AI service's sky model (which must be loaded) and emits
     * the photo with its sky cut away (transparent), for the new sky to show through; an error
     * when the model finds no sky. Runs on the caller's thread.
     */
    @JvmStatic
    fun detectSky(bitmap: Bitmap, emitter: ObservableEmitter<Bitmap>) {
        val sky = runBlocking { AIServiceWrap.localCutSkyKt(bitmap) }
        if (sky == null || !hasOpaquePixel(sky)) {
            emitter.tryOnError(IllegalStateException("no sky found"))
            return
        }
        val ground = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
        Canvas(ground).drawBitmap(Bitmap.createScaledBitmap(sky, ground.width, ground.height, false), 0f, 0f, paint)
        emitter.onNext(ground)
        emitter.onComplete()
    }

    private fun hasOpaquePixel(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.any { it ushr 24 != 0 }
    }
}
