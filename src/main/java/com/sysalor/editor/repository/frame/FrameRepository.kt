/*
 * Builds the frame lists shown in the editor and loads the data for a chosen frame. The
 * asset-based builders scan the app's assets folders. Each frame becomes a one-entry
 * MaterialPackageBean wrapped in a MaterialDataItemBean, placed after a leading "none" item and a
 * LineItem, with LineItem separators between groups. Downloaded frames come from
 * ServiceMaterialRepository, and auto frames come from ClipboardPhotoFrameRepository. Once an item
 * is picked, getColorFrameBitmap decodes its picture file, and getTemplateFrameData parses the
 * PuzzleInfo.txt found with it into a TemplateBean.
 */
package com.sysalor.editor.repository.frame

import android.graphics.Bitmap
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.toFile
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.repository.clipboard.ClipboardPhotoFrameRepository
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.util.MaterialCategory
import com.google.gson.Gson

class FrameRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller shares one repository even when
         * first touched from several threads.
         */
        val instance by lazy { FrameRepository() }
    }

    /**
     * The id, themeId and pic are all "none" and the item is marked selected, so this entry is the
     * pre-selected first choice. It shows a drawable resource instead of a file.
     */
    fun originalItem(): MaterialDataItemBean {
        val materialPackage = MaterialPackageBean()
        materialPackage.themeId = "none"
        materialPackage.isDownload = true
        val materialDbBean = MaterialDbBean()
        materialDbBean.titleBgColor = "#FFFFFF"
        materialDbBean.themeDescription = BaseContext.instance.getString(R.string.art_filter_origin)
        materialDbBean.id = "none"
        materialDbBean.isSelect = true
        materialDbBean.cornerType = CornerType.ALL
        materialDbBean.pic = "none"
        materialDbBean.materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_filter_original_n)
        materialPackage.materialBeans = mutableListOf(materialDbBean)
        return MaterialDataItemBean(2, materialPackage, false)
    }

    fun assetsFrame(): List<MaterialDataItemBean> {
        val itemList = mutableListOf<MaterialDataItemBean>()

        // assets.list may return null. The fallback empty list then leaves only the original item
        // and one separator in the result. Each child name becomes a relative asset path such as
        // "frame/<name>".
        val frameCategories = BaseContext.instance.context.assets.list("frame")?.mapTo(mutableListOf<String>()) {
            "frame/${it}"
        } ?: mutableListOf()
        itemList.add(originalItem())
        itemList.add(MaterialDataItemBean.LineItem())
        frameCategories.forEachIndexed { _, item ->
            val layoutIds = BaseContext.instance.context.assets.list(item)
            // The index restarts for each category folder. The "SP" numbering and the corner type
            // therefore depend only on the layout's position inside its own category, so for
            // layouts a, b and c, layout b gets getIndex(2) and getCornerType(1, [a, b, c]).
            layoutIds?.forEachIndexed { index, layoutId ->
                val cacheId = "${item}/${layoutId}/icon.webp"
                val pic = "${item}/${layoutId}/素材"
                val materialPackage = MaterialPackageBean()
                materialPackage.themePackageDescription = ""
                materialPackage.themeId = cacheId
                materialPackage.categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
                materialPackage.isDownload = true
                val materialDbBean = MaterialDbBean()
                materialDbBean.titleBgColor = "#5edcdb"
                materialDbBean.categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
                materialDbBean.themeDescription = "SP${getIndex(index + 1)}"
                materialDbBean.materialLoadSealed = MaterialLoadSealed.AssetsMaterial(cacheId)

                materialDbBean.cornerType = getCornerType(index, layoutIds.toList())
                materialDbBean.id = cacheId
                materialDbBean.pic = pic
                materialPackage.materialBeans = mutableListOf(materialDbBean)
                itemList.add(MaterialDataItemBean(2, materialPackage, false))
            }
            // A separator follows every category, including the last one, so the list ends with a
            // LineItem.
            itemList.add(MaterialDataItemBean.LineItem())
        }
        return itemList
    }

    /**
     * This single-level variant treats each folder under "testframe" as one frame. Its icon is
     * img.webp, pic is the folder path itself, and one separator closes the list.
     */
    fun assetstestFrame(): List<MaterialDataItemBean> {
        val itemList = mutableListOf<MaterialDataItemBean>()

        val frameCategories = BaseContext.instance.context.assets.list("testframe")?.mapTo(mutableListOf<String>()) {
            "testframe/${it}"
        } ?: mutableListOf()
        itemList.add(originalItem())
        itemList.add(MaterialDataItemBean.LineItem())
        frameCategories.forEachIndexed { index, item ->
            val cacheId = "${item}/img.webp"
            val pic = item
            val materialPackage = MaterialPackageBean()
            materialPackage.themePackageDescription = ""
            materialPackage.themeId = cacheId
            materialPackage.categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
            materialPackage.isDownload = true
            val materialDbBean = MaterialDbBean()
            materialDbBean.titleBgColor = "#5edcdb"
            materialDbBean.categoryId = MaterialCategory.TEMPLATE_FRAME.categoryid
            // The description uses the full relative path, such as "testframe/x", followed by the
            // index from getIndex.
            materialDbBean.themeDescription = "${item}${getIndex(index + 1)}"
            materialDbBean.materialLoadSealed = MaterialLoadSealed.AssetsMaterial(cacheId)

            materialDbBean.cornerType = getCornerType(index, frameCategories)
            materialDbBean.id = cacheId
            materialDbBean.pic = "$pic"
            materialPackage.materialBeans = mutableListOf(materialDbBean)
            itemList.add(MaterialDataItemBean(2, materialPackage, false))
        }
        itemList.add(MaterialDataItemBean.LineItem())
        return itemList
    }

    suspend fun getLocalFrameByThemeId(themeId: String) =
        ServiceMaterialRepository.instance.getMaterialItemByThemeId(themeId)

    fun getLocalFrameByThemeIdObservable(themeId: String) =
        ServiceMaterialRepository.instance.getMaterialItemByThemeIdObservable(themeId)

    /**
     * This is a paged query across the three frame categories together, so plain, template and
     * colorful frames share one list.
     */
    fun getLocalFrameLists(pageNo: Int) = ServiceMaterialRepository.instance.getLocalMaterialDatas(pageNo, arrayOf(MaterialCategory.Frame, MaterialCategory.TEMPLATE_FRAME, MaterialCategory.COLORFUL_FRAME))

    fun getColorFrameBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        val materialBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        // A missing bean or a nonexistent file at pic returns null. Here pic is treated as a
        // file-system path, not an asset path.
        if (materialBean == null || !FileUtil.isFileExist(materialBean.pic)) {
            return null
        }
        return BitmapUtil.decodeFile(BaseContext.instance.context, materialBean.pic)
    }

    fun getTemplateFrameData(materialDataItemBean: MaterialDataItemBean): Pair<String, TemplateBean>? {
        try {
            val materialBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
            if (materialBean != null) {
                var path: String
                var json: StringBuilder?
                if (materialBean.materialLoadSealed is MaterialLoadSealed.AssetsMaterial) {
                    path = materialBean.pic ?: ""
                    json = FileUtil.readAssetsFile("${path}/PuzzleInfo.txt")
                } else {
                    path = materialBean.picBgImage + ""
                    // For other frames, the first PuzzleInfo.txt found under picBgImage is used,
                    // and its parent directory becomes the base path. With no match the JSON stays
                    // empty and the method returns null.
                    val folder = FileUtil.searchFile(materialBean.picBgImage.toFile(), "PuzzleInfo.txt")
                    if (folder != null && folder.size > 0) {
                        path = folder[0].parent
                        json = FileUtil.readFile(folder[0].absolutePath)
                    } else {
                        json = StringBuilder()
                    }
                }
                // The pair holds the folder that the template's relative resources live in,
                // together with the parsed TemplateBean.
                if (!json.isNullOrEmpty()) {
                    return Pair(
                        path, Gson().fromJson(json.toString(), TemplateBean::class.java)
                    )
                }
            }
        } catch (e: Exception) {
        }
        // Any exception from reading or parsing is caught above, so those cases also end here with
        // null.
        return null
    }

    suspend fun getAutoFrameData(materialDataItemBean: MaterialDataItemBean) = ClipboardPhotoFrameRepository.instance.getFrameInfoBean(materialDataItemBean)
}
