/*
 * Runs the export for a theme-template timeline with the same callback handling as EnVideoExport.
 * The differences: the output size comes from MediaInfoUtil.getExportWidthHeight and is stored for
 * restarts, and all setup and the export call run on the calling thread. Only size, frame rate,
 * GIF mode and the hardware-encoder choice go into ExportSettings; no bitrate or rate-control
 * values are set. Listener calls go through mHandler on the main thread. A hardware-encoder error
 * restarts the export with hardware encoding off, and stop or finish restores the FxConfig flags
 * and releases the controller.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.effectList
import com.obsavel.libenjoyvideoeditor.database.mediamanager.durationJsonArr
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil

import hl.productor.aveditor.TimelineContext
import hl.productor.fxlib.FxConfig

import java.io.Serializable

import org.json.JSONArray

/**
 * 主题模板视频导出逻辑
 */
class EnVideoExportAETheme(
    private var context: Context,
    private var mMediaDB: MediaDatabase,
    private var glViewWidth: Int = 0,
    private var glViewHeight: Int = 0,
    private var frameRate: Int = 0,
    private var exportVideoQuality: Int = 1,
    private var outPutPath: String,
    private var isGifExport: Boolean = false,
    private var iExportListener: IExportListener
) : IExportListener, Serializable {
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    private lateinit var mediaController: EnMediaController

    // 导出进度
    private var exportProgress = 0

    /**
     * Start at the view size and are replaced in startExportVideo. resetEnMediaController reads
     * them so that a restart keeps the same output size.
     */
    private var outputWidth: Int = glViewWidth
    private var outputHeight: Int = glViewHeight

    fun startExportVideo() {
        exportProgress = 0

        mMediaDB.initVideoExportEnCode()

        // Turns the quality level, GIF mode and view size into the encoded width and height.
        val wbean = MediaInfoUtil.getExportWidthHeight(
            exportVideoQuality,
            isGifExport, glViewWidth, glViewHeight
        )
        outputWidth = wbean.width
        outputHeight = wbean.height

        mediaController =
            EnMediaController(glViewWidth, glViewHeight, this)
        // Unlike EnVideoExport, loading the data and the export call below run on the caller's
        // thread.
        mediaController.refreshExportData(mMediaDB)

        // GIF导出固定使用8帧,并保留到后续重置导出
        if (isGifExport) {
            // Stored in the field so that a restart also uses 8 fps for GIF.
            frameRate = 8
        }
        val fps: Int = frameRate
        //创建导出参数
        val videoExportParams = TimelineContext.ExportSettings(outputWidth, outputHeight, fps)
        //是否硬编
        videoExportParams.setHwEncoder(FxConfig.video_hw_decode_enable)

        mediaController.timelineContext.export(
            videoExportParams.setPath(outPutPath).setGIFMode(isGifExport)
        )
    }

    /**
     * Always restarts with hardware encoding off, reusing outputWidth, outputHeight and frameRate
     * as set by startExportVideo.
     */
    private fun resetEnMediaController(forceSoftEnc: Boolean, forceSoftDec: Boolean) {
        // Lets the new export's progress start again from 0 past the check in
        // onExportUpdateProcess.
        exportProgress = 0

        // 先释放旧对象再重新创建
        releaseEnMediaController()
        mediaController = EnMediaController(glViewWidth, glViewHeight, this)
        mediaController.refreshExportData(mMediaDB)

        var fps: Int
        fps = frameRate

        //创建导出参数
        val videoExportParams = TimelineContext.ExportSettings(outputWidth, outputHeight, fps)
        //不使用硬编
        videoExportParams.setHwEncoder(false)

        mediaController.timelineContext.export(
            videoExportParams.setPath(outPutPath).setGIFMode(isGifExport)
        )
    }

    private fun releaseEnMediaController() {
        mediaController.releaseExport()
    }

    private fun resetExportVideo(exInfo: String) {
        if (exInfo.contains("HardwareVideoEncoder")) {
            // A restart happens only for error text naming the hardware encoder. Other errors are
            // just forwarded.
            resetEnMediaController(false, false)
        }
    }

    /*
     * 停止导出视频
     */
    fun stopExportVideo() {
        try {
            // Called before startExportVideo, this throws; the exception is printed and swallowed,
            // and no stop callback runs.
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
        FxConfig.video_hw_encode_enable = FxConfig.video_hw_encode_enable_bak
        FxConfig.video_hw_decode_enable = FxConfig.video_hw_decode_enable_bak
        releaseEnMediaController()
    }


    /**
     * 导出异常重回
     */
    override fun onExportUnException(exInfo: String) {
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
        // A lower or equal report is dropped, so the posted value never goes backwards.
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
        // Only an undecided flag of 0 becomes -1. Earlier results are kept.
        if (mMediaDB.isDraftExportSuccessful == 0) {
            mMediaDB.isDraftExportSuccessful = -1
        }
        // Deletes the partial output at outPutPath.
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
        // Resets the shared mediamanager data after a successful export.
        durationJsonArr = JSONArray()
        effectList.clear()
        mHandler?.post {
            iExportListener.onExportFinish(outPutPath)
            // Remove all pending callbacks and messages, then drop the handler
            mHandler?.removeCallbacksAndMessages(null)
            // Further posts from this instance are skipped after this.
            mHandler = null
        }

    }

}
