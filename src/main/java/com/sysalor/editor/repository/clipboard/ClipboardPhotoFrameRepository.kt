/*
 * Supplies data for the clipboard photo-frame panel: download and paging requests go to
 * ServiceMaterialRepository, and getFrameInfoBean finds and parses the FrameInfo.json that
 * describes a frame. The JSON is read from the assets when the first material's pic is missing or
 * starts with "frame". Otherwise it is read from the folder of a downloaded material, which is
 * found through the stored package.
 */
package com.sysalor.editor.repository.clipboard

import com.sysalor.common.BaseContext
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.local.MaterialLocalData
import com.google.gson.Gson
import java.io.File

class ClipboardPhotoFrameRepository {

    companion object {
        val instance by lazy { ClipboardPhotoFrameRepository() }
    }

    /**
     * Forwards the item, with the string resource R.string.anal_clipboard_photo_frame as the
     * second argument.
     */
    fun downloadPhotoFrame(materialDataItemBean: MaterialDataItemBean) =
        ServiceMaterialRepository.instance.downloadMaterials(
            materialDataItemBean,
            BaseContext.instance.getString(R.string.anal_clipboard_photo_frame)
        )

    /**
     * Returns the folder that holds FrameInfo.json paired with the parsed bean. It returns null
     * when the file is empty, the stored package cannot be parsed, no file is found, or any
     * exception is thrown, such as get(0) on an empty material list.
     */
    suspend fun getFrameInfoBean(materialDataItemBean: MaterialDataItemBean): Pair<String, FrameInfoBean?>? {
        return try {
            val path = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.pic
            if (path == null || path.startsWith("frame")) {
                //assets
                FileUtil.readAssetsFile("${path}${File.separator}FrameInfo.json")?.run {
                    if (!isNullOrEmpty()) {
                        // For assets, the pic path itself serves as the frame folder.
                        path.orEmpty() to Gson().fromJson(this.toString(), FrameInfoBean::class.java)
                    } else {
                        null
                    }
                }
            } else {
                //material
                val materialInfoJson =
                    MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(
                        materialDataItemBean.materialPackageBean?.themeId ?: "", path
                    )
                val materialPackageBean =
                    GsonUtil.fromJson(
                        materialInfoJson,
                        MaterialPackageBean::class.java
                    )
                if (materialPackageBean != null) {
                    val firstPath = materialPackageBean.materialBeans?.get(0)?.picBgImage
                    // Searches under the first material's picBgImage path and uses only the first
                    // match; that match's parent directory is returned as the frame folder.
                    FileUtil.searchFile(
                        File(firstPath),
                        "FrameInfo.json"
                    ).firstOrNull()?.run {
                        val frameInfoJson = FileUtil.readFile(this.absolutePath, "UTF-8")
                        if (!frameInfoJson.isNullOrEmpty()) {
                            parent.orEmpty() to Gson().fromJson(
                                frameInfoJson.toString(),
                                FrameInfoBean::class.java
                            )
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Passes the page number and api unchanged to ServiceMaterialRepository.
     */
    fun getServiceMaterialDatas(pageNo: Int, api: String) =
        ServiceMaterialRepository.instance.getServiceMaterialDatas(pageNo, api)
}
