/*
 * Exports an edited project to a video file, and optionally on to a GIF path, on background
 * threads while reporting progress to an IExportListener. A caller sets the media database and
 * listener, calls prepareExporter, and then starts startExportAVStream alone (sequential) or
 * together with startExportAudioStream (parallel). In parallel mode both threads record their
 * completion in the audioExportFinished and videoExportFinished flags under exportLocker. Only the
 * thread that finishes second goes on to muxer, video2gif and closeAVEditor. The output path and
 * the temp-file list are shared state guarded by the same lock, and release tears everything down.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.IExportListener;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;
import com.obsavel.libgeneral.log.EnToolLog;

import hl.productor.aveditor.MediaSourceInfo;
import hl.productor.aveditor.ffmpeg.AVClipItem;
import hl.productor.aveditor.ffmpeg.AudioMergeTaskDescriptor;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaType;

import java.io.File;
import java.util.ArrayList;

public class VideoCreator {

    private static final String TAG = "VideoCreator";

    /**
     * Action codes passed to updateProgress to tell which stage a progress value belongs to; the
     * OPENGL value is not passed anywhere in this class.
     */
    public static final int OUTPUT_STATE_OPENGL = 0;
    public static final int OUTPUT_STATE_MUXER = 1;
    public static final int OUTPUT_STATE_TOGIF = 2;

    /**
     * Guards the completion flags, exportAVMethod, the temp-file list, merge_desc and
     * outputPathExtern, which are touched by the export threads and by callers.
     */
    private Object exportLocker = new Object();
    /**
     * Intermediate files deleted by removeTmpFiles; null between closeAVEditor and the next
     * prepare, so addAVEditorTmpFile ignores paths while it is null.
     */
    private ArrayList<String> mTempFileList = null;

    private Handler mHandler = null;
    private IExportListener iExportListener = null;
    private MediaDatabase mMediaDatabase = null;
    private String outputPathExtern = null;

    private boolean audioExportFinished = false;
    private boolean videoExportFinished = false;
    private String m4vPath = null;
    private static final int EXPORT_AV_SEQUENTIAL = 0;//串行方式 先视频后音频
    private static final int EXPORT_AV_PARALLEL = 1; //并行方式 同时产生视频和音频

    private static final boolean VStickerSupport = true;

    /**
     * prepareExporter resets this to SEQUENTIAL and startExportAudioStream switches it to
     * PARALLEL, so the audio stream must be started after prepareExporter.
     */
    private int exportAVMethod = EXPORT_AV_PARALLEL;

    private AudioMergeTaskDescriptor merge_desc = null;

    private Context context = null;
    private String outDir = null;
    private String outName = null;

    /**
     * 0 while the mux stage is running and 1 once it ends or the exporter is closed;
     * togif_ui_progress_state is only ever set to 1.
     */
    private int mux_ui_progress_state;
    private int togif_ui_progress_state;

    private long passTime = 0l;//导出视频过程的进行时间

    /**
     * Modes 3 and 4 leave fast export off and any other value turns it on, as set by
     * SetExportMode.
     */
    private int exportMode = 3;//导出方式
    private boolean FastExportModeIsEnabled = false;
    private boolean exportingIsCanceled = false;

    private boolean isReleased = false;

    private boolean isGifMode = false;//Gif真实导出模式
    private boolean isSingleVideoToGif = false;//单个视频转换的Gif预览显示
    private int gifModeWidth = 0;
    private int gifModeHeight = 0;

    /**
     * True only for an existing regular file; null or empty input returns false without touching
     * the file system.
     */
    private static boolean isFileValid(String file) {
        if (file == null || file.isEmpty()) {
            return false;
        }
        File f = new File(file);
        if (f != null && f.exists() && f.isFile()) {
            return true;
        }
        return false;
    }

    private static boolean isFileDirectory(String file) {
        File f = new File(file);
        if (f != null && f.exists() && f.isDirectory()) {
            return true;
        }
        return false;
    }

    private static String checkAndMkDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            EnjoyFileUtil.mkdirs(f);
        }
        return path;
    }

    /**
     * dirPath is joined by plain concatenation, so it must end with a separator. Example: dir
     * "/out/", name "a", ext ".mp4"; if "/out/a.mp4" is a directory, "/out/a_0.mp4" is tried next,
     * then "/out/a_1.mp4", until a name is not a directory.
     */
    private static String generateValidFilePath(String dirPath, String filename, String ext) {
        String path = dirPath + filename + ext;
        int index = 0;
        while (isFileDirectory(path)) {
            Log.e(TAG, path + " is dir, reproduce again.\n");
            path = dirPath + filename + "_" + index + ext;
            index++;
        }
        return path;
    }

    /**
     * Deletes each listed path and then empties the list; a NullPointerException is logged, and in
     * that case the list is not cleared.
     */
    private static void removeTmpFiles(ArrayList<String> list) {
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    FileUtil.deleteAll(list.get(i));
                }
                list.clear();
            } catch (NullPointerException e) {
                EnToolLog.INSTANCE.e(TAG, "没有同步出现了空指针");
            }
        }
    }

    /**
     * Returns true when no clip has type Video, which includes an empty clip list; a null database
     * gives false.
     */
    public static boolean isPurePicOrNot(MediaDatabase mMediaDatabase) {
        if (mMediaDatabase == null) return false;
        int maxSize = 8;
        int count = mMediaDatabase.getClipList().size();
        int videoCount = 0;
        for (int i = 0; i < count; i++) {
            MediaClip mediaClip = mMediaDatabase.getClipList().get(i);
            if (mediaClip.mediaClipType == MediaType.Video) {
                videoCount++;
                int size = mediaClip.width * mediaClip.height;
                if (size > maxSize) {
                    maxSize = size;
                }
            }
        }
        return videoCount <= 0;
    }

    public boolean isGifMode() {
        return isGifMode;
    }

    public boolean isSingleVideoToGif() {
        return isSingleVideoToGif;
    }

    public void setGifMode(boolean _isGifMode, boolean _isSingleVideoToGif, int _gifModeWidth, int _gifModeHeight) {
        isGifMode = _isGifMode;
        isSingleVideoToGif = _isSingleVideoToGif;
        gifModeWidth = _gifModeWidth;
        gifModeHeight = _gifModeHeight;
    }

    public String getOutputPathExtern() {
        return outputPathExtern;
    }

    public void setOutputPathExtern(String outputPathExtern) {
        this.outputPathExtern = outputPathExtern;
    }

    // *外部删除文件
    public void deleteOutputPathExtern() {
        if (null != outputPathExtern) {
            EnToolLog.INSTANCE.i(TAG, " deleteOutputPathExtern  = " + outputPathExtern);
            FileUtil.deleteAll(outputPathExtern);
            synchronized (exportLocker) {
                outputPathExtern = null;
            }
        }
    }

    private void setOutputPath(String outputPath) {
        //* 如果不允许删除文件的操作放在其他地方执行,则在此有可能会删除之前生成的文件
        if (exportingIsCanceled && null != outputPath) {
            FileUtil.deleteAll(outputPath);
            outputPath = null;
        }
        EnToolLog.INSTANCE.i(TAG, " setOutputPath  = " + (TextUtils.isEmpty(outputPath) ? "null" : outputPath));
        synchronized (exportLocker) {
            this.outputPathExtern = outputPath;
        }
    }

    /**
     * 设置导出模式
     */
    public void SetExportMode(int exportMode) {
        this.exportMode = exportMode;
        // Example: SetExportMode(3) or SetExportMode(4) keeps fast mode off, and runAVMux then
        // registers the intermediate file for deletion; SetExportMode(1) turns fast mode on and
        // keeps that file.
        FastExportModeIsEnabled = (3 == exportMode || 4 == exportMode) ? false : true;
    }

    public int getExportMode() {
        return exportMode;
    }

    /**
     * 准备开始导出
     */
    public void prepareExporter(Context context, String outDir, String outName) {
        exportingIsCanceled = false;
        isReleased = false;
        this.context = context;
        this.outDir = outDir;
        this.outName = outName;
        // Clearing both completion flags here is what lets a new export reuse the instance;
        // without it a stale flag would let one thread mux before the other half is done.
        synchronized (exportLocker) {
            exportAVMethod = EXPORT_AV_SEQUENTIAL;
            audioExportFinished = false;
            videoExportFinished = false;
        }
    }

    /**
     * 开始导出音频数据
     */
    public void startExportAudioStream() {
        // Switches to parallel mode so that the video thread's videoPrepared waits for this audio
        // pass instead of assuming it is already done.
        synchronized (exportLocker) {
            exportAVMethod = EXPORT_AV_PARALLEL;
            audioExportFinished = false;
        }
        EnToolLog.INSTANCE.i(TAG, " startExportAudioStream");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bExportSuccess = audioMerge(true);
                if (bExportSuccess) {
                    // m4vPath is the field stored by videoPrepared; this thread only reaches here
                    // when video has finished, so the field is already set.
                    muxer(m4vPath);
                    video2gif();
                }
                // A thread that returns false because the other half is still running must not
                // close the editor, since the other thread still needs the temp files; on cancel
                // either thread closes.
                if (exportingIsCanceled || bExportSuccess) {
                    closeAVEditor();
                }
            }
        }).start();
    }

    /**
     * 开始导出视频数据
     */
    public void startExportAVStream(String m4vPath) {
        EnToolLog.INSTANCE.i(TAG, " startExportAVStream");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bExportSuccess = audioMerge(false);
                // In sequential mode videoPrepared always reports done, so this thread alone runs
                // the audio pass, the mux and the GIF step.
                bExportSuccess = videoPrepared(m4vPath);
                if (bExportSuccess) {
                    muxer(m4vPath);
                    video2gif();
                }
                if (exportingIsCanceled || bExportSuccess) {
                    closeAVEditor();
                }
            }
        }).start();
    }

    /**
     * 准备和开始导出
     */
    public void prepareAndstartExportAVStream(Context context, String outDir, String outName, String m4vPath) {
        prepareExporter(context, outDir, outName);
        startExportAVStream(m4vPath);
    }

    /**
     * 合并音频数据
     */
    private boolean audioMerge(boolean delayVideo) {

        boolean bAllFinished = true;
        boolean bAudioFinished = false;
        synchronized (exportLocker) {
            // The check and the later update both sit in locked blocks, so of the two threads
            // exactly the second to get here sees the other's flag true.
            bAudioFinished = (exportAVMethod == EXPORT_AV_SEQUENTIAL) || (delayVideo && !audioExportFinished);
        }

        if (bAudioFinished) {
            if (!isSingleVideoToGif) {
                prepareAVEditor();
                runAVEditor(context, outDir);
            }
            synchronized (exportLocker) {
                audioExportFinished = true;
                bAudioFinished = videoExportFinished;
            }
        }

        if (!bAudioFinished) {
            bAllFinished = false;
        }

        // Single-video-to-GIF skips the editor and never waits for the other half, since the GIF
        // is made straight from m4vPath.
        if (isSingleVideoToGif) {
            bAllFinished = true;
        }

        return bAllFinished;
    }


    /**
     * 视频的处理
     */
    private boolean videoPrepared(String path) {
        boolean bAllFinished = true;
        m4vPath = path;

        boolean bAudioFinished = false;
        synchronized (exportLocker) {
            videoExportFinished = true;
            bAudioFinished = (exportAVMethod == EXPORT_AV_SEQUENTIAL) || audioExportFinished;
        }

        if (!bAudioFinished) {
            bAllFinished = false;
        }

        return bAllFinished;
    }

    /**
     * FFMPEG音视频粘贴
     */
    private void muxer(String outputPath) {
        if (!isSingleVideoToGif) {
            if (!exportingIsCanceled) {
                // The estimated time is passed along, but the UI helpers only report the values 0
                // and 100.
                startUpdateMuxUI(getNeedProcessTime(), OUTPUT_STATE_MUXER);
                runAVEditorAndMux(context, outDir, outputPath, outName);
                endUpdateMuxUI(OUTPUT_STATE_MUXER);
            }
        }
    }

    /**
     * 转换为GIF
     */
    private void video2gif() {
        // In single-video mode the source is the intermediate video; otherwise it is the muxed
        // output, which is null if the mux was cancelled or skipped.
        String path = isSingleVideoToGif ? m4vPath : outputPathExtern;
        if ((isGifMode || isSingleVideoToGif) && path != null && !exportingIsCanceled) {
            // Total time is scaled by 1000 to match the millisecond durationMs fallback, e.g. 12.5
            // becomes 12500.
            int duration = mMediaDatabase != null ? (int) (mMediaDatabase.getMediaTotalTime() * 1000) :
                    (int) new MediaSourceInfo(path).durationMs();
            startUpdateToGifUI(duration, OUTPUT_STATE_TOGIF);
            ArrayList<String> videoPathList = new ArrayList<String>();
            videoPathList.add(path);
            String gifPath = FileUtil.getFilePathByPath(path) + File.separator
                    + FileUtil.getFileNameNoEx(FileUtil.getFileNameByPath(path)) + ".gif";
            // In real GIF mode the muxed video is removed before outputPathExtern is switched to
            // the GIF path, so only the GIF is reported at finish.
            if (isGifMode && !isSingleVideoToGif) {
                deleteOutputPathExtern();
            }
            setOutputPath(gifPath);

            // Reporting 100 for the GIF stage is what calls onExportFinish with the GIF path.
            endUpdateToGifUI(OUTPUT_STATE_TOGIF);
        }
        // A cancel at any point removes whatever output path is currently stored.
        if (exportingIsCanceled) {
            deleteOutputPathExtern();
        }
    }

    private void addAVEditorTmpFile(String path) {
        synchronized (exportLocker) {
            if (mTempFileList != null) {
                mTempFileList.add(path);
            }
        }
    }

    /**
     * Deletes leftovers from an earlier run before a new temp list is created, so files from two
     * exports are never mixed.
     */
    private void prepareAVEditor() {
        synchronized (exportLocker) {
            removeTmpFiles(mTempFileList);
            mTempFileList = new ArrayList<String>();
            merge_desc = null;
        }
    }

    /**
     * Runs after a successful or cancelled export and from release; the list is nulled so later
     * temp paths are no longer recorded.
     */
    private void closeAVEditor() {
        synchronized (exportLocker) {
            merge_desc = null;
            removeTmpFiles(mTempFileList);
            mTempFileList = null;
        }
        mux_ui_progress_state = 1;
        togif_ui_progress_state = 1;
    }

    /**
     * Does nothing without a database, so no output path is set. Otherwise it builds the final
     * path by concatenating outDir and the localized name, and stores it through setOutputPath,
     * which deletes it again after a cancel.
     */
    private void runAVMux(Context context, String outDir, String tmpPath, String outName) {

        if (mMediaDatabase == null) {
            return;
        }

        checkAndMkDir(outDir);
        outName = EnFileManager.getFileNameByCurrentLuanguge(context, ".mp4", outName);
        String finalPath = outDir + outName;

        int duration = (int) (mMediaDatabase.getMediaTotalTime() * 1000);

        // addAVEditorTmpFile takes the same lock again, which Java monitors allow. Outside fast
        // mode the intermediate video goes on the temp list, so closeAVEditor deletes it.
        synchronized (exportLocker) {
            if (!FastExportModeIsEnabled) {
                addAVEditorTmpFile(tmpPath);
            }
        }

        EnToolLog.INSTANCE.i(TAG, "finalPath: " + finalPath);
        EnToolLog.INSTANCE.i(TAG, "FastExportModeIsEnabled:" + FastExportModeIsEnabled);

        //调用视频合成
        EnToolLog.INSTANCE.i(TAG, "nativeAudioVideoMux start");

        setOutputPath(finalPath);
        EnToolLog.INSTANCE.i(TAG, "nativeAudioVideoMux end");
    }


    private void runAVEditorAndMux(Context context, String outDir, String tmpPath, String outName) {
        runAVEditor(context, outDir);
        runAVMux(context, outDir, tmpPath, outName);
    }

    private void runAVEditor(Context context, String outDir) {

        if (mMediaDatabase == null) {
            return;
        }

        checkAndMkDir(outDir);

        // The export size starts at the database maximum and is replaced by the sticker sizes when
        // stickers exist.
        int disp_width = mMediaDatabase.getExportVideoMaxWidth();
        int disp_height = mMediaDatabase.getExportVideoMaxHeight();
        // The first sticker sets both dimensions and later ones can only raise each one
        // separately. Example: stickers of 720x1280 and 1080x720 give 1080x1280.
        if (VStickerSupport && mMediaDatabase.getStickerList() != null && mMediaDatabase.getStickerList().size() > 0) {
            int firstIndex = 0;
            for (FxStickerEntity stickerEntity : mMediaDatabase.getStickerList()) {
                firstIndex++;
                if (firstIndex == 1) {
                    disp_width = stickerEntity.getExportStickerWidth();
                    disp_height = stickerEntity.getExportStickerHeight();
                } else {
                    if (stickerEntity.getExportStickerWidth() > disp_width) {
                        disp_width = stickerEntity.getExportStickerWidth();
                    }
                    if (stickerEntity.getExportStickerHeight() > disp_height) {
                        disp_height = stickerEntity.getExportStickerHeight();
                    }
                }
            }
        }

        // Replacing the list deletes temp files registered earlier, including any from a previous
        // audio pass.
        synchronized (exportLocker) {
            removeTmpFiles(mTempFileList);
            mTempFileList = new ArrayList<String>();
        }

        EnToolLog.INSTANCE.i(TAG, "path: " + outDir);
        int err = 0;
    }

    private void updateProgress(int ration, int action) {
        if (null != iExportListener) {
            EnToolLog.INSTANCE.i(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "updateProgress progress:" + ration);
            // At 100, the mux stage finishes the export unless GIF mode is on. In GIF mode it only
            // reports 100, and the GIF stage then calls onExportFinish. Example: isGifMode true
            // gives onExportUpdateProcess(100) after muxing and onExportFinish(gif path) after
            // conversion.
            if (ration == 100) {

                //完成导出,发送进度
                //完成转化
                if (!isGifMode && OUTPUT_STATE_MUXER == action) {
                    iExportListener.onExportFinish(outputPathExtern);
                } else if (isGifMode && OUTPUT_STATE_MUXER == action) {
                    iExportListener.onExportUpdateProcess(ration);
                } else if ((isGifMode || isSingleVideoToGif) && OUTPUT_STATE_TOGIF == action) {
                    iExportListener.onExportFinish(outputPathExtern);
                }
            } else {
                iExportListener.onExportUpdateProcess(ration);
            }
            // The progress value is sent as the message code so that the main-thread handler can
            // time the export.
            if (FxConfig.getOutPutDisplayMoreTimeInfo(ContextUtilKt.appContext) || FxConfig.getOutPutDisplayMoreTimeInfoToUmeng(ContextUtilKt.appContext)) {
                audioMutexInfoHandler.sendEmptyMessage(ration);
            }
        }
    }

    /**
     * Bound to the main looper, so passTime is written on the main thread. Code 0 restarts the
     * timer, and every code sets passTime to the milliseconds since the last restart.
     */
    private Handler audioMutexInfoHandler = new Handler(Looper.getMainLooper()) {
        long lastTime = 0l;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                lastTime = TimeUtil.getCurTimeMillis();
            }
            passTime = TimeUtil.getCurTimeMillis() - lastTime;
        }
    };


    /**
     * 获取MediaClip在FFMpeg所消耗的时间
     */
    private int getNeedProcessTime() {
        if (mMediaDatabase == null) return 0;
        if (mMediaDatabase.getMediaTotalTime() > 2f) {
            return ((int) (mMediaDatabase.getMediaTotalTime() * 1000 * 2f));
        } else {
            return ((int) (mMediaDatabase.getMediaTotalTime() * 1000 * 2f));
        }
    }

    private static ArrayList<AVClipItem> transToAVClipItem_MediaClip(ArrayList<MediaClip> mediaClip) {
        return null;
    }

    /**
     * For each pair of adjacent video clips where the later clip has an effect, the earlier clip
     * at i - 1 is passed with the later clip's effectDuration. Example: with three video clips and
     * an effect on clip 2, index 1 is truncated.
     */
    private static void adjustClipList(MediaDatabase mMediaDatabase) {
        if (mMediaDatabase == null) return;
        int count = mMediaDatabase.getClipList().size();
        for (int i = 1; i <= count - 1; i++) {
            MediaClip mediaClip_pre = mMediaDatabase.getClipList().get(i - 1);
            MediaClip mediaClip = mMediaDatabase.getClipList().get(i);
            if (mediaClip_pre.mediaClipType == MediaType.Video
                    && mediaClip.mediaClipType == MediaType.Video) {
                if (mediaClip.hasEffect) {
                    EnToolLog.INSTANCE.i(TAG, "the " + i + "th clip have effect time adjusted ");
                    truncateMediaClip(mMediaDatabase, i - 1, mediaClip.effectDuration);
                }
            }
        }
    }

    private static void truncateMediaClip(MediaDatabase mMediaDatabase, int mediaClipIndex, float effectStartTime) {
        return;
    }

    /**
     * Path1 takes the first collage video clip's path and path2 takes the last one's path from the
     * second such clip onward. With exactly one collage clip, path2 keeps its initial literal.
     * Example: collage clips A, B, A give A and A, so the result is true.
     */
    private static boolean setDualSameVideoClipTag(MediaDatabase mMediaDatabase) {
        if (mMediaDatabase == null) return false;
        int count = mMediaDatabase.getClipList().size();
        boolean isCollageClip = false;
        String path1 = "path1";
        String path2 = "path2";
        int index = 0;
        for (int i = 0; i < count; i++) {
            MediaClip mediaClip = mMediaDatabase.getClipList().get(i);
            if (mediaClip.mediaClipType == MediaType.Video && mediaClip.isVideoCollageClip) {
                if (index == 0) {
                    path1 = mediaClip.path;
                    index++;
                } else {
                    path2 = mediaClip.path;
                }
                isCollageClip = true;
            }
        }
        if (isCollageClip && path1.equals(path2)) {
            return true;
        }
        return false;
    }

    /**
     * Each sticker path is wrapped as an AVClipItem with value 1. A null or empty list gives null
     * rather than an empty list.
     */
    private static ArrayList<AVClipItem> transToAVClipItem_vSticker(ArrayList<FxStickerEntity> list) {
        ArrayList<AVClipItem> arrayList = new ArrayList<AVClipItem>();
        for (int i = 0; list != null && i < list.size(); i++) {
            FxStickerEntity item = list.get(i);
            new MediaSourceInfo(item.path);
            AVClipItem av = new AVClipItem(item.path, 1);

            arrayList.add(av);
        }
        if (arrayList.size() <= 0) return null;
        return arrayList;
    }

    private void startUpdateToGifUI(int process, int action) {

        //*需要通知进度更新
        updateProgress(1, action);
    }

    private void startUpdateMuxUI(int process, int action) {
        EnToolLog.INSTANCE.i(TAG, "startUpdateMuxUI");
        mux_ui_progress_state = 0;

        updateProgress(0, action);
    }

    private void endUpdateMuxUI(int action) {
        mux_ui_progress_state = 1;

        updateProgress(100, action);
    }

    private void endUpdateToGifUI(int action) {

        togif_ui_progress_state = 1;

        updateProgress(100, action);
    }

    public void setMediaDatabase(MediaDatabase dataBase) {
        mMediaDatabase = dataBase;
    }

    public MediaDatabase getMediaDatabase() {
        return mMediaDatabase;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setIExportListener(IExportListener listener) {
        this.iExportListener = listener;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mMediaDatabase = null;
        isReleased = true;
        closeAVEditor();
    }

}
