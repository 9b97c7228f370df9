/*
 * Starts material package downloads and keeps track of the ones in progress. A Builder picks a
 * download strategy for a package, or takes a custom one. It turns the strategy's progress
 * Observable into a hot ConnectableObservable that sends analytics when it starts and, on
 * completion, stores the package in the database and announces the change. Each running stream is
 * kept in a map keyed by themeId, so callers can attach to a running download instead of starting
 * another. The completion path removes that map entry. The remaining functions map categories to
 * download strategies and to storage folders.
 */
package com.sysalor.material.util.download

import android.annotation.SuppressLint
import android.os.Environment

import com.sysalor.material.MaterialManager
import com.sysalor.material.anal.analysis
import com.sysalor.material.anal.analysisMaterialDownloadSuccess
import com.sysalor.material.anal.analysisMaterialStartDownload
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.common.util.EnvironmentUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.is3DBackground
import com.sysalor.material.util.log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

object MaterialDownloadManager {
    /**
     * Running downloads keyed by themeId. Entries are added on the caller's thread in
     * startDownload and removed from an IO coroutine on completion, hence the concurrent map.
     * Adding a second task for the same themeId replaces the first.
     */
    private val downloadTasks = ConcurrentHashMap<String, ConnectableObservable<Int>>()

    /**
     * Holds one package, an optional strategy and a Config. If no strategy is set, the one chosen
     * on the first startDownload is cached in downloadEntity and reused by later calls.
     */
    class Builder {
        private var config: Config = Config()
        private var materialPackageBean: MaterialPackageBean? = null
        private var downloadEntity: MaterialDownloadEntity? = null

        fun setMaterialPackageBean(materialPackageBean: MaterialPackageBean): Builder {
            this.materialPackageBean = materialPackageBean
            return this
        }

        // Overrides the strategy that getDownloadEntity would pick. It returns Unit, so it cannot
        // sit in the middle of a call chain.
        fun setCustomDownloadEntity(downloadEntity: MaterialDownloadEntity) {
            this.downloadEntity = downloadEntity
        }

        // Calling it with no argument resets to a default Config. Its analPrefix prefixes the
        // analytics events sent at start and on success.
        fun setConfig(config: Config = Config()) = apply {
            this.config = config
        }

        // Starts the download immediately and returns the shared progress stream. publish() and
        // connect() make the stream hot: work begins here, not when the caller subscribes, and
        // late subscribers see only later values. The empty internal subscribe keeps an observer
        // attached, so errors are printed. Returns an empty Observable when no package was set.
        @SuppressLint("CheckResult")
        fun startDownload(): Observable<Int> {
            if (materialPackageBean == null) {
                return Observable.empty()
            }
            log(msg = "素材下载:themePackageDescription: ${materialPackageBean?.themePackageDescription}")
            log(msg = "素材下载:themePackageMainPic: ${materialPackageBean?.themePackageMainPic}")
            // Falls back to the category-based choice only when no custom entity was supplied.
            if (downloadEntity == null) {
                downloadEntity = getDownloadEntity(materialPackageBean!!)
            }
            val downloadAction = downloadEntity?.download(materialPackageBean!!, config)

            // The download work runs on the IO scheduler. The callbacks below and all downstream
            // observers run on the main thread.
            val publish = downloadAction?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe {
                    // doOnSubscribe runs when connect() subscribes upstream, so the start
                    // analytics fire once per download, not once per caller.
                    MaterialManager.instance.analytics?.analysisMaterial(
                        materialPackageBean!!.themeId, 2
                    )
                    MaterialManager.instance.context?.analysis(config.analPrefix, "素材下载")

                    // A short key for the analytics: the first ten characters of themeId, or empty
                    // if themeId is null. For example, themeId "abcdefghijkl" gives "abcdefghij",
                    // and the combined field becomes "abcdefghij_<categoryId>".
                    val themeId = materialPackageBean?.themeId?.substring(0, 10) ?: ""

                    // Only the first material bean supplies the category and title. A null list or
                    // a null first element skips these events.
                    materialPackageBean?.let { packageBean ->
                        packageBean.materialBeans?.let { materialBeans ->
                            materialBeans[0]?.let { bean ->
                                analysisMaterialStartDownload(themeId, bean.categoryId ?: 0)
                                MaterialManager.instance.analytics?.let { autoAnal ->
                                    autoAnal.analysis(
                                        MaterialManager.instance.context,
                                        "素材数据_开始下载", "",
                                        mapOf(
                                            Pair("素材类型", bean.categoryId.toString()),
                                            Pair("专题名称", bean.themeTitle.toString()),
                                            Pair("专题Id", packageBean.themeId ?: ""),
                                            Pair("专题Id及分类", "${themeId}_${bean.categoryId}")
                                        )
                                    )
                                }
                            }
                        }
                    }
                }?.doOnComplete {
                    // The completion path repeats the start analytics for success, then persists
                    // the package and sends notifications.
                    MaterialManager.instance.analytics?.analysisMaterial(
                        materialPackageBean!!.themeId, 3
                    )

                    val themeId = materialPackageBean?.themeId?.substring(0, 10) ?: ""

                    materialPackageBean?.let { packageBean ->
                        packageBean.materialBeans?.let { materialBeans ->
                            materialBeans[0]?.let { bean ->
                                analysisMaterialDownloadSuccess(themeId, bean.categoryId ?: 0)
                                MaterialManager.instance.analytics?.let { autoAnal ->
                                    autoAnal.analysis(
                                        MaterialManager.instance.context,
                                        "素材数据_下载成功", "",
                                        mapOf(
                                            Pair("素材类型", bean.categoryId.toString()),
                                            Pair("专题名称", bean.themeTitle.toString()),
                                            Pair("专题Id", packageBean.themeId ?: ""),
                                            Pair("专题Id及分类", "${themeId}_${bean.categoryId}")
                                        )
                                    )
                                }
                            }
                        }
                    }


                    log(msg = "素材下载完成：${materialPackageBean?.themePackageDescription}")
                    log(msg = "插入数据库")
                    // The database insert, task removal and change notification run in a
                    // fire-and-forget coroutine after onComplete has already reached subscribers.
                    // Observers cannot assume the row exists when they see completion.
                    GlobalScope.launch(Dispatchers.IO) {
                        materialPackageBean?.let {
                            MaterialDbRepository.instance.insertMaterialPackages(listOf(it))
                        }
                        // After this, getTaskByThemeId returns null, so a later request for the
                        // same theme starts a new download.
                        materialPackageBean?.themeId?.let { removeTasks(it) }
                        ResultData.addResultData(
                            2,
                            materialPackageBean
                        )
                        // Tells listeners that a package was inserted in this category, using 0
                        // when categoryId is null.
                        MaterialCenterLocalDataRepository.instance.postMaterialChange(
                            MaterialChangeStatus.InsertStatus(
                                materialPackageBean?.categoryId ?: 0
                            )
                        )
                    }
                    // Runs on the main thread right away, possibly before the coroutine above has
                    // finished.
                    MaterialManager.instance.context?.analysis(config.analPrefix, "下载成功")
                }?.publish()
            // connect() must happen before returning, so the download runs even if the caller
            // never subscribes.
            publish?.connect()
            publish?.subscribe({

            }, {
                it.printStackTrace()
            })
            // Requires a non-null themeId and a non-null strategy. Both are asserted with !! and
            // throw otherwise.
            addTasks(materialPackageBean!!.themeId!!, publish!!)
            return publish
        }

    }

    /**
     * The same folder that getDestFolderFileByCategoryId gives stickers, backgrounds and filters.
     */
    fun getImageDestFolderDir(): File? {
        return getDestFolderFile(Environment.DIRECTORY_PICTURES, IMAGE_FOLDER_NAME)
    }

    /**
     * Builds "<environmentType>/<folderName>" and resolves it under internal storage through
     * EnvironmentUtil, which may give null. For example, Environment.DIRECTORY_DOWNLOADS with
     * "font" gives "Download/font".
     */
    fun getDestFolderFile(environmentType: String, folderName: String): File? {
        return EnvironmentUtil.getInternalStorageDirectory(
            MaterialManager.instance.context,
            environmentType + File.separator + folderName
        )
    }

    fun newBuilder() = Builder()

    /**
     * Checks 3D backgrounds first, then a fixed set of categories, and otherwise decides by the
     * number of material beans. Graffiti, Frame, TEMPLATE_FRAME, SKY_TEMPLATE_MATERIAL and
     * CHANGE_FACE all share PhotoFrameDownLoad.
     */
    fun getDownloadEntity(materialPackageBean: MaterialPackageBean): MaterialDownloadEntity? {
        return when {
            materialPackageBean.is3DBackground() -> ThreeDBgDownloadEntity()
            // This guard admits exactly the categories that the inner when handles. A null
            // categoryId fails every check and falls through to the size-based branch.
            materialPackageBean.categoryId?.let { it == MaterialCategory.ART_FILTER.categoryid } == true
                        || materialPackageBean.categoryId?.let { it ==MaterialCategory.Graffiti.categoryid } == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.Frame.categoryid} == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.TEMPLATE_FRAME.categoryid} == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid} == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.CHANGE_FACE.categoryid} == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid} == true
                        || materialPackageBean.categoryId?.let {it ==MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid} == true -> {
                when (materialPackageBean.categoryId) {
                    MaterialCategory.ART_FILTER.categoryid -> {//艺术滤镜
                        ArtFilterDownloadEntity()
                    }
                    MaterialCategory.Graffiti.categoryid -> {//涂鸦
                        PhotoFrameDownLoad()
                    }
                    MaterialCategory.Frame.categoryid -> {//照片框
                        PhotoFrameDownLoad()
                    }
                    MaterialCategory.TEMPLATE_FRAME.categoryid -> {//模板框
                        PhotoFrameDownLoad()
                    }
                    MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid -> {//天空模板
                        PhotoFrameDownLoad()
                    }
                    MaterialCategory.CHANGE_FACE.categoryid -> {//换脸
                        PhotoFrameDownLoad()
                    }
                    else -> {
                        // Reached only for LABEL_TEXT_TEMPLATE and INDIVIDUALITY_TEXT_TEMPLATE,
                        // because the guard admits no other remaining category.
                        TemplateTextDownloadEntity()
                    }
                }
            }
            else -> {
                // A list of exactly one bean gives SingleDownload. A null list, an empty list or
                // several beans give MultipleDownLoad; for example, three beans means
                // MultipleDownLoad.
                if (materialPackageBean.materialBeans != null && materialPackageBean.materialBeans!!.size == 1) {
                    SingleDownload()
                } else {
                    MultipleDownLoad()
                }
            }
        }
    }

    /**
     * 添加单个素材下载Task管理
     */
    fun addTasks(themeId: String, downloadObservable: ConnectableObservable<Int>) {
        log(msg = "素材 下载 addTasks: themeId:${themeId}")
        // Replaces any existing entry for this themeId without disposing it.
        downloadTasks[themeId] = downloadObservable
    }

    /**
     * 查询是否存在
     */
    fun getTaskByThemeId(themeId: String): Observable<Int>? {
        log(msg = "素材 下载 removeTasks: themeId:${themeId}")
        // Returns the hot stream, so a new subscriber gets only progress emitted after it
        // subscribes. Returns null when nothing is registered or the download already completed.
        return downloadTasks[themeId]
    }

    /**
     * 清空所有任务
     */
    fun clearTasks() {
        // Only forgets the tasks. Downloads already connected keep running, and their completion
        // still inserts into the database.
        downloadTasks.clear()
    }

    /**
     * 移除下载完成的任务
     */
    fun removeTasks(themeId: String) {
        log(msg = "素材 下载 removeTasks: themeId:${themeId}")
        downloadTasks.remove(themeId)
    }

    /**
     * Image-like categories go to Pictures/materialImage. The others go under Download in a folder
     * per type, for example Font to Download/font, and unknown categories go to Download/other.
     */
    fun getDestFolderFileByCategoryId(categoryId: Int): File? {
        return when (categoryId) {
            MaterialCategory.Sticker.categoryid,
            MaterialCategory.Background.categoryid,
            MaterialCategory.SMALL_BACKGROUND.categoryid,
            MaterialCategory.BIG_BACKGROUND.categoryid,
            MaterialCategory.COLORFUL_FRAME.categoryid,
            MaterialCategory.Filter.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_PICTURES, IMAGE_FOLDER_NAME)
            }
            MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid,
            MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_TEXT)
            }
            MaterialCategory.Font.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, FONT_FOLDER_NAME)
            }
            MaterialCategory.Frame.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, PHOTO_FRAME)
            }
            MaterialCategory.TEMPLATE_FRAME.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_FRAME)
            }
            MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, TEMPLATE_SKY)
            }
            MaterialCategory.FORMAL_WEAR.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, FORMAL_WEAR)
            }
            MaterialCategory.Tutorial_Video.categoryid-> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, VIDEO_FOLDER_NAME)
            }
            else -> {
                getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, OTHER_FOLDER_NAME)
            }
        }
    }

    /**
     * These folder names are appended to a standard directory by getDestFolderFile. Changing one
     * changes where new downloads are stored and looked up.
     */
    const val IMAGE_FOLDER_NAME = "materialImage"

    const val VIDEO_FOLDER_NAME = "video"

    const val FONT_FOLDER_NAME = "font"

    const val OTHER_FOLDER_NAME = "other"

    const val PHOTO_FRAME = "photoFrame"

    const val TEMPLATE_FRAME = "templateFrame"

    const val TEMPLATE_SKY = "templateSky"

    const val TEMPLATE_TEXT = "templateText"

    const val FORMAL_WEAR = "formalWear"
}
