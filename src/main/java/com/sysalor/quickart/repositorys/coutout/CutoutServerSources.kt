package com.sysalor.quickart.repositorys.coutout

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Path
import android.os.Build
import com.sysalor.quickart.App
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.wysaid.nativePort.CGEFaceTracker
import java.io.ByteArrayOutputStream
import java.util.Locale

/** The parameters that each request to the app's servers carries. */
object NetParams {
    fun addParams(params: MutableMap<String, String>) {
        val app = App.getApp()
        params["package"] = app.packageName
        params["lang"] = Locale.getDefault().language
        params["os"] = "android"
        params["osVersion"] = Build.VERSION.SDK_INT.toString()
    }
}

private val cutoutClient by lazy { OkHttpClient() }

/** Uploads the picture as PNG with the parameters to the cut-out server; emits its answer's text. */
class CutoutUploadSource(
    private val bitmap: Bitmap,
    private val params: Map<String, String>,
    private val uploadUrl: String
) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (key, value) -> addFormDataPart(key, value) }
            addFormDataPart("file", "image.png", png.toRequestBody())
        }.build()
        cutoutClient.newCall(Request.Builder().url(uploadUrl).post(body).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("upload failed: ${response.code}")
            emitter.onNext(response.body!!.string())
            emitter.onComplete()
        }
    }
}

/** The upload's answer ({"code":0,"data":"<task id>"}) to the task id; another code is an error. */
object ResultMapper {
    val mapper = Function<String, ObservableSource<String>> { answer ->
        val json = JSONObject(answer)
        if (json.optInt("code", -1) == 0) Observable.just(json.getString("data"))
        else Observable.error(IllegalStateException(json.optString("msg")))
    }
}

/**
 * Fetches the cut-out of a task from the download address, asking again (at most 10 times, a
 * second apart) while the server answers that it isn't ready; the picture is scaled to the source's size.
 */
class CutoutDownloadMapper(
    private val repository: ServiceCutoutImageRepository,
    private val source: Bitmap
) : Function<String, ObservableSource<Bitmap>> {
    override fun apply(taskId: String): ObservableSource<Bitmap> = Observable.fromCallable {
        var result: Bitmap? = null
        while (result == null) {
            repository.requestCount++
            val request = Request.Builder().url(repository.downloadUrl + taskId).build()
            val bitmap = cutoutClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
            }
            if (bitmap != null) {
                result = Bitmap.createScaledBitmap(bitmap, source.width, source.height, true)
            } else if (repository.requestCount >= 10) {
                throw IllegalStateException("cutout not ready")
            } else {
                Thread.sleep(1000)
            }
        }
        result
    }
}

/** On an error the stream goes on with the picture that was passed in. */
class FallbackSupplier(private val bitmap: Bitmap) : Function<Throwable, ObservableSource<Bitmap>> {
    override fun apply(error: Throwable): ObservableSource<Bitmap> = Observable.just(bitmap)
}

/** Refines the cut-out inside the path's trimap: the matte of the selection, laid into the current cut-out. */
class ManualRefineSource(
    private val selectedBitmap: Bitmap,
    private val trimap: Bitmap,
    private val currentBitmap: Bitmap,
    private val smoothRadius: Float,
    private val path: Path
) : SingleOnSubscribe<Bitmap> {
    override fun subscribe(emitter: SingleEmitter<Bitmap>) {
        val tracker = CGEFaceTracker.createFaceTracker()
        try {
            val matte = tracker.manualMatting(App.getApp(), selectedBitmap, trimap)
            val refined = tracker.getForeground(selectedBitmap.copy(Bitmap.Config.ARGB_8888, true), matte)
            val result = currentBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = android.graphics.Canvas(result)
            canvas.clipPath(path)
            canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(refined, 0f, 0f, android.graphics.Paint().apply {
                if (smoothRadius > 0) maskFilter = android.graphics.BlurMaskFilter(smoothRadius, android.graphics.BlurMaskFilter.Blur.NORMAL)
            })
            emitter.onSuccess(result)
        } finally {
            tracker.release()
        }
    }
}
