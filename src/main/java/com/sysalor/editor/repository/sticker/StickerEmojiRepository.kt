/*
 * Builds the list items for the emoji sticker picker from three sources: emoji folders bundled in
 * assets, the recently used stickers kept in the database, and paged packages fetched from the
 * material server. It can also download a web sticker into the sticker material folder. In each
 * list, a title item comes first and the image items of its group follow it in the same flat list.
 * The asset and server sources run off the main thread (a coroutine on the IO dispatcher and an
 * RxJava chain), while the recent list is remapped LiveData that updates whenever the database
 * source changes.
 */
package com.sysalor.editor.repository.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.util.ResourcesUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.sticker.StickerImageItemBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager
import io.reactivex.Observable
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class StickerEmojiRepository {
    companion object {
        /**
         * Lazily created shared instance, so every caller uses the same repository.
         */
        val instance by lazy { StickerEmojiRepository() }
    }

    /**
     * Runs on the IO dispatcher because listing assets reads from the APK. Each subfolder of
     * "emoji" becomes a group of URI image items.
     */
    suspend fun getAssetsEmojis(): List<StickerImageItemBean> = withContext(Dispatchers.IO) {
        //返回值
        val list = arrayListOf<StickerImageItemBean>()
        val assetManager = BaseContext.instance.context.assets
        //tab栏
        val tabList = arrayListOf<String>()

        assetManager.list("emoji")?.forEach {
            tabList.add("emoji/${it}")
        }

        tabList.forEachIndexed { index, folder ->
            if (index == 0) {//第一个是tab
                val folderText = folder.replace("emoji/", "")
                // Looks up a string resource named "e_" plus the lowercased folder name, so folder
                // "Smile" looks for "e_smile". If no such id is found (resId not > 0), the raw
                // folder name is shown instead.
                val resId = ResourcesUtil.getStringId(
                    BaseContext.instance.context,
                    "e_${folderText.lowercase(Locale.getDefault())}"
                )
                list.add(
                    StickerImageItemBean(
                        itemType = StickerImageItemBean.ITEM_TYPE_TITLE,
                        title = if (resId > 0) BaseContext.instance.getString(resId) else folderText,
                        materialLoadSealed = null
                    )
                )
            }
            assetManager.list(folder)?.map {
                MaterialLoadSealed.AssetsMaterial("${folder}/${it}")
            }?.map {
                StickerImageItemBean(itemType = StickerImageItemBean.ITEM_TYPE_URI_IMAGE, materialLoadSealed = it)
            }?.let {
                list.addAll(it)
            }
        }
        return@withContext list
    }

    /**
     * 获取最近使用的贴纸
     */
    fun getRecentEmojiStickers(): LiveData<List<StickerImageItemBean>> =
        Transformations.map(StickerDbRepository.instance.recentStickers) { stickerList ->
            val recentList = arrayListOf<StickerImageItemBean>()
            // With a null or empty history the result is an empty list with no title, so the
            // recent section shows nothing.
            if (stickerList.isNullOrEmpty()) {
                return@map recentList
            }
            recentList.add(
                StickerImageItemBean(
                    itemType = StickerImageItemBean.ITEM_TYPE_TITLE,
                    title = BaseContext.instance.context.getString(R.string.e_e8),
                    materialLoadSealed = null
                )
            )
            for (item in stickerList) {
                // Stored paths that point into assets become asset materials by file name, and any
                // other path is loaded as a file on disk.
                val material = if (FileUtil.isAssetsFile(item.filePath)) {
                    MaterialLoadSealed.AssetsMaterial(FileUtil.getAssetsFileName(item.filePath))
                } else {
                    MaterialLoadSealed.FileMaterial(item.filePath)
                }
                StickerImageItemBean(
                    itemType = StickerImageItemBean.ITEM_TYPE_URI_IMAGE,
                    materialLoadSealed = material
                ).let { bean ->
                    recentList.add(bean)
                }
            }
            return@map recentList
        }

    /**
     * 获取网络表情贴纸
     */
    fun getServiveEmojiSticker(
        pageNo: Int,
        pageSize: Int,
    ): Observable<List<StickerImageItemBean>> =
        MaterialServiceData.getInstance()
            .getMaterialPackageBeanList("QuickArt_emoji", pageNo, pageSize)
            .map {
                // The server reply is a JSON string. It is parsed into package beans, and each
                // package is then emitted on its own so it can be mapped into one group.
                GsonUtil.fromJsonToList(it, MaterialPackageBean::class.java)
            }
            .flatMap { Observable.fromIterable(it) }
            .map { materialPackageBean ->
                val list = arrayListOf<StickerImageItemBean>()
                // A package with no materials yields an empty group. Otherwise the first
                // material's themeDescription becomes the group title, and a null description
                // gives an empty title.
                if (!ListUtil.isEmpty(materialPackageBean.materialBeans)) {
                    materialPackageBean.materialBeans?.forEachIndexed { index, it ->
                        if (index == 0) {
                            StickerImageItemBean(
                                itemType = StickerImageItemBean.ITEM_TYPE_TITLE,
                                title = it.themeDescription.orEmpty(),
                                materialLoadSealed = null
                            ).let {
                                list.add(it)
                            }
                        }
                    }
                    materialPackageBean.materialBeans?.forEach {
                        StickerImageItemBean(
                            itemType = StickerImageItemBean.ITEM_TYPE_URL_IMAGE,
                            materialLoadSealed = MaterialLoadSealed.FileMaterial(it.pic.orEmpty()),
                        ).let {
                            list.add(it)
                        }
                    }
                }
                list
            }
            .toList()
            .map<List<StickerImageItemBean>> {
                // toList waits for every package group, then this step joins them in emission
                // order into one list that is emitted once.
                val list = arrayListOf<StickerImageItemBean>()
                it.forEach {
                    list.addAll(it)
                }
                list
            }
            .toObservable()

    /**
     * 保存网络表情
     */
    suspend fun getWebStickerImage(url: String): String? {
        try {
            val file = Glide.with(BaseContext.instance.context)
                .downloadOnly()
                .load(url)
                .skipMemoryCache(true)//添加跳过内存更新
                .submit()
                .get()

            val path = StringBuilder()
                .append(MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Sticker.categoryid)?.absolutePath)
                .append(File.separator)
                .append(FileUtil.getName(url))
                .toString()

            Timber.d("Glide下载贴纸保存路径：$path")
            // The path is returned only when the copy succeeds. A failed copy returns null, and so
            // does any exception from the download or copy.
            if (FileUtil.copyFile(file?.absolutePath, path)) {
                return path
            }
            return null
        } catch (e: Exception) {
            Timber.d("本地不存在该emoji")
            Timber.e(e)
            return null
        }
    }
}
