/*
 * Runs one video or GIF export of a MediaDatabase timeline and reports its outcome to
 * iExportListener on the main thread. startExportVideo creates an EnMediaController with this
 * object as its listener, then starts a thread that loads the timeline, works out size, frame rate
 * and bitrates, and starts the export. Engine callbacks come back through the onExport* methods.
 * These update shared state (exportProgress, the draft result flag, the FxConfig hardware flags,
 * the mediamanager lists) and post each event through mHandler. If an error mentions the hardware
 * encoder, the controller is rebuilt and the export restarts without hardware encoding.
 */
package com.obsavel.libenjoyvideoeditor

import android.os.Handler
import android.os.Looper

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.effectList
import com.obsavel.libenjoyvideoeditor.database.mediamanager.durationJsonArr
import com.obsavel.libenjoyvideoeditor.util.FileUtil

import hl.productor.aveditor.TimelineContext
import hl.productor.aveditor.ffmpeg.VideoEncSetting
import hl.productor.fxlib.FxConfig

import java.io.Serializable

import org.json.JSONArray

/**
 * 视频导出
 * @param mMediaDB 数据源
 * @param glViewWidth 原始视频画面宽
 * @param glViewHeight 原始视频画面高
 * @param frameRate 帧率
 * @param exportVideoQuality 导出分辨率、码率分级
 * @param bitRate 码率系数
 */

class EnVideoExport(
    private var mMediaDB: MediaDatabase,
    private var glViewWidth: Int = 0,
    private var glViewHeight: Int = 0,
    private var frameRate: Int = 0,
    private var exportVideoQuality: Int = 1,
    private var bitRate: Int = 1,
    private var outPutPath: String,
    private var isGifExport: Boolean = false,
    private var iExportListener: IExportListener
) : IExportListener, Serializable {
    /**
     * Posts every listener call to the main looper. After a successful finish it is set to null,
     * so later posts from this instance are skipped by the safe calls.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    private lateinit var mediaController: EnMediaController

    // 导出进度
    private var exportProgress = 0

    /**
     * Creating the controller happens on the caller thread, so mediaController is set when this
     * returns. Loading the data and starting the export run on a new thread, so this method does
     * not wait for the export.
     */
    fun startExportVideo() {
        exportProgress = 0

        mMediaDB.initVideoExportEnCode()
        mediaController =
            EnMediaController(glViewWidth, glViewHeight, this)
        Thread(Runnable {
            mediaController.refreshExportData(mMediaDB)

            // GIF导出固定使用8帧,并保留到后续重置导出
            if (isGifExport) {
                // The field itself is overwritten, so a later restart in resetEnMediaController
                // also encodes the GIF at 8 fps.
                frameRate = 8
            }
            val fps: Int = frameRate
            // For example, 1920 x 1080 gives about 1.78, and getExportSizeFromResMode turns that
            // ratio and the quality level into the output size.
            val ratio = 1.0f * glViewWidth / glViewHeight
            val size = VideoEncSetting.getExportSizeFromResMode(
                ratio,
                exportVideoQuality, isGifExport
            )
            //创建导出参数
            val videoExportParams = TimelineContext.ExportSettings(size.width, size.height, fps)
            //是否硬编
            videoExportParams.setHwEncoder(FxConfig.video_hw_decode_enable)
            //视频分辨率
            videoExportParams.videoEncSetting.width = size.width
            videoExportParams.videoEncSetting.height = size.height
            //码率控制模式及crf值
            videoExportParams.videoEncSetting.rcmode = 0
            // resetEnMediaController and EnVideoReverseExport use the same rcmode and crf values.
            videoExportParams.videoEncSetting.crf = 22
            //根据导出等级取码率值，用于硬编
            videoExportParams.videoEncSetting.hwbitrate =
                VideoEncSetting.getExportHwDefaultBitrateFromMode(exportVideoQuality, bitRate, fps)
            //根据导出等级取码率值，用于软编
            videoExportParams.videoEncSetting.swbitrate =
                VideoEncSetting.getExportSwDefaultBitrate(size.width, size.height, fps)

            // Only the path and GIF mode are added to the settings here. Progress and results come
            // back through the IExportListener methods below.
            mediaController.timelineContext.export(
                videoExportParams.setPath(outPutPath).setGIFMode(isGifExport)
            )
        }).start()
    }

    /**
     * Repeats the setup of startExportVideo on the thread that delivered the error, without
     * calling initVideoExportEnCode. Hardware encoding stays on only if forceSoftEnc is false and
     * the FxConfig flag is set.
     */
    private fun resetEnMediaController(forceSoftEnc: Boolean, forceSoftDec: Boolean) {
        // Resetting to 0 lets the restarted export's progress pass the increasing-only check in
        // onExportUpdateProcess.
        exportProgress = 0

        // 先释放旧对象再重新创建
        releaseEnMediaController()
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)

        mediaController.refreshExportData(mMediaDB)

        val fps: Int = frameRate

        val ratio = 1.0f * glViewWidth / glViewHeight
        val size = VideoEncSetting.getExportSizeFromResMode(
            ratio,
            exportVideoQuality, isGifExport
        )
        //创建导出参数
        val videoExportParams = TimelineContext.ExportSettings(size.width, size.height, fps)
        //是否硬编
        videoExportParams.setHwEncoder(!forceSoftEnc && FxConfig.video_hw_decode_enable)
        //视频分辨率
        videoExportParams.videoEncSetting.width = size.width
        videoExportParams.videoEncSetting.height = size.height
        //码率控制模式及crf值
        videoExportParams.videoEncSetting.rcmode = 0
        videoExportParams.videoEncSetting.crf = 22
        //根据导出等级取码率值，用于硬编
        videoExportParams.videoEncSetting.hwbitrate =
            VideoEncSetting.getExportHwDefaultBitrateFromMode(exportVideoQuality, bitRate, fps)
        //根据导出等级取码率值，用于软编
        videoExportParams.videoEncSetting.swbitrate =
            VideoEncSetting.getExportSwDefaultBitrate(size.width, size.height, fps)

        mediaController.timelineContext.export(
            videoExportParams.setPath(outPutPath).setGIFMode(isGifExport)
        )
    }

    private fun releaseEnMediaController() {
        mediaController.releaseExport()
    }

    private fun resetExportVideo(exInfo: String) {
        // Only error text containing this encoder name causes a restart. Every other error is only
        // forwarded.
        if (exInfo.contains("HardwareVideoEncoder")) {
            resetEnMediaController(true, false)
        }
    }

    /*
     * 停止导出视频
     */
    fun stopExportVideo() {
        try {
            // If startExportVideo never ran, reading mediaController throws. The exception is
            // printed and swallowed, and onExportStop does not run.
            mediaController.timelineContext.abortExport()
            onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 数据释放
     */
    private fun releaseExportData() {
        // Puts both hardware flags back to their backup values before the controller is released.
        FxConfig.video_hw_encode_enable = FxConfig.video_hw_encode_enable_bak
        FxConfig.video_hw_decode_enable = FxConfig.video_hw_decode_enable_bak
        releaseEnMediaController()
    }


    /**
     * 导出异常重回
     */
    override fun onExportUnException(exInfo: String) {
        // The restart, if any, happens before the error is posted, so the listener hears about the
        // error after the new export has begun.
        resetExportVideo(exInfo)
        //交给导出的人处理
        mHandler?.post {
            iExportListener.onExportUnException(exInfo)
        }
    }

    /**
     * 导出进度
     */
    override fun onExportUpdateProcess(progress: Int) {
        // Progress only moves forward. With exportProgress at 40, a report of 35 is dropped and 41
        // is posted. The posted lambda reads the field when it runs, so it may show a newer value.
        if (progress > exportProgress) {
            exportProgress = progress
            mHandler?.post {
                iExportListener.onExportUpdateProcess(exportProgress)
            }
        }
    }

    /**
     * 导出停止
     */
    override fun onExportStop() {
        releaseExportData()
        // A flag of 0 becomes -1 here and 1 on finish. Any other value is left as it is.
        if (mMediaDB.isDraftExportSuccessful == 0) {
            mMediaDB.isDraftExportSuccessful = -1
        }
        // Removes whatever was written to the output path.
        FileUtil.deleteAll(outPutPath)
        mHandler?.post {
            iExportListener.onExportStop()
        }
    }

    /**
     * 导出成功
     */
    override fun onExportFinish(path: String) {
        releaseExportData()
        if (mMediaDB.isDraftExportSuccessful == 0) {
            mMediaDB.isDraftExportSuccessful = 1
        }
        // Clears the module-level duration and effect data held in mediamanager.
        durationJsonArr = JSONArray()
        effectList.clear()
        mHandler?.post {
            // Reports outPutPath, not the path argument passed in.
            iExportListener.onExportFinish(outPutPath)
            // Remove all pending callbacks and messages, then drop the handler
            mHandler?.removeCallbacksAndMessages(null)
            // From here on, mHandler?.post does nothing for this instance.
            mHandler = null
        }

    }

}
