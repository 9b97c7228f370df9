/*
 * Turns the server's answer to an upload into the result link of the job it started: it reads the
 * job key, waits for the job under that key, and emits the link, or an error when either step
 * fails.
 */
package com.sysalor.aiservice.repository.cutout.reactive

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AIServiceBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking

/** The step after an upload: waits for the job that the answer's key names and emits its result link. */
class UploadFunctions(private val action: AiFunAction) : Function<AIServiceBean, ObservableSource<String>> {

    override fun apply(bean: AIServiceBean): ObservableSource<String> {
        // The key is content, else data, else empty; e.g. content "" and data "k1" give "k1".
        val key = bean.content.ifEmpty { bean.data ?: "" }
        if (bean.code != ErrorCode.SUCCESS || key.isEmpty()) {
            return Observable.error(IllegalStateException("upload failed: ${bean.code} ${bean.message}"))
        }
        // Blocks the calling thread until the job result returns.
        val result = runBlocking { ServiceApis.getServiceResultByKey(key, action) }
        return if (result.errorCode == ErrorCode.SUCCESS && result.data.isNotEmpty()) {
            Observable.just(result.data)
        } else {
            Observable.error(IllegalStateException("job failed: ${result.errorCode} ${result.errorMessage}"))
        }
    }

    companion object {
        @JvmField
        val unwrap = UploadFunctions(AiFunAction.CUTOUT)
    }
}
