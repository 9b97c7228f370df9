/*
 * Singleton repository for quick-art materials. It downloads one material file and keeps the
 * bean's download flags and file paths in step with that download, unzipping archives and sending
 * start and success analytics events. It also requests pages of theme packages and flattens them
 * into one list of material beans, with a separator item after each theme. The download updates
 * the bean it is given from RxJava callbacks, so those fields change only once the returned
 * Observable is subscribed.
 */
package com.sysalor.quickart.repositorys.quickart

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.withAnalytics
import com.sysalor.common.api.NetApi
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.anal.analysisMaterialDownloadSuccess
import com.sysalor.material.anal.analysisMaterialStartDownload
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.App
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.material.bean.ThemePkg
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.service.QuickArtService
import com.sysalor.quickart.ui.material.store.MaterialFileStore
import com.sysalor.quickarte.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Function
import java.io.File

class QuickArtMaterialsRepository {
    companion object {
        @JvmStatic
        val instance: QuickArtMaterialsRepository by lazy {
            QuickArtMaterialsRepository()
        }
    }

    /**
     * Created once per repository from the shared Retrofit client and reused by every page
     * request.
     */
    private val quickArtService: QuickArtService =
        RetrofitClient.getInstance().create(QuickArtService::class.java)

    /**
     * Emits whatever downloadFileAsync emits. A bean without a picture material gets an empty
     * Observable that completes at once, but the start analytics below are still sent first.
     */
    fun downloadMaterial(quickArtMaterialBean: IMaterialBean): Observable<String> {
        // Requires a themeId of at least 10 characters, or substring throws before anything is
        // downloaded; the first 10 characters label both analytics calls.
        val currentTheme = quickArtMaterialBean.themeId.substring(0, 10)
        analysisMaterialStartDownload(currentTheme, quickArtMaterialBean.categoryId)
        withAnalytics()
            .setEvent("素材数据_开始下载")
            .addParams("素材类型", quickArtMaterialBean.categoryId.toString())
            .addParams("专题名称", quickArtMaterialBean.themeTitle.toString())
            .addParams("专题Id", quickArtMaterialBean.themeId)
            .addParams("专题Id及分类", "${currentTheme}_${quickArtMaterialBean.categoryId}")
            .apply(BaseContext.getInstance().context)

        val directoryPath = MaterialFileStore.getDirectory()
        val sealedPicMaterial = quickArtMaterialBean.picMaterialLoadSealed
        return if (sealedPicMaterial != null) {
            // When the picture material is not a file material, or no file name can be derived
            // from the path, the path and name fall back to empty text.
            val filePath = (sealedPicMaterial as? MaterialLoadSealed.FileMaterial)?.filePath ?: ""
            val fileName = MaterialFileStore.getFileName(filePath) ?: ""
            QuickArtApi.downloadFileAsync(
                filePath,
                directoryPath?.absolutePath + File.separator,
                fileName
            )
                .doOnSubscribe {
                    // The flag goes up only at subscription time. It comes down on error, or on
                    // completion once the file is found on disk.
                    quickArtMaterialBean.isDownloading = true
                }
                .doOnError {
                    quickArtMaterialBean.isDownloading = false
                }
                .doOnComplete {
                    // Archives are unpacked where they were saved, then the picture and foreground
                    // materials point at the extracted files whenever the store finds them.
                    if (filePath.endsWith(".zip")) {
                        val zipPath = directoryPath?.absolutePath + File.separator + fileName
                        FileUtil.unZip(zipPath)

                        val picPath = MaterialFileStore.getPicFile(filePath)?.absolutePath
                        val fgPath = MaterialFileStore.getFgFile(filePath)?.absolutePath
                        picPath?.let {
                            quickArtMaterialBean.picMaterialLoadSealed = MaterialLoadSealed.FileMaterial(it)
                        }
                        fgPath?.let {
                            quickArtMaterialBean.fgMaterialLoadSealed = MaterialLoadSealed.FileMaterial(it)
                        }
                    }
                    // The existence check runs after any unzip, so an archive counts as present
                    // only once the store can see its extracted content.
                    if (MaterialFileStore.isExists(filePath)) {
                        quickArtMaterialBean.isDownloading = false
                        quickArtMaterialBean.isExists = true
                        // This replaces any picture path set in the zip branch above with the
                        // first of the store's paths for the downloaded file.
                        quickArtMaterialBean.picMaterialLoadSealed =
                            MaterialLoadSealed.FileMaterial(
                                MaterialFileStore.getPaths(
                                    filePath
                                ).first
                            )

                        // Success analytics are sent only when the file is confirmed on disk. They
                        // use the same 10-character theme prefix as the start event.
                        val currentTheme1 = quickArtMaterialBean.themeId.substring(0, 10)
                        analysisMaterialDownloadSuccess(currentTheme1, quickArtMaterialBean.categoryId)
                        withAnalytics()
                            .setEvent("素材数据_下载成功")
                            .addParams("素材类型", quickArtMaterialBean.categoryId.toString())
                            .addParams("专题名称", quickArtMaterialBean.themeTitle.toString())
                            .addParams("专题Id", quickArtMaterialBean.themeId)
                            .addParams("专题Id及分类", "${currentTheme1}_${quickArtMaterialBean.categoryId}")
                            .apply(BaseContext.getInstance().context)
                    }
                }
        } else {
            Observable.empty<String>()
        }
    }

    /**
     * Passed to Observable.map, so it runs on whatever thread emits the response. Here that is the
     * io scheduler, because map comes before observeOn.
     */
    object ThemePkgToMaterialsMapper : Function<ThemePkg, List<IMaterialBean>> {
        override fun apply(t: ThemePkg): List<IMaterialBean> {
            val datas = t.data
            val items = mutableListOf<IMaterialBean>().apply {
                // A null or empty package list yields an empty list rather than an error.
                if (datas.themePackageList.isNullOrEmpty()) {
                    return@apply
                }
                datas.themePackageList
                    .forEach { themePackageBean ->
                        val beans = mutableListOf<IMaterialBean>()

                        // Each theme that has an app adds one item per picture, then a separator.
                        // For example, themes with 3 and 2 pictures give 3 items, a line, 2 items
                        // and a line, 7 entries in all, appended in package order.
                        themePackageBean.themeList
                            .forEach { themeBean ->
                                val appBean = themeBean.appList
                                    ?.firstOrNull()
                                // Only the first app of each theme is used. A null or empty appList
                                // skips the theme.
                                appBean?.apply {
                                    // Inside apply the receiver is the first app bean, so picList,
                                    // color, id and categoryId below are that app's fields.
                                    picList
                                        .forEachIndexed { index, picBean ->
                                            //设置文件路径
                                            val paths = MaterialFileStore.getPaths(picBean.pic)
                                            // -1 marks an unparsable color and is replaced by the default one
                                            var color: Int = try {
                                                // The color is parsed again for every picture,
                                                // although it belongs to the app. Opaque white
                                                // parses to -1, so it is swapped for the default
                                                // color too.
                                                Color.parseColor(this.color)
                                            } catch (e: Exception) {
                                                // The catch block's value is its last expression,
                                                // -1, so this resolved color is thrown away and the
                                                // check below supplies the default.
                                                ContextCompat.getColor(
                                                    App.getApp(),
                                                    R.color.sky_text_bg_default_color
                                                )
                                                -1
                                            }
                                            if (-1 == color) {
                                                color = ContextCompat.getColor(
                                                    App.getApp(),
                                                    R.color.sky_text_bg_default_color
                                                )
                                            }
                                            // The display name is the theme description plus the
                                            // value getIndex returns for the 1-based position. A
                                            // missing second path becomes empty text, and the
                                            // exists flag reflects what is on disk right now.
                                            val item = IMaterialBean(
                                                picBean.adLock,
                                                themeBean.themeDescription + getIndex(index + 1),
                                                themePackageBean.themePackageDescription,
                                                MaterialLoadSealed.FileMaterial(picBean.icon),
                                                MaterialLoadSealed.FileMaterial(paths.first),
                                                MaterialLoadSealed.FileMaterial(paths.second ?: ""),
                                                false,
                                                MaterialFileStore.isExists(picBean.pic),//该文件是否存在
                                                2,
                                                getCornerType(index, picList),
                                                false,
                                                color,
                                                id,
                                                themeBean.themeId,
                                                categoryId,
                                                themeBean.themeTitle
                                            )
                                            beans.add(item)
                                        }
                                    // Added even when picList is empty, so such a theme
                                    // contributes only a separator.
                                    beans.add(IMaterialBean.LineItem())
                                }
                            }
                        addAll(beans)
                    }
            }
            return items
        }

    }

    fun getThemePackages(
        api: String,
        page: Int,
        showCount: Int
    ): Observable<List<IMaterialBean>> {
        // Paging is 1:1 with the caller's arguments. For example, page 2 with showCount 20 sends
        // currentPage "2" and showCount "20".
        val map = hashMapOf<String, String>().apply {
            put("type", api)
            put("currentPage", page.toString())
            put("showCount", showCount.toString())
        }
        // Default parameters are written into the same map, so they travel with the three values
        // above.
        NetApi.addDefaultNetParams(map)
        // The request and the mapping run on the io scheduler, and results reach subscribers on
        // the Android main thread.
        return quickArtService.getThemePkg104(map)
            .map(ThemePkgToMaterialsMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
