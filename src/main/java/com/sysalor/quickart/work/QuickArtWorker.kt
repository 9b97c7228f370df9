/*
 * Fetches one page of up to 50 material packages, turns them into quick art function records using
 * a fixed theme-to-id table, and then saves, stores and downloads them. The reactive chain parses,
 * maps and deduplicates the records. It then switches threads through io2main and delivers one
 * list to subscribe. suspendCancellableCoroutine holds doWork until a handler resumes it. The
 * emitted flag is shared between the value and completion handlers.
 */
package com.sysalor.quickart.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.quickart.bean.db.QuickArtFunDbBean
import com.sysalor.quickart.db.repository.QuickArtFunDbRepository
import com.sysalor.quickart.repositorys.quickart.QuickArtFunDataRepository
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository
import com.sysalor.quickart.utils.io2main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume

class QuickArtWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // Set when a list arrives, so the completion handler does not resume with success while
        // the launched save is still running. A stream that completes with no list resumes with
        // success at once.
        var emitted = false
        // The work result is reported once the fetch, save and download have finished; failures
        // ask WorkManager to retry.
        return suspendCancellableCoroutine<Result> { cont ->
        MaterialServiceData.getInstance()
            .getMaterialPackageBeanList("PSListDiagram",1,50)
            .map {
                // Each emitted JSON string becomes a list of MaterialPackageBean.
                GsonUtil.fromJsonToList(it,MaterialPackageBean::class.java)
            }
            .map {
                val quickArtFunList = mutableListOf<QuickArtFunDbBean>()
                // Counts every package, including skipped ones, so sortId keeps the package's
                // position in the fetched page. If package 0 has an unknown theme and package 1
                // maps to 16, the record for package 1 gets sortId 1.
                var i = 0
                it.forEach {
                    QuickArtRepository.initData()
                    // Theme descriptions without a known quick art id map to 0 and are skipped
                    val id = when(it.materialBeans?.get(0)?.themeDescription?:""){
                        "video_quick_art_ballpoint_pen"->16
                        "video_quick_art_magnifier"->17
                        "CyberpunkStyle"->18
                        "removeobject"->19
                        "video_quick_art_chalk_drawing"->12
                        "video_quick_art_color_sketch"->11
                        "video_quick_art_simple_color"->13
                        "video_quick_art_double_exposure"->14
                        "video_quick_art_spiral"->15
                        "video_quick_art_rescue_backlight_photo"->6
                        "video_replace_sky_contant"->8
                        "video_art_cartoon_contrast"->9
                        "video_quick_art_sketch_effects"->1
                        "video_quick_art_pencil_effects"->2
                        "video_quick_art_radical_contrast"->3
                        "video_quick_art_starry_avatar"->4
                        "video_quick_art_paper_effect"->10
                        "video_quick_art_repair_bias_color_contrast"->7;
                        else -> 0
                    }
                    if (id != 0) {
                        quickArtFunList.add(QuickArtFunDbBean().apply {
                            listImageUrl = it.themeImage ?: ""
                            simpleImageUrl = it.materialBeans?.get(0)?.iconPath ?: ""
                            videoUrl = it.materialBeans?.get(0)?.pic ?: ""
                            sortId = i
                            quickArtId = id
                            quickArtName = it.materialBeans?.get(0)?.themeDescription ?: ""
                        })
                    }
                    i++
                }

                val funList = mutableListOf<QuickArtFunDbBean>()
                // Keeps only the first record for each quickArtId. If two packages both map to 16,
                // the one with the lower sortId is kept.
                val addRes = mutableSetOf<Int>()
                quickArtFunList.forEach {
                    if (addRes.add(it.quickArtId)) {
                        funList.add(it)
                    }
                }
                funList
            }
            .compose(io2main())
            .subscribe({
                emitted = true
                it.forEach {
                    Timber.tag("一键ps").d(it.toString())
                }
                // The save runs in a separate coroutine and resumes the suspended doWork when it
                // ends. saveData, insertAll and downloadData run in that order, and all three must
                // succeed for success. Any exception from them resumes with retry.
                GlobalScope.launch {
                    try {
                        QuickArtFunDataRepository.getInstance().saveData(it)
                        QuickArtFunDbRepository.getInstance().funDao.insertAll(it)
                        QuickArtFunDataRepository.getInstance().downloadData(it)
                        // The isActive check means cont is resumed at most once, even after
                        // cancellation or an earlier resume.
                        if (cont.isActive) cont.resume(Result.success())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (cont.isActive) cont.resume(Result.retry())
                    }
                }
            },{
                // A failure anywhere in fetching, parsing or mapping ends the stream and asks
                // WorkManager to retry.
                it.printStackTrace()
                if (cont.isActive) cont.resume(Result.retry())
            }, { if (!emitted && cont.isActive) cont.resume(Result.success()) })
        }
    }
}
