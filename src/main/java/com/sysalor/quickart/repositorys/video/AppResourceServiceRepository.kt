/*
 * Downloads a named video resource at most once at a time and hands its local path to callers. The
 * download method reuses an existing file, joins a download already running for that name, or
 * starts a new one. A new download writes a temp file, renames it to the final path, reports the
 * path and records a database row through VideoDbRepository. The downloadTasks map holds each
 * running download while an internal subscription keeps it alive. onDestroy drops all of these.
 */
package com.sysalor.quickart.repositorys.video

import android.os.Environment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.bean.db.VideoDataBean
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository
import com.sysalor.quickart.rx.RxObservableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.HashMap
import timber.log.Timber

/**
 * onDestroy runs when the lifecycle this object is added to reaches ON_DESTROY.
 */
class AppResourceServiceRepository : LifecycleObserver {

    var saveDir: String =
        "${MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DCIM, "video")?.absoluteFile}${File.separator}"

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Maps a resource name to its shared download stream; an entry is removed when that stream
     * ends with an error or completes.
     */
    private val downloadTasks = HashMap<String, Observable<File>>()

    fun download(resourceName: String, downloadUrl: String, doOnSubscribe: () -> Unit = {}, complete: (String) -> Unit) {
        // Fast path: when the final file already exists, complete runs at once and doOnSubscribe
        // is never called.
        if (FileUtil.isFileExist(
                AppDownloadResourceRepository.getInstance().getFilePath(resourceName, "video")
            )
        ) {
            val filePath =
                AppDownloadResourceRepository.getInstance().getFilePath(resourceName, "video")
            complete(filePath)
        } else if (downloadTasks.containsKey(resourceName)) {
            // Join the download that is already running for this resource.
            doOnSubscribe()
            // A joining caller's own Action calls its complete, because the stream's doOnComplete
            // only calls the first caller's callback; on error it only logs.
            disposables.add(downloadTasks[resourceName]!!.subscribe(Consumer<File> {
            }, Consumer<Throwable> {
                Timber.tag("教程下载").d("下载异常:${it.message}")
            }, Action {
                val filePath =
                    AppDownloadResourceRepository.getInstance().getFilePath(resourceName, "video")
                if (FileUtil.isFileExist(filePath)) {
                    complete(filePath)
                }
            }))
        } else {
            val repository = AppDownloadResourceRepository.getInstance()
            // Example: resource "intro" downloads into "intro_.temp" in the video download folder.
            var tempFilename = "${resourceName}_" + ".temp"

            val observable = QuickArtApi.downloadFileAsync(
                downloadUrl,
                repository.getResourceDownloadPath("video")?.absolutePath ?: "",
                "/$tempFilename"
            ).map {
                // Move the finished temp file to the resource's final path
                val newFile = File(repository.getFilePath(resourceName, "video"))
                File(repository.getResourceDownloadPath("video"), tempFilename).renameTo(newFile)
                newFile
            }.compose(RxObservableTransformer.INSTANCE as ObservableTransformer<File, File>)
                .doOnSubscribe {
                    doOnSubscribe()
                }
                .doOnComplete {
                    // The file is checked again here, so complete is not called if it is not at
                    // the final path.
                    val filePath =
                        AppDownloadResourceRepository.getInstance().getFilePath(resourceName, "video")
                    if (FileUtil.isFileExist(filePath)) {
                        complete(filePath)
                    }

                    // The row is written on a coroutine after complete, with versionCode fixed at
                    // 1, so a caller can see the file before the row exists.
                    GlobalScope.launch {
                        VideoDbRepository.getInstance().insertVideoData(arrayListOf(VideoDataBean().apply {
                            this.videoName = resourceName
                            this.versionCode = 1
                            this.localPath = filePath
                        }))
                    }
                }
                .publish()
                .refCount()

            // This internal subscription starts the download and keeps the shared stream alive
            // even if no caller subscribes.
            disposables.add(observable.subscribe(Consumer<File> {
            }, Consumer<Throwable> {
                Timber.tag("教程下载").d("下载异常:${it.message}")
                downloadTasks.remove(resourceName)
            }, Action {
                Timber.tag("教程下载").d("下载完成")
                downloadTasks.remove(resourceName)
            }))
            downloadTasks[resourceName] = observable
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Timber.d("清除下载连接")
        // clear(), unlike dispose(), leaves the composite reusable by this single instance, and
        // disposing the internal subscriptions stops running downloads.
        disposables.clear()
        downloadTasks.clear()
    }

    companion object {
        /**
         * One shared instance, created on the first getInstance call.
         */
        private val lazyInstance: AppResourceServiceRepository by lazy { AppResourceServiceRepository() }

        fun getInstance() = lazyInstance
    }
}
