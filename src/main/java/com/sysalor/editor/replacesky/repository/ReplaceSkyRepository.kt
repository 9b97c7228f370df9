/*
 * Builds the sky-replacement list items and loads the data behind them: a fixed origin entry made
 * from the edited image, pages of sky packages from the material service, the JSON config of a
 * chosen sky, and the download of a single material. Server packages are flattened into a title
 * item plus one item per material, and each item's picture path comes from the local material
 * database when a copy is found there and from the server data otherwise. getSkyConfig and
 * download both work through the bean's picMaterialLoadSealed, and download rewrites it on
 * completion, so getSkyConfig called later on the same bean reads the new path. The repository
 * keeps no state of its own; the beans passed in carry it.
 */
package com.sysalor.editor.replacesky.repository

import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig
import com.sysalor.editor.util.getColor
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBean
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ReplaceSkyRepository {
    companion object{
        /**
         * One shared instance, created on first access; Kotlin's lazy synchronizes that first
         * creation by default.
         */
        val INSTANCE: ReplaceSkyRepository by lazy { ReplaceSkyRepository() }
    }

    /**
     * 获取主界面原图对象
     */
    fun getOriginItem(imageUri: Uri): MutableList<ReplaceSkyBean> {
        // The returned list always has two entries: the origin item, already selected and marked
        // as present, then a line separator item.
        val data = arrayListOf<ReplaceSkyBean>()
        //原图
        data.add(
            ReplaceSkyBean().apply {
                type = 3
                cornerType = CornerType.ALL
                titleBgColor = ContextCompat.getColor(EditorLib.getContext(), R.color.e_sky_text_bg_default_color)
                // Icon and picture both load straight from the given URI, so this item never needs
                // a download.
                iconMaterialLoadSealed = MaterialLoadSealed.UriMaterial(imageUri)
                picMaterialLoadSealed = MaterialLoadSealed.UriMaterial(imageUri)
                themeDescriptionName = EditorLib.getContext().getString(R.string.e_f8)
                themePackageDescriptionName = EditorLib.getContext().getString(R.string.e_f8)
                isExists = true
                select = true
            })
        //空白线
        data.add(ReplaceSkyBean.LineItem())
        return data
    }

    /**
     * 从服务器获取换天空Library的数据
     */
    fun serviceMaterial(pageNo: Int): Observable<MutableList<ReplaceSkyBean>> {
        // Requests pages of 10 packages and passes pageNo through unchanged; both maps run on the
        // io scheduler, results arrive on the main thread, and a failing !! inside a map reaches
        // the subscriber as onError.
        return MaterialServiceData.getInstance()
            .getMaterialPackageBeanList("SkyMaterial2022", pageNo, 10)
            .map { materialBeanPackStr ->
                materialBeanPackStr.toBeanList(MaterialPackageBean::class.java)
            }
            .map { materialPackageBeanList ->
                val data = mutableListOf<ReplaceSkyBean>()
                for (materialPackageBean in materialPackageBeanList) {
                    val materialBeans = materialPackageBean.materialBeans
                    // Packages with no materials add neither a title nor any items.
                    if (materialBeans.isNullOrEmpty()) {
                        continue
                    }
                    //过滤素材包
                    data.add(ReplaceSkyBean.TitleItem(materialPackageBean.themePackageDescription ?: ""))
                    // The index feeds both the name suffix and the corner shape: for a package of
                    // three materials, indices 0, 1 and 2 pass 1, 2 and 3 to getIndex, and each
                    // call passes the whole list to getCornerType.
                    for ((index, a) in materialBeans.withIndex()) {
                        //查看本地Local素材库里面是否存在
                        val localPath =
                            getLocalPath(a.categoryId!!, materialPackageBean.themeId, a.pic)
                        // Each item gets a clone of the package whose material list holds only a;
                        // download later hands that package to the download manager and reads
                        // materialBeans[0] from it.
                        val bean = materialPackageBean.clone()
                        bean.materialBeans = mutableListOf<MaterialDbBean>().apply {
                            add(a)
                        }
                        data.add(
                            ReplaceSkyBean(
                                bean,
                                a.adLock,
                                themeDescriptionName = a.themeDescription + getIndex(index + 1),
                                themePackageDescriptionName = materialPackageBean.themePackageDescription ?: "",
                                iconMaterialLoadSealed = MaterialLoadSealed.FileMaterial(a.iconPath!!),
                                picMaterialLoadSealed = MaterialLoadSealed.FileMaterial(
                                    if (TextUtils.isEmpty(localPath)) a.pic!! else localPath
                                ),//优先使用本地的资源
                                fgMaterialLoadSealed = MaterialLoadSealed.FileMaterial(""),
                                isDownloading = false,
                                isExists = !TextUtils.isEmpty(localPath),
                                type = 2,
                                cornerType = getCornerType(index, materialBeans),
                                select = false,
                                titleBgColor = getColor(
                                    a.titleBgColor!!,
                                    R.color.e_app_accent
                                ),
                                id = a.id!!,
                                themeId = materialPackageBean.themeId,
                                categoryId = a.categoryId!!,
                                themeTitle = a.themeTitle!!
                            )
                        )
                    }
                }
                data
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the stored picture path, or an empty string when pic is null, no local record
     * matches, or anything else throws, since every Throwable is caught and printed.
     */
    private fun getLocalPath(categoryId: Int, themeId: String, pic: String?): String {
        try {
            //查看本地Local素材库里面是否存在
            val materialDbBean = MaterialLocalData.getInstance().byNormal()
                .getMaterialPackageBeanByThemeId(themeId, pic!!)
            val bean = materialDbBean.toBean(MaterialPackageBean::class.java)
            // Template materials take picBgImage and other categories take pic; download's
            // completion handler applies the same split.
            if (categoryId == MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid) {
                return bean!!.materialBeans!![0].picBgImage ?: ""
            }
            return bean!!.materialBeans!![0].pic ?: ""
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return ""
    }

    fun getSkyConfig(replaceSkyBean: ReplaceSkyBean): Observable<ReplaceSkyConfig> {
        return Observable.create<ReplaceSkyConfig> { emitter ->
            if (replaceSkyBean.categoryId == MaterialCategory.SKY_IMAGE.categoryid) {
                val replaceSkyConfig = ReplaceSkyConfig()
                replaceSkyConfig.SkyMaterialId = (replaceSkyBean.picMaterialLoadSealed as MaterialLoadSealed.FileMaterial?)?.filePath ?: ""
                emitter.onNext(replaceSkyConfig)
            } else {
                val rootPath =
                    (replaceSkyBean.picMaterialLoadSealed as MaterialLoadSealed.FileMaterial?)?.filePath
                        ?: ""
                // For templates the picture path is a folder; File.list returns null when it is
                // missing or not a directory, so a missing folder and an empty folder both end in
                // onError.
                val list = File(rootPath).list()
                if (list.isNullOrEmpty()) {
                    emitter.onError(Throwable("sky template is not exists"))
                } else {
                    // The first entry is taken as the package folder: a root /x/sky with entry pkg
                    // reads /x/sky/pkg/filter.json and passes /x/sky/pkg on to the config.
                    val materialPkg = list[0]
                    val configFile = File(rootPath + File.separator + materialPkg, "filter.json")
                    if (!configFile.exists()) {
                        emitter.onError(Throwable("filter.json is not exists"))
                    } else {
                        val jsonData = FileUtil.readFile(configFile.absolutePath, "utf-8")
                        if (jsonData == null) {
                            emitter.onError(Throwable("json data is null"))
                            // Leaves here so that parsing and onNext never run after the error.
                            return@create
                        }
                        val replaceSkyConfig =
                            Gson().fromJson(jsonData.toString(), ReplaceSkyConfig::class.java)
                        replaceSkyConfig.setRootPathUpdateAll(
                            rootPath + File.separator + materialPkg)
                        emitter.onNext(replaceSkyConfig)
                    }
                }
            }
        }
    }

    /**
     * 下载素材
     */
    fun download(bean: ReplaceSkyBean): Observable<Int> {
        // Throws at once if the bean has no materialPackageBean.
        return MaterialDownloadManager.newBuilder()
            .setMaterialPackageBean(bean.materialPackageBean!!)
            .startDownload()
            // Subscribed at once, on the caller's thread: the download is already running (its
            // events come on the main thread), and a later subscription could miss its end.
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // On completion the picture state switches to the material's picBgImage for
                // templates and to pic otherwise, mirroring getLocalPath, so a later getSkyConfig
                // on this same bean reads that path.
                if (bean.materialPackageBean!!.categoryId == MaterialCategory.SKY_TEMPLATE_MATERIAL.categoryid) {
                    bean.picMaterialLoadSealed = MaterialLoadSealed.FileMaterial(
                        bean.materialPackageBean!!.materialBeans!![0].picBgImage!!
                    )
                } else {
                    bean.picMaterialLoadSealed = MaterialLoadSealed.FileMaterial(
                        bean.materialPackageBean!!.materialBeans!![0].pic!!
                    )
                }
            }
    }
}
