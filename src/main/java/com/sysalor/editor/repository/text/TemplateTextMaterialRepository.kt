/*
 * Supplies the editor with template-text materials from three sources and records newly saved
 * custom ones. Server packages for a theme and locally stored packages are filtered by itemType
 * and get file-based preview sources. Default entries come from folders on external storage whose
 * names match a fixed id list chosen at construction. Saving a custom template builds an editor
 * package bean and copies it through Gson into the database bean type before inserting it. One
 * lazily created shared instance serves callers.
 */
package com.sysalor.editor.repository.text

import android.os.Environment
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.SPUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.File
import java.io.FilenameFilter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateTextMaterialRepository {

    //默认template text素材id
    private val defaultTextIds: List<String>

    init {
        // Reassigning to a mutable copy smart-casts the local var to MutableList, which is what
        // allows add below; the final list always holds three ids.
        var ids: List<String> = listOf("1625483456358", "1625538288787")
        ids = ids.toMutableList()
        // The third id depends only on isGlobal(), so changing that flag after construction has no
        // effect on this instance.
        if (BaseContext.instance.isGlobal()) {
            ids.add("1624522197433")
        } else {
            ids.add("1625482988198")
        }
        defaultTextIds = ids
    }

    /**
     * Returns null only when the service gives null or an empty list; otherwise the result can
     * still be an empty list after filtering.
     */
    suspend fun getMaterialPackageByThemeId(themeId: String, pic: String): List<MaterialDataItemBean?>? {
        val serviceMaterialRepository = ServiceMaterialRepository.instance
        val materialPackageBeans = serviceMaterialRepository.getMaterialItemByThemeId(themeId,pic)
        if (materialPackageBeans.isNullOrEmpty()) {
            return null
        }
        // 预览图从本地图标路径加载
        for (bean in materialPackageBeans) {
            bean?.materialPackageBean?.materialBeans?.forEach {
                // Preview loading switches to the local icon file, using an empty path when
                // iconPath is null.
                it.materialLoadSealed = MaterialLoadSealed.FileMaterial(it.iconPath ?: "")
            }
        }
        return materialPackageBeans.filter {
            it.itemType == 2
        }.toMutableList()
    }

    /**
     * Emits one list per page from the label and individuality template categories, excluding
     * itemType 1 and sorted newest first.
     */
    fun getLocalTemplateTextMaterialList(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance.getLocalMaterialDatas(pageNo, arrayOf(MaterialCategory.LABEL_TEXT_TEMPLATE, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE))
            .map {
                // 过滤掉itemType == 1的数据
                val list = it.filter { item ->
                    item.itemType != 1
                }
                if (list.isNotEmpty()) {
                    list.sortedByDescending {
                        // Sort key is the modification time of the first material's picBgImage
                        // file; a missing path gives 0L and File.lastModified gives 0 for a
                        // missing file, so such entries sort last.
                        it.materialPackageBean?.materialBeans?.getOrNull(0)?.picBgImage?.let { path -> File(path).lastModified() } ?: 0L
                    }.toMutableList()
                } else {
                    arrayListOf<MaterialDataItemBean>()
                }
            }
    }

    /**
     * Scans the templateText download folder for entries named exactly like a default id; a
     * missing folder or failed listing yields an empty list, and order follows listFiles, which is
     * unspecified.
     */
    fun getDefaultTemplateTextList(): List<MaterialDataItemBean> {
        val textFileList = MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, "templateText")?.listFiles(
            FilenameFilter { _, name ->
                defaultTextIds.contains(name)
            }
        )
        val defaultList = ArrayList<MaterialDataItemBean>()
        if (textFileList != null) {
            for (textFile in textFileList) {
                val name = textFile.name
                val materialPackageBean = MaterialPackageBean()
                // themeId embeds the folder name, so each default entry gets a distinct id, such
                // as default_template_text_ followed by the matched id.
                materialPackageBean.themeId = "default_template_text_${name}"
                materialPackageBean.themePackageTitle = "normal_template_text"
                materialPackageBean.themePackageId = "normal_template_text"
                materialPackageBean.adLock = 0

                val materialDbBean = MaterialDbBean()
                materialDbBean.adLock = 0
                materialDbBean.pic = textFile.absolutePath
                materialDbBean.picBgImage = textFile.absolutePath
                // The preview is expected at preview.png inside the matched folder.
                materialDbBean.materialLoadSealed = MaterialLoadSealed.FileMaterial(textFile.absolutePath + File.separator + "preview.png")

                materialPackageBean.materialBeans = listOf(materialDbBean)
                materialPackageBean.isDownload = true
                val materialDataItemBean = MaterialDataItemBean(2, materialPackageBean, false)
                defaultList.add(materialDataItemBean)
            }
        }
        return defaultList
    }

    /**
     * Runs on the IO dispatcher because it touches the filesystem path, the database and shared
     * preferences.
     */
    suspend fun saveCurrentCustomTemplateText(folderName: String): MaterialPackageBean = withContext(Dispatchers.IO) {
        val materialPackageBean = MaterialPackageBean()
        // The millisecond timestamp keeps package ids distinct unless two saves land in the same
        // millisecond.
        materialPackageBean.themePackageId = "custom_template_text_${System.currentTimeMillis()}"
        materialPackageBean.themeId = "custom_template_text"
        materialPackageBean.adLock = 0
        materialPackageBean.categoryId = MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid
        materialPackageBean.themePackageDescription = BaseContext.instance.getString(R.string.custom)

        val materialDbBean = MaterialDbBean()
        materialDbBean.categoryId = materialPackageBean.categoryId
        // The material folder is the category download folder joined with folderName, and its
        // preview is that folder plus preview.png.
        materialDbBean.picBgImage =
            MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid)?.absolutePath + File.separator + folderName
        materialDbBean.pic = materialDbBean.picBgImage
        materialDbBean.id = UUID.randomUUID().toString()
        materialDbBean.adLock = 0
        materialDbBean.iconPath = materialDbBean.picBgImage + File.separator + "preview.png"
        materialDbBean.themeDescription = materialPackageBean.themePackageDescription

        materialDbBean.materialLoadSealed = MaterialLoadSealed.FileMaterial(materialDbBean.iconPath!!)

        materialPackageBean.materialBeans = listOf(materialDbBean)

        val materialPackageBeanGson = Gson().toJson(materialPackageBean)
        // Gson serialises the editor bean and reads it back as the database bean, so only fields
        // whose JSON names match survive; unmatched ones are dropped.
        val materialPackageBeanDb = Gson().fromJson(materialPackageBeanGson, com.sysalor.material.bean.db.MaterialPackageBean::class.java)
        MaterialLocalData.instance.byNormal().insertMaterial(listOf(materialPackageBeanDb))

        // The save counter is a read-then-increment on one preference key and only advances for
        // non-VIP users.
        if(!BaseContext.instance.isVip()){
            val count: Int = SPUtil.getSP("sp_custom_template_text_save_count", 0)
            SPUtil.setSP("sp_custom_template_text_save_count", count + 1)
        }
        return@withContext materialPackageBean
    }

    companion object {
        val instance by lazy {
            TemplateTextMaterialRepository()
        }
    }
}
