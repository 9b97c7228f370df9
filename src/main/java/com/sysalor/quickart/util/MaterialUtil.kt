package com.sysalor.quickart.util

import com.google.gson.Gson
import com.sysalor.material.bean.MaterialBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.App
import com.sysalor.quickart.interfaces.material.Material
import com.sysalor.quickarte.R
import io.reactivex.Observable
import java.io.File

/** Where the material center keeps a downloaded material, and what it records of it. */
object MaterialUtil {

    /** The kind (Material's name) of the older center's category id: "filter", "background", "hdBackground"... */
    @JvmStatic
    fun getMaterialType(categoryId: Int): String =
        Material.values().firstOrNull { it.categoryid == categoryId }?.getName() ?: "other"

    /**
     * The material database's category (MaterialCategory, where the editors list downloads) of the
     * older center's category id: the category of the kind's name (Font 13 is Font 8); ids of other
     * kinds are kept.
     */
    @JvmStatic
    fun getDbCategoryId(categoryId: Int): Int {
        val kind = Material.values().firstOrNull { it.categoryid == categoryId } ?: return categoryId
        return MaterialCategory.values().firstOrNull { it.name == kind.toString() }?.categoryid ?: categoryId
    }

    /** The folder name of a material category: its kind. */
    @JvmStatic
    fun getCategoryName(categoryId: Int): String = getMaterialType(categoryId)

    /** A downloaded material's key among all kinds. */
    @JvmStatic
    fun getMaterialId(id: String, materialType: String): String = materialType + File.separator + id

    /** The name of a kind of material, as its page's title shows it. */
    @JvmStatic
    fun getMaterialNameRes(materialType: String): Int = when (materialType) {
        Material.Filter.getName() -> R.string.materials_tab_filter
        Material.Texture.getName() -> R.string.materials_tab_texture
        Material.Template.getName() -> R.string.materials_tab_template
        Material.Font.getName() -> R.string.materials_tab_font
        Material.Sticker.getName() -> R.string.materials_sticker
        else -> R.string.materials_other
    }

    /** The manager's title for one kind; "" for all kinds. */
    @JvmStatic
    fun getMaterialTitle(materialType: String): String =
        if (materialType.isEmpty()) "" else App.getContext().getString(getMaterialNameRes(materialType))

    /** The folder of one material, ending with a separator. */
    @JvmStatic
    fun getMaterialDir(id: String, categoryName: String): String =
        File(App.getContext().filesDir, "material" + File.separator + categoryName + File.separator + id).absolutePath + File.separator

    @JvmStatic
    fun getFileName(url: String?): String = url?.substringAfterLast('/') ?: ""

    /**
     * Writes the material's record (dataFile, in the material's folder beside its downloaded
     * picture) and stores the material in the material database, where the editors list what has
     * been downloaded.
     */
    @JvmStatic
    fun saveMaterialInfo(dataFile: String, material: MaterialBean) {
        val file = File(dataFile)
        file.parentFile?.mkdirs()
        file.writeText(Gson().toJson(material))
        val applistBean = material.applist[0]
        val materialPackageBean = MaterialPackageBean().apply {
            themeId = material.subjectId ?: applistBean.id
            themePackageTitle = material.subjectTitle
            themePackageDescription = material.subjectBaoDescription
            themeImage = applistBean.showicon
            categoryId = getDbCategoryId(applistBean.categoryid)
            adLock = material.themeadlock
            isDownload = true
            materialBeans = applistBean.piclist.map { picBean ->
                MaterialDbBean().apply {
                    id = applistBean.id
                    categoryId = getDbCategoryId(applistBean.categoryid)
                    themeName = applistBean.name
                    themeTitle = material.subjectTitle
                    themeDescription = material.subjectBaoDescription
                    showIcon = picBean.icon
                    thumbnailIcon = applistBean.suolueicon
                    adLock = applistBean.adlock
                    pic = file.parent + File.separator + getFileName(picBean.pic)
                }
            }
        }
        MaterialDbRepository.instance.insertMaterialPackages(listOf(materialPackageBean))
    }

    /** Deletes a downloaded material's folder. */
    @JvmStatic
    fun deleteMaterial(id: String, materialType: String) {
        File(getMaterialDir(id, materialType)).deleteRecursively()
    }

    /**
     * Downloads each picture of the material into folderPath, emitting each file's path as it
     * lands; once all have, records the material (saveMaterialInfo).
     */
    @JvmStatic
    fun download(material: MaterialBean, folderPath: String): Observable<String> =
        Observable.fromIterable(material.applist[0].piclist)
            .concatMap { picBean ->
                MaterialDownloader.download(picBean.pic, folderPath, getFileName(picBean.pic))
                    .ignoreElements()
                    .andThen(Observable.just(folderPath + getFileName(picBean.pic)))
            }
            .doOnComplete { saveMaterialInfo(folderPath + "data.txt", material) }

    /** Emits whether the material has been downloaded already (its record is in its folder). */
    @JvmStatic
    fun checkUnlock(material: MaterialBean): Observable<Boolean> = Observable.fromCallable {
        val applistBean = material.applist[0]
        File(getMaterialDir(applistBean.id, getCategoryName(applistBean.categoryid)), "data.txt").exists()
    }
}
