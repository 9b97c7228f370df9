/*
 * Runs one remote image job from start to finish as a suspend call on the IO dispatcher, under a
 * timeout. It uploads multipart image parts, looks up the job result using the key the upload
 * returns, and then downloads the produced file. Both public entry points hand off to one private
 * pipeline; they differ only in whether the caller supplies the upload path. Analytics events
 * named in AiServiceOptions are sent at each stage, and once more at the end for a timeout, a
 * failure or the elapsed seconds.
 */
package com.sysalor.aiservice.repository.volcano

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.util.addParts
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutAppUtil
import com.sysalor.aiservice.util.analysis
import com.sysalor.aiservice.util.log
import com.sysalor.net.RetrofitClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class ImageEngineRepository {

    companion object {
        const val TAG = "AiService"

        /**
         * The lazy delegate builds the shared instance on first access only, and the class can
         * still be constructed directly.
         */
        val INSTANCE: ImageEngineRepository by lazy {
            ImageEngineRepository()
        }
    }

    /**
     * The declared type is nullable, but the body always returns a bean because a timeout is
     * turned into AiServiceResultBean.Fail() at the end.
     */
    private suspend fun startService(
        url: String,
        options: AiServiceOptions,
        multipart: Multipart
    ): AiServiceResultBean? {
        return withContext(Dispatchers.IO) {
            val beginTime = System.currentTimeMillis()
            log(TAG, "超时时间" + options.timeout)
            // If the timeout elapses, the block is cancelled and this value is null, which the
            // checks below treat as the timeout case.
            val aiServiceResultBean = withTimeoutOrNull(options.timeout) {
                try {
                    ServiceApis.updateServiceUUID(multipart.aiFunType())
                    //开始处理上传
                    analysis(AIServiceLib.context, options.startServiceAnal)
                    val uploadUrl = ServiceApis.getUrl(url, multipart.aiFunType())
                    val builder = ServiceConfigs.getPublicMultipartBodyBuilder()
                    builder.addParts(multipart.getMultipartBodyParts())
                    log(TAG, "开始上传图片")
                    val uploadRsp = RetrofitClient.getInstance()
                        .create(ApiService::class.java)
                        .uploadImageToService0(
                            uploadUrl,
                            builder.build().parts
                        )
                    // The upload content is used as the lookup key, so an empty key is sent to the
                    // else branch even when the code is SUCCESS.
                    if (uploadRsp.code == ErrorCode.SUCCESS && uploadRsp.content.isNotEmpty()) {
                        //成功上传,开始排队处理
                        analysis(AIServiceLib.context, options.uploadSuccessAnal)
                        log(
                            TAG, "上传图片成功，进入排队，" +
                                    " 开始获取图片-----"
                        )
                        //获取目标图片
                        val aiServiceResult = ServiceApis.getServiceResultByKey(
                            uploadRsp.content,
                            multipart.aiFunType()
                        )
                        // A failed lookup bean is returned unchanged, with its own error code and
                        // no download.
                        if (aiServiceResult.errorCode == ErrorCode.SUCCESS) {
                            //排队成功，开始获取图片
                            analysis(AIServiceLib.context, options.successGetResultAnal)
                            //开始下载
                            val fileName =
                                CutoutAppUtil.getUrlFileName(aiServiceResult.contentPath)
                            log(TAG, "获取图片链接成功开始下载")
                            // When no file name can be taken from the link, an empty name is
                            // passed instead of null.
                            val localPath = ServiceApis.downloadFile(
                                aiServiceResult.contentPath,
                                fileName ?: ""
                            )

                            if (localPath != null) {
                                log(TAG, "图片下载完成")
                                analysis(AIServiceLib.context, options.endServiceAnal)
                            } else {
                                // This labeled return leaves the timeout block early, so
                                // endServiceAnal is not sent and contentPath keeps the remote
                                // link.
                                return@withTimeoutOrNull AiServiceResultBean(ErrorCode.OTHER_ERROR, "download failed", "")
                            }
                            // On success contentPath now holds the local file path, not the remote
                            // link.
                            aiServiceResult.contentPath = localPath
                            aiServiceResult
                        } else {
                            aiServiceResult
                        }
                    } else {
                        //上传失败
                        log(TAG, "上传成功:message :" + uploadRsp.message)
                        log(TAG, "服务器排队失败")
                        AiServiceResultBean(uploadRsp.code, uploadRsp.message, "")
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the timeout still reaches withTimeoutOrNull and
                    // yields null, instead of being caught by the Throwable handler below and
                    // reported as OTHER_ERROR.
                    throw e
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Any other failure, including a failed request, becomes an OTHER_ERROR result
                    // instead of propagating to the caller.
                    AiServiceResultBean(ErrorCode.OTHER_ERROR, e.message ?: "", "")
                }
            }
            // Exactly one of these three branches runs: timeout, non-success, or success.
            if (aiServiceResultBean == null) {
                analysis(AIServiceLib.context, options.timeoutAnal)
            }
            if (aiServiceResultBean != null && aiServiceResultBean.errorCode != ErrorCode.SUCCESS) {
                analysis(AIServiceLib.context, options.jobFailAnal)
            }
            if (aiServiceResultBean != null && aiServiceResultBean.errorCode == ErrorCode.SUCCESS) {
                //成功获取任务，上报耗时
                val time = (System.currentTimeMillis() - beginTime).toDouble() / 1000
                // rint rounds to the nearest whole second and sends ties to even, so 2500 ms gives
                // 2 and 3500 ms gives 4, producing an event such as prefix_耗时_4.
                val timeAnal = Math.rint(time).toInt()
                analysis(AIServiceLib.context, "${options.jobTimePrefixAnal}_耗时_${timeAnal}")
            }
            return@withContext aiServiceResultBean ?: AiServiceResultBean.Fail()
        }
    }

    suspend fun startEnergyService(
        url: String,
        options: AiServiceOptions,
        multipart: Multipart
    ): AiServiceResultBean? {
        // The caller's URL is passed unchanged and resolved against the fun type inside the
        // pipeline.
        return startService(url, options,multipart)
    }


    suspend fun startVolcanoService(
        options: AiServiceOptions,
        multipart: Multipart
    ): AiServiceResultBean? {
        // Uses the fixed relative upload path, which the pipeline resolves through getUrl.
        return startService("v4/upload",options,multipart)
    }
}
