/*
 * Serves sticker material for one sticker tab. It passes local and remote queries to the
 * repository singleton and writes the tab's apiType, description and main picture onto the
 * packages that come back. It holds one remote package in LiveData for later download and turns a
 * package into the material module's database bean to start a download. Rx chains run on the io
 * scheduler and deliver on the main thread, while suspend functions switch to Dispatchers.IO.
 */
package com.sysalor.editor.viewmodel.sticker

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sysalor.common.BaseContext
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.repository.sticker.MaterialStickerRepository
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.viewmodel.BaseAndroidViewModel
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class StickerMaterialViewModel(
    var stickerTabBean: StickerTabBean,
    application: Application
) : BaseAndroidViewModel(application) {

    fun getLocalMaterialByThemeIdLiveData(themeId: String) =
        MaterialStickerRepository.instance
            .getLocalMaterialByThemeIdLiveData(themeId)

    fun getMaterialByThemePackageId(
        themePackageId: String,
        themeId: String
    ) =
        MaterialStickerRepository.instance
            .getMaterialByThemePackageId(themePackageId, themeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The package id comes from the tab's apiType, not from the themePackageId
                // argument, and a null apiType becomes an empty string.
                it.themePackageId = stickerTabBean.apiType ?: ""
                it.themePackageDescription = stickerTabBean.themePackageDescription
                it.themePackageMainPic = stickerTabBean.themePackageMainPic
            }

    /**
     * 获取远程贴片素材数据
     */
    fun getServiceMaterialData(themePackageId: String) =
        MaterialStickerRepository.instance
            .getServiceMaterialData(themePackageId)

    /**
     * Stays null until loadServiceMaterialData succeeds, then holds the package that the download
     * reads from.
     */
    var downloadSourceMaterialPackageBean = MutableLiveData<MaterialPackageBean>()

    /**
     * 加载远程贴纸素材数据，用于下载
     */
    fun loadServiceMaterialData(
        themePackageId: String
    ) {
        // Once a package is stored, later calls do not request again. A failed request leaves the
        // value null, so the next call tries again.
        if (downloadSourceMaterialPackageBean.value != null) {
            Timber.d("贴纸素材下载数据存在， 不再请求数据")
            return
        }
        // The subscription is added to compositeDisposable along with the view model's other
        // subscriptions.
        compositeDisposable.add(
            getServiceMaterialData(themePackageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.let {
                        it.themePackageId = stickerTabBean.apiType ?: ""
                        it.themePackageDescription = stickerTabBean.themePackageDescription
                        it.themePackageMainPic = stickerTabBean.themePackageMainPic
                        // LiveData.setValue must run on the main thread, which the observeOn above
                        // ensures.
                        downloadSourceMaterialPackageBean.value = it
                    }
                }, {

                })
        )
    }

    /**
     * Runs the repository lookup on Dispatchers.IO and returns its result to the caller.
     */
    suspend fun localMaterialIsExists(themeId: String) = withContext(Dispatchers.IO) {
        MaterialStickerRepository.instance
            .localMaterialIsExists(themeId)
    }

    /**
     * Emits the Int values from the download manager. If the package cannot be converted, the
     * Observable is empty and completes without emitting.
     */
    fun startDownload(
        materialPackageBean: MaterialPackageBean
    ): Observable<Int> {
        val config = Config()
        config.analPrefix = BaseContext.instance.getString(R.string.anal_editor_sticker_material)
        config.giveFreeUseDate = true
        // Converts between the two MaterialPackageBean classes by writing the editor bean to JSON
        // and reading it back as the database bean, so fields are matched by their JSON names.
        val dbMaterialPackageBean = GsonUtil.fromJson(
            Gson().toJson(
                materialPackageBean
            ),
            com.sysalor.material.bean.db.MaterialPackageBean::class.java
        )
        if (dbMaterialPackageBean == null) {
            return Observable.empty()
        }
        return MaterialDownloadManager.Builder()
            .setConfig(config)
            .setMaterialPackageBean(dbMaterialPackageBean)
            .startDownload()
    }

    /**
     * 更新素材免费使用天数
     */
    suspend fun updateMaterialFreeDate(themeId: String) = withContext(Dispatchers.IO) {
        // Runs the repository update on Dispatchers.IO, off the caller's thread.
        MaterialStickerRepository.instance.updateMaterialFreeDate(themeId)
    }

}
