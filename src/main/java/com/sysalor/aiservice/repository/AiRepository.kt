/*
 * Runs the text-to-music job against the remote service and reports its progress through a
 * callback that receives a state code and an optional MusicData. textToMusic goes through upload,
 * waiting for the result by key, parsing the JSON result and downloading the audio, all on the IO
 * dispatcher under one timeout. textToMusicMaking enters the same path at the waiting step with a
 * key it already holds, and textToMusicDownloading runs only the download step. Failure paths send
 * STATE_FAIL with a short code in otherErrorCode, and the suspend functions return the parsed
 * MusicData or null when none was parsed. getResult turns a state code and its MusicData into a
 * map whose keys depend on the state.
 */
package com.sysalor.aiservice.repository

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.util.addParts
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.bean.MusicData
import com.sysalor.aiservice.bean.toMap
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.repository.multipart.energy.TextToMusicMultipartImpl
import com.sysalor.aiservice.util.analysis
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import com.google.mlkit.vision.mediapipe.pose.Uy.PpzRCnemjTiMsP
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

object AiRepository {

    /**
     * State codes passed as the first callback argument and read back by getResult, which picks
     * the map keys from them.
     */
    private const val STATE_SUCCESS = "1"
    private const val STATE_UPLOADING = "2"
    private const val STATE_MAKING = "3"
    private const val STATE_DOWNLOADING = "4"
    private const val STATE_FAIL = "5"
    private const val STATE_CANCEL = "6"

    /**
     * Failure codes placed in MusicData.otherErrorCode on STATE_FAIL so the receiver can tell a
     * timeout, an unparsable result, a failed download, a failed upload and any other error apart.
     */
    private const val TIME_OUT = "t404"
    private const val DATA_ERROR = "d403"
    private const val DOWNLOAD_ERROR = "d404"
    private const val UPLOAD_ERROR = "u404"
    private const val OTHER_ERROR = "o404"

    /**
     * Writes to Timber only when AIServiceLib.isDebug is set.
     */
    fun log(tag: String, message: String) {
        if (AIServiceLib.isDebug) Timber.tag(tag).d(message)
    }

    /**文生音乐*/
    suspend fun textToMusic(
        requestType: String,
        songStyle: String,
        songDescription: String,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "文生音乐_成功率_上传",
            "文生音乐_成功率_上传成功",
            successGetResultAnal = "文生音乐_成功率_服务器完成",
            endServiceAnal = "文生音乐_成功率_成功",
            timeoutAnal = "文生音乐_成功率_超时退出",
            funName = "文生音乐",
            failAnal = "文生音乐_成功率_失败",
            timeout = 600000L,
        ),
        callback: (state: String, musicData: MusicData?) -> Unit,
    ): MusicData? = withContext(Dispatchers.IO) {
        // One timeout covers upload and waiting for the result but not the later download, because
        // the download runs in the let block after this one returns. With the default options the
        // limit is 600000 ms, which is ten minutes.
        withTimeoutOrNull(options.timeout) {
            try {
                ServiceApis.updateServiceUUID()
                val multipart = TextToMusicMultipartImpl(requestType, songStyle, songDescription, options)
                // The upload sends STATE_UPLOADING first; on success its data field carries the
                // key used to fetch the result.
                val uploadResult = uploadToService("v3/texttomusic", multipart, options, callback)
                if (uploadResult.code == ErrorCode.SUCCESS && !uploadResult.data.isNullOrEmpty()) {
                    analysis(options.uploadSuccessAnal)
                    log(PpzRCnemjTiMsP.flcYwOr, "上传成功，进入排队， 开始获取回答消息-----")
                    // The non-null assertion holds because the condition above already checked
                    // that data is neither null nor empty.
                    val musicResult = process(uploadResult.data!!, multipart.aiFunType(), callback)
                    if (musicResult.errorCode == ErrorCode.SUCCESS) {
                        analysis(options.successGetResultAnal)
                        analysis(options.endServiceAnal)
                        musicResult
                    } else {
                        // STATE_FAIL goes out here, and the returned bean keeps the service's
                        // error code, so the let block below sends no second failure.
                        callback(STATE_FAIL, MusicData(0, otherErrorCode = OTHER_ERROR))
                        AiServiceResultBean(errorCode = musicResult.errorCode, errorMessage = musicResult.errorMessage, data = "")
                    }
                } else {
                    callback(STATE_FAIL, MusicData(0, otherErrorCode = UPLOAD_ERROR))
                    log(PpzRCnemjTiMsP.flcYwOr, "上传成功:message :${uploadResult.message}")
                    log(PpzRCnemjTiMsP.flcYwOr, "服务器排队失败")
                    AiServiceResultBean(errorCode = uploadResult.code, errorMessage = uploadResult.message ?: "", data = "")
                }
            } catch (e: Throwable) {
                // The timeout arrives as a CancellationException subclass, so it must be rethrown
                // for withTimeoutOrNull to yield null and for cancellation of the caller to take
                // effect.
                if (e is CancellationException) throw e
                log(PpzRCnemjTiMsP.flcYwOr, e.message.toString())
                e.printStackTrace()
                callback(STATE_FAIL, MusicData(0, otherErrorCode = OTHER_ERROR))
                AiServiceResultBean.Fail()
            }
        }.let {
            var musicData: MusicData? = null
            // A null result means the timeout fired before the block finished.
            if (null == it) {
                analysis(options.timeoutAnal)
                callback(STATE_FAIL, MusicData(0, otherErrorCode = TIME_OUT))
                //超时
            } else if (it.errorCode == ErrorCode.SUCCESS && it.data.isNotEmpty()) {
                try {
                    // A JSON parse error leaves musicData null, which leads to the DATA_ERROR
                    // callback below.
                    musicData = Gson().fromJson(it.data, MusicData::class.java)
                } catch (e: Throwable) {
                    //解析出错
                }
                // The lambda ends in an if without else and so returns Unit, which means the elvis
                // branch runs only when musicData is null, not when the download fails.
                musicData?.let { music ->
                    val localPath = download(music.musicUrl ?: "", callback)
                    // An empty path means download has already sent its own STATE_FAIL, so nothing
                    // more is sent here.
                    if (localPath.isNotEmpty()) {
                        music.musicLocalPath = localPath
                        callback(STATE_SUCCESS, music)
                    }
                } ?: callback(STATE_FAIL, MusicData(0, otherErrorCode = DATA_ERROR))
            }
            // The returned MusicData is null on timeout, on any failure before parsing, and on a
            // parse error. If only the download failed, it is returned without a local path.
            musicData
        }
    }


    /**
     * Resumes a job whose upload already produced key: it skips the upload and its analytics and
     * starts at the waiting step. The multipart object is built only to supply the function type.
     */
    suspend fun textToMusicMaking(
        requestType: String,
        songStyle: String,
        songDescription: String,
        key: String,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "文生音乐_成功率_上传",
            "文生音乐_成功率_上传成功",
            successGetResultAnal = "文生音乐_成功率_服务器完成",
            endServiceAnal = "文生音乐_成功率_成功",
            timeoutAnal = "文生音乐_成功率_超时退出",
            funName = "文生音乐",
            failAnal = "文生音乐_成功率_失败",
            timeout = 600000L,
        ),
        callback: (state: String, musicData: MusicData?) -> Unit,
    ): MusicData? = withContext(Dispatchers.IO) {
        withTimeoutOrNull(options.timeout) {
            try {
                ServiceApis.updateServiceUUID()
                val multipart = TextToMusicMultipartImpl(requestType, songStyle, songDescription, options)
                val musicResult = process(key, multipart.aiFunType(), callback)
                if (musicResult.errorCode == ErrorCode.SUCCESS) {
                    analysis(options.successGetResultAnal)
                    analysis(options.endServiceAnal)
                    musicResult
                } else {
                    callback(STATE_FAIL, MusicData(0, otherErrorCode = OTHER_ERROR))
                    AiServiceResultBean(errorCode = musicResult.errorCode, errorMessage = musicResult.errorMessage, data = "")
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown for the same reason as in textToMusic; other errors are
                // reported without being logged.
                if (e is CancellationException) throw e
                callback(STATE_FAIL, MusicData(0, otherErrorCode = OTHER_ERROR))
                AiServiceResultBean.Fail()
            }
        }.let {
            var musicData: MusicData? = null
            if (null == it) {
                analysis(options.timeoutAnal)
                callback(STATE_FAIL, MusicData(0, otherErrorCode = TIME_OUT))
                //超时
            } else if (it.errorCode == ErrorCode.SUCCESS && it.data.isNotEmpty()) {
                try {
                    musicData = Gson().fromJson(it.data, MusicData::class.java)
                } catch (e: Throwable) {
                    //解析出错
                }
                musicData?.let { music ->
                    val localPath = download(music.musicUrl ?: "", callback)
                    if (localPath.isNotEmpty()) {
                        music.musicLocalPath = localPath
                        callback(STATE_SUCCESS, music)
                    }
                } ?: callback(STATE_FAIL, MusicData(0, otherErrorCode = DATA_ERROR))
            }
            musicData
        }
    }

    /**
     * Runs only the download step for a MusicData that already holds musicUrl. It returns the same
     * object, which gains musicLocalPath only when the download succeeds.
     */
    suspend fun textToMusicDownloading(
        musicData: MusicData,
        callback: (state: String, musicData: MusicData?) -> Unit,
    ) = withContext(Dispatchers.IO) {
        val localPath = download(musicData.musicUrl ?: "", callback)
        if (localPath.isNotEmpty()) {
            musicData.musicLocalPath = localPath
            callback(STATE_SUCCESS, musicData)
        }
        musicData
    }

    /**
     * 上传并获取key
     */
    private suspend fun uploadToService(
        api: String,
        multipart: Multipart,
        options: AiServiceOptions,
        callback: (state: String, musicData: MusicData?) -> Unit
    ): AIServiceBean = withContext(Dispatchers.IO) {
        // The uploading state and the start analytics event come before the request is built, so
        // both still fire if building or sending throws.
        callback(STATE_UPLOADING, null)
        analysis(options.startServiceAnal) //开始调用服务
        val url = ServiceApis.getUrl(api)
        val multipartBodyBuilder = ServiceConfigs.getPublicMultipartBodyBuilder()
        // The shared public parts come first in the builder, and the function's own parts are
        // appended after them. Only the built part list is sent, not the body.
        multipartBodyBuilder.addParts(multipart.getMultipartBodyParts())
        RetrofitClient.getInstance()
            .create(ApiService::class.java)
            .uploadToService(url, multipartBodyBuilder.build().parts)
    }

    /**
     * 获取结果
     */
    private suspend fun process(
        key: String,
        aiFunc: AiFunAction,
        callback: (state: String, musicData: MusicData?) -> Unit,
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // STATE_MAKING carries a MusicData holding only the key, so the receiver can keep the key
        // and later resume through textToMusicMaking.
        val musicData = MusicData(0, musicKey = key)
        callback(STATE_MAKING, musicData)
        ServiceApis.getServiceResultByKey(key, aiFunc)
    }

    /**
     * 下载获取本地
     */
    private suspend fun download(
        musicUrl: String,
        callback: (state: String, musicData: MusicData?) -> Unit
    ): String = withContext(Dispatchers.IO) {
        // An empty URL is reported as DATA_ERROR and a failed download as DOWNLOAD_ERROR. In both
        // cases the function returns an empty string, which callers treat as failure.
        if (musicUrl.isEmpty()) {
            callback(STATE_FAIL, MusicData(0, otherErrorCode = DATA_ERROR))
        } else {
            // The file name is the current time in milliseconds followed by .mp3, so it changes
            // with each call.
            val localPath = ServiceApis.downloadFile(musicUrl, "${System.currentTimeMillis()}${".mp3"}", subFolder = "txt2music")
            if (localPath.isNullOrEmpty()) {
                callback(STATE_FAIL, MusicData(0, otherErrorCode = DOWNLOAD_ERROR))
            } else {
                return@withContext localPath
            }
        }
        ""
    }

    /**
     * Every known state puts taskID and state into the map. STATE_MAKING adds dataID from the key,
     * or an empty string when data or its key is null, and the success, downloading and failure
     * states add the music map. A state outside the six constants yields an empty map.
     */
    fun getResult(taskID: String, state: String, data: MusicData?): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        when (state) {
            STATE_SUCCESS -> {
                //成功
                map["music"] = data.toMap()
                map["taskID"] = taskID
                map["state"] = state
            }
            STATE_UPLOADING -> {
                //上传
                map["taskID"] = taskID
                map["state"] = state
            }
            STATE_MAKING -> {
                //等待队列
                map["taskID"] = taskID
                map["dataID"] = data?.musicKey ?: ""
                map["state"] = state
            }
            STATE_DOWNLOADING -> {
                //本地获取
                map["taskID"] = taskID
                map["music"] = data.toMap()
                map["state"] = state
            }
            STATE_FAIL -> {
                //失败
                map["taskID"] = taskID
                map["music"] = data.toMap()
                map["state"] = state
            }
            STATE_CANCEL -> {
                //取消
                map["taskID"] = taskID
                map["state"] = state
            }
        }
        return map
    }

}
