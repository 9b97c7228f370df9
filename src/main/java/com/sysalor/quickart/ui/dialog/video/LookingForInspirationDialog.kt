/*
 * Shows a tutorial dialog with the videos of one theme package, loaded from the network, and
 * removes stored videos of that package that the new list no longer has. showDialog puts the
 * package type into the arguments, and initView reads it back before loadThemes uses it both as
 * the request type and as the package id to match. A successful load fills the inherited adapter
 * and then starts deleteOldVideo. A failed load, with nothing yet shown, shows a retry view that
 * calls loadThemes again.
 */
package com.sysalor.quickart.ui.dialog.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager

import com.sysalor.common.analytics.analysis
import com.sysalor.common.api.NetApi
import com.sysalor.component.bean.TutorialBean
import com.sysalor.component.bean.TutorialThemePackageBean
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.repositorys.video.VideoDbRepository
import com.sysalor.quickart.ui.dialog.TutorialsDialogNew
import com.sysalor.quickarte.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class LookingForInspirationDialog : TutorialsDialogNew() {

    /**
     * Stays empty until initView reads the argument; while it is empty, deleteOldVideo skips its
     * cleanup.
     */
    private var packageApiType = ""

    companion object {

        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager, tutorialThemePackageApiType: String) {
            val dialog = LookingForInspirationDialog()
            val bundle = Bundle()
            bundle.putString("package_api_type", tutorialThemePackageApiType)
            bundle.putBoolean("auto_play_video", false)
            dialog.arguments = bundle
            dialog.show(fragmentManager)
        }
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        context?.analysis(com.sysalor.common.R.string.anal_look_for_inspiration_open)
        // Must be set before loadThemes runs, since the request and the id filter both read it.
        packageApiType = arguments?.getString("package_api_type", "") ?: ""
        loadThemes()
    }

    override fun onDestroy() {
        context?.analysis(com.sysalor.common.R.string.anal_look_for_inspiration_close)
        super.onDestroy()
    }

    fun loadThemes() {
        // The first page of up to ten packages is parsed and flattened, and only the package whose
        // id equals packageApiType is kept. singleOrError fails when zero or several packages
        // match, and a missing "result" field throws. Both cases reach the error handler below.
        disposables.add(
            QuickArtApi.quickArtService
                .getThemePkg104(HashMap<String, String>().apply {
                    NetApi.addDefaultNetParams(this)
                    put("type", packageApiType)
                    put("currentPage", 1.toString())
                    put("showCount", 10.toString())
                })
                .map { t -> t.get("result")!!.asJsonArray }
                .map { t -> Gson().fromJson(t, object : TypeToken<List<TutorialThemePackageBean>?>() {}.type) as List<TutorialThemePackageBean> }
                .flatMap({ t -> Observable.fromIterable(t) }, false, Int.MAX_VALUE)
                .filter { t -> t.id == packageApiType }
                .map { t -> t.videoList }
                .singleOrError()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newData ->
                    adapter?.setNewInstance(newData)
                    // Cleanup starts only after the adapter holds the new list, so it compares
                    // against what is shown.
                    deleteOldVideo(newData)
                }, {
                    // On failure, items already shown stay in place; the retry view appears only
                    // when the list is empty.
                    if (adapter?.data.isNullOrEmpty()) {
                        val emptyView = try {
                            LayoutInflater.from(context).inflate(R.layout.layout_tutorial_no_network_empty_view, null).apply {
                                findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener { loadThemes() }
                            }
                        } catch (e: Exception) {
                            // If inflating fails, no empty view is set and the error is otherwise
                            // dropped.
                            null
                        }

                        emptyView?.let {
                            adapter?.setEmptyView(it)
                        }
                    }
                }))
    }

    // Removes stored videos of this package that are no longer part of the loaded list
    private fun deleteOldVideo(newData: List<TutorialBean>) {
        launch {
            if (packageApiType.isNotEmpty()) {
                // All stored videos are read on the IO dispatcher, and those whose names contain
                // the package type are kept.
                val lookingVideoList = withContext(Dispatchers.IO) {
                    VideoDbRepository.getInstance().getVideoDao().getAll()
                }.filter { it.videoName.contains(packageApiType) }

                // A stored video is stale when no new item has the same name; for example, stored
                // A, B, C against new A, C leaves only B for deletion.
                val oldData = async(Dispatchers.IO) {
                    lookingVideoList.filter { oldData ->
                        newData.none { it.videoName == oldData.videoName }
                    }
                }.await()

                // Stale videos are deleted one at a time on the IO dispatcher, each deletion
                // waiting for the previous one.
                oldData.forEach {
                    withContext(Dispatchers.IO) {
                        VideoDbRepository.getInstance().deleteResource(it.videoName)
                    }
                }
            }
        }
    }
}
