/*
 * Supplies the shape materials and menu entries for the photo-mask editor. Server listing and
 * downloading are forwarded to ServiceMaterialRepository. normalShapeItem builds a fixed,
 * preselected default entry from a resource image. assetsShape turns each file in the "shape"
 * asset subfolders into an already-downloaded PHOTO_MASK item, with a separator after each
 * folder's group.
 */
package com.sysalor.editor.repository.photomask

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.PhotoMaskFunBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class PhotoMaskRepository {
    /**
     * 获取形状
     */
    fun getShapeList(apiType: String, pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance.getServiceMaterialDatas(pageNo, apiType)
    }

    /**
     * 形状素材下载
     */
    fun downloadShape(materialDataItemBean: MaterialDataItemBean, prefix: String): Observable<Int> {
        return ServiceMaterialRepository.instance.downloadMaterials(materialDataItemBean, prefix)
    }

    /**
     * 一些操作菜单
     */
    fun getPhotoMaskMenus(): List<PhotoMaskFunBean> {
        // The three entries keep this order, and each pairs an icon drawable with its label
        // string.
        return listOf(
            PhotoMaskFunBean(R.drawable.e_ic_circle_color, R.string.e_text_color),
            PhotoMaskFunBean(R.drawable.e_ic_gray_pattern, R.string.a016),
            PhotoMaskFunBean(R.drawable.e_ic_gray_reverse, R.string.a018)
        )
    }

    /**
     * 正常的形状素材
     */
    fun normalShapeItem(): MaterialDataItemBean {
        val materialPackageBean = MaterialPackageBean()
        val materialDbBean = MaterialDbBean()
        materialDbBean.isSelect = true
        // This item loads from an app resource rather than assets. It is marked selected with
        // adLock 0, so it starts as the active choice.
        materialDbBean.materialLoadSealed = MaterialLoadSealed.ResMaterial(R.mipmap.e_shape_normal)
        materialDbBean.adLock = 0
        materialDbBean.cornerType = CornerType.LEFT
        materialPackageBean.materialBeans = arrayListOf(materialDbBean)
        // This item uses type 1, while the asset-built shape items below use type 2.
        return MaterialDataItemBean(1, materialPackageBean, false)
    }

    fun assetsShape(): List<MaterialDataItemBean> {
        val list = ArrayList<MaterialDataItemBean>()
        val assets = BaseContext.instance.context.assets
        val folderList = assets.list("shape")?.map { "shape/$it" }
        folderList?.forEachIndexed { index, folder ->
            val title = folder.replace("shape/", "")
            val imageList = assets.list(folder)?.toList()
            // Unlike mosaics, each entry in a shape folder is the image file itself, so folder
            // "shape/A" with "s1.png" loads "shape/A/s1.png".
            val list1 = imageList?.mapIndexed { sidx, imageName ->
                val materialPackageBean = MaterialPackageBean()
                materialPackageBean.themePackageDescription = ""
                materialPackageBean.themeId = imageName
                materialPackageBean.categoryId = MaterialCategory.PHOTO_MASK.categoryid
                materialPackageBean.isDownload = true
                val materialDbBean = MaterialDbBean()
                materialDbBean.titleBgColor = "#5edcdb"
                materialDbBean.categoryId = MaterialCategory.PHOTO_MASK.categoryid
                // Titles ignore the folder name: the first file of every folder is titled "SH"
                // plus getIndex(1), the second "SH" plus getIndex(2).
                materialDbBean.themeDescription = "SH" + getIndex(sidx + 1)
                materialDbBean.materialLoadSealed = MaterialLoadSealed.AssetsMaterial("$folder/$imageName")
                materialDbBean.cornerType = getCornerType(sidx, imageList)
                materialDbBean.id = imageName
                // pic is only a "pic"-prefixed file name, not an asset path; the image itself is
                // reached through materialLoadSealed.
                materialDbBean.pic = "pic$imageName"
                materialPackageBean.materialBeans = arrayListOf(materialDbBean)
                MaterialDataItemBean(2, materialPackageBean, false)
            }
            // A null folder listing adds nothing. Otherwise the group is followed by a LineItem
            // separator, including after the last group.
            if (list1 != null) {
                list.addAll(list1)
                list.add(MaterialDataItemBean.LineItem())
            }
        }
        return list
    }

    companion object {
        /**
         * The instance is created lazily on first access and then shared by all callers.
         */
        val instance: PhotoMaskRepository by lazy {
            PhotoMaskRepository()
        }
    }
}
