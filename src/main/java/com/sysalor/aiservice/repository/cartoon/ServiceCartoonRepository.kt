/*
 * Builds the server-side cartoon effect pipeline as an RxJava Observable. The call logs the
 * request, resets `state`, resolves the endpoint URL and records an upload event. It then chains
 * an upload source, a flattening step and a mapping step. The mapping step receives both the
 * original bitmap and this repository. Errors resume through a function that also holds the
 * original bitmap.
 */
package com.sysalor.aiservice.repository.cartoon

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.util.analysis
import io.reactivex.Observable
import io.reactivex.internal.operators.observable.ObservableCreate
import timber.log.Timber

/**
 * 卡通特效工具
 */
class ServiceCartoonRepository {

    companion object {
        const val TAG = "卡通特效"

        val INSTANCE: ServiceCartoonRepository by lazy { ServiceCartoonRepository() }
    }

    /**
     * 卡通特效制作
     */
    @Deprecated(
        message = "请更改为使用协程版本方法",
        replaceWith = ReplaceWith("AIServiceLib.getEnergyService().cartoon(bitmap, aiServiceOptions)")
    )
    fun serviceCartoon(bitmap: Bitmap): Observable<Bitmap> {
        Timber.tag(TAG).d("使用服务器进行卡通特效制作")
        // Resets the shared counter before each request; callers reaching it through the single
        // lazy INSTANCE share one value across concurrent calls.
        state = 0

        val url = ServiceApis.getUrl("v1/animeAvatar")

        analysis(AIServiceLib.context, "卡通图片上传")

        // Passing false and Int.MAX_VALUE to each flatMap makes the first error end the stream at
        // once and puts no limit on concurrent inner sources.
        return ObservableCreate(CartoonUploadOnSubscribe(bitmap, url))
            .flatMap(CartoonResultFlattener.INSTANCE, false, Int.MAX_VALUE)
            .flatMap(CartoonResultMapper(bitmap, this), false, Int.MAX_VALUE)
            .onErrorResumeNext(CartoonOutputFunction(bitmap))
    }

    /**
     * Handed to CartoonResultMapper through `this`, so it is visible to the mapping step after
     * serviceCartoon sets it to 0.
     */
    var state = 0
}
