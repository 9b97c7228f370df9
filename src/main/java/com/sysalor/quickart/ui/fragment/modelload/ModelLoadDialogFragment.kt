/*
 * Starts or resumes a background download of the sky model through WorkManager and shows its
 * progress in a bottom sheet. When the view is created, the dialog is locked against dismissal.
 * The code then checks the unique work named "downloadModel" and enqueues a new request unless
 * that work is already running. After that it observes the same unique work to update the progress
 * bar and call onDownloadFinished on success. The close icon and the back key both finish the
 * hosting activity rather than just the dialog.
 */
package com.sysalor.quickart.ui.fragment.modelload

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository
import com.sysalor.quickart.viewmodels.DownloadResourceViewModel
import com.sysalor.quickart.work.DownloadProgressWorker
import com.sysalor.quickarte.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.util.HashMap
import java.util.concurrent.ExecutionException
import timber.log.Timber

class ModelLoadDialogFragment : BottomSheetDialogFragment() {
    /**
     * Called from the work observer whenever the unique download reports SUCCEEDED; if it is null,
     * nothing is notified.
     */
    var onDownloadFinished: (() -> Unit)? = null

    private val viewModel: DownloadResourceViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_model_laod, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.run {
            // Outside taps and cancel are disabled, so the only exits are the back key and the
            // close icon, and both finish the activity.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // The back key closes the hosting activity instead of the dialog
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity?.finish()
                    true
                } else {
                    false
                }
            }
        }
        // The model's target path; enqueueModelDownload splits it into the worker's destination
        // directory and file name.
        val localFile = File(viewModel.getResourcePath("model_sky", "model"))
        val workManager = WorkManager.getInstance(requireContext())
        val future = workManager.getWorkInfosForUniqueWork("downloadModel")
        try {
            // get() blocks the main thread until WorkManager returns the list of work for this
            // name.
            val list = future.get()
            if (list.isNotEmpty()) {
                val workInfo = future.get()[0]
                val state = workInfo.state
                // Any state other than RUNNING leads to an enqueue; because of the KEEP policy, an
                // enqueued or blocked request survives and the new one is dropped, while a
                // finished one is replaced.
                if (state != WorkInfo.State.RUNNING) {
                    Timber.tag("Model下载").d("不是在运行，开始下载")
                    enqueueModelDownload(localFile)
                }
            } else {
                Timber.tag("Model下载").d("没有相关Work在工作")
                enqueueModelDownload(localFile)
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        val listenableFuture = workManager.getWorkInfosForUniqueWorkLiveData("downloadModel")
        // The observer is tied to the view lifecycle, so updates stop once the view is destroyed;
        // only the first WorkInfo in the list is read.
        listenableFuture.observe(viewLifecycleOwner, { workInfos ->
            val workInfo = workInfos[0]
            when (workInfo.state) {
                WorkInfo.State.RUNNING -> {
                    // Progress is read from the "progress" key of the worker's progress data, with
                    // 0 used when the key is absent.
                    val progress = workInfo.progress.getInt("progress", 0)
                    val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
                    progressBar.progress = progress
                    Timber.tag("Model下载").d("进度:$progress")
                }
                WorkInfo.State.SUCCEEDED -> {
                    view.findViewById<ProgressBar>(R.id.progress_bar).progress = 100
                    val outputData = workInfo.outputData
                    val path = outputData.getString("path")
                    Timber.tag("Model下载").d(path)
                    onDownloadFinished?.invoke()
                }
                WorkInfo.State.FAILED -> {
                    Timber.tag("Model下载").d("下载错误")
                    WorkManager.getInstance(requireContext()).cancelUniqueWork("downloadModel")
                }
                WorkInfo.State.BLOCKED -> {
                    Timber.tag("Model下载").d("下载阻塞")
                }
                WorkInfo.State.CANCELLED -> {
                    Timber.tag("Model下载").d("下载已取消")
                }
                else -> {}
            }
        })
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            activity?.finish()
        }
    }

    fun enqueueModelDownload(file: File) {
        // The URL is looked up with the same "model_sky" key used for the local resource path.
        val url = AppDownloadResourceRepository.getInstance().getDownloadPath("model_sky")

        val destFileDir: String = file.parent
        val downloadModelFileName = file.name
        val map = HashMap<String, String>()
        map["DOWNLOAD_PATH"] = url
        map["DEST_PATH"] = destFileDir
        map["FILE_NAME"] = downloadModelFileName
        map["ANAL_DOWNLOAD_START"] = "换天空_模型_开始下载"
        map["ANAL_DOWNLOAD_SUCCESS"] = "换天空_模型_下载成功"
        // The cast fits the Map<String, Any> signature of putAll; all values here are strings.
        val data = Data.Builder().putAll(map as Map<String, Any>).build()
        val downloadWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(DownloadProgressWorker::class.java)
                .addTag("download")
                .setInputData(data)
                .setConstraints(Constraints.Builder().build())
                .build()
        // With KEEP, an unfinished work under "downloadModel" is left alone and this request is
        // discarded.
        WorkManager.getInstance(requireContext())
            .enqueueUniqueWork("downloadModel", ExistingWorkPolicy.KEEP, downloadWorkRequest)
    }
}
