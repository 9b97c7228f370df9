/*
 * Reverses a time range of one media clip into outPutPath with AmAVReverser, and this object
 * listens to the job. startExportVideo converts the range from milliseconds to microseconds,
 * builds the job description with the app temp directory, and starts the job. Job callbacks are
 * posted to iExportListener on the main thread. stopExportVideo calls the listener directly on the
 * caller's thread.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.ffmpeg.AmAVReverser
import hl.productor.aveditor.ffmpeg.AmJobDesc
import hl.productor.aveditor.ffmpeg.AmJobRunner
import hl.productor.aveditor.ffmpeg.VideoEncSetting

import java.io.Serializable

/**
 * 视频倒放
 */
class EnVideoReverseExport(
    private var context: Context,
    private var mediaClip: MediaClip,
    private var outPutPath: String,
    private var reverseStartTime: Int = 0,
    private var reverseEndTime: Int = 0,
    private var iExportListener: IExportListener
) :
    AmJobRunner.AmJobListener, Serializable {
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Set only by startExportVideo. Calling stopExportVideo earlier throws, and that exception is
     * caught.
     */
    private lateinit var runner: AmAVReverser

    // 导出进度
    private var exportProgress = 0

    fun startExportVideo() {
        //创建倒放参数
        val desc = AmJobDesc(EnFileManager.getAppTmpPath(), outPutPath)
        // The range is given in milliseconds. For example, 1500 to 4000 ms becomes 1,500,000 to
        // 4,000,000 µs.
        desc.inputs.add(
            AmJobDesc.AmJobInput(
                mediaClip.path,
                TimeUtil.getMsToUs(reverseStartTime),
                TimeUtil.getMsToUs(reverseEndTime)
            )
        )
        val setting = VideoEncSetting()
        setting.rcmode = 0
        setting.crf = 22
        // Encodes with the same rcmode and crf as EnVideoExport.
        runner = AmAVReverser(desc, setting)
        runner.setJobListener(this)
        //开始倒放
        runner.startJob()
    }

    /*
     * 停止倒放视频
     */
    fun stopExportVideo() {
        try {
            runner.stopJob()
            // Called directly rather than through mHandler, and no output file is deleted here.
            iExportListener.onExportStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 导出成功
     */
    override fun onJobEnd(runner: AmJobRunner?) {
        mHandler?.post {
            // Reports outPutPath, and afterwards the handler is dropped so later posts are
            // skipped.
            iExportListener.onExportFinish(outPutPath)
            // Remove all pending callbacks and messages, then drop the handler
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
        }
    }

    /**
     * 导出异常重回
     */
    override fun onJobEvent(runner: AmJobRunner?, error: Boolean, info: String?) {
        mHandler?.post {
            // A null info is passed on as an empty string. The error flag is not forwarded.
            iExportListener.onExportUnException(info ?: "")
        }
    }

    /**
     * 导出进度
     */
    override fun onJobProgress(runner: AmJobRunner?, position: Long, duration: Long) {
        // For example, position 2,500,000 with duration 10,000,000 gives 25. The value is posted
        // only if it is above the last posted one.
        val step = (position * 100 / duration)
        if (step > exportProgress) {
            exportProgress = step.toInt()
            mHandler?.post {
                iExportListener.onExportUpdateProcess(exportProgress)
            }
        }
    }

}
