/*
 * Supplies AI-art effects to the photo lab. getPhotoLabEffectsList fetches one page of theme
 * packages from RecommendApi and flattens it into EffectsBeans through the four mapper objects.
 * getPhotoLabEffectsBean downloads an effect's JSON file into a documents folder once per file
 * name. LocalPhotoLabEffectsBeanCallback then reads that file back with readEffectsBean and copies
 * the list entry's title, preview and theme id onto it. Favorites come from shared preferences in
 * one batch. A flag that clear resets and getLocalFavoriteResources sets tells the caller whether
 * that batch is still unread. A single lazily created instance holds the Retrofit service, the
 * download folder and that flag.
 */
package com.sysalor.quickart.repositorys

import android.os.Environment
import com.sysalor.common.api.NetApi
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.net.RetrofitClient
import android.content.Context
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.photolab.data.model.PhotoLabBean
import com.sysalor.photolab.utils.PhotoLabSpUtil
import com.sysalor.quickart.bean.PhotoLabResourceEntity
import com.sysalor.material.bean.ThemePkg
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.api.RecommendApi
import io.reactivex.Observable
import io.reactivex.functions.Function
import timber.log.Timber
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.JvmStatic

class PhotoLabRepository {

    companion object {

        private var instance: PhotoLabRepository? = null

        @JvmStatic
        fun getInstance(): PhotoLabRepository {
            // The instance is created on the first call, checked again under the companion's lock.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PhotoLabRepository()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * The Retrofit service is created once per repository instance.
     */
    private val api = RetrofitClient.getInstance().create(RecommendApi::class.java)

    val effectsDir: File?

    init {
        // Folder named aiArt under the documents directory, where effect files are downloaded and
        // looked up.
        effectsDir = MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DOCUMENTS, "aiArt")
    }

    private var favoritesRead = false

    /** Starts the favorites list over from its beginning. */
    fun clear() {
        favoritesRead = false
    }

    /** Whether favorites remain to be read since the last [clear]. */
    fun isMoreFavoritesState() = !favoritesRead

    /**
     * The effects that the effect screen saved as favorites ("photo_lab_favorite", a PhotoLabBean
     * as JSON), all in one batch.
     */
    fun getLocalFavoriteResources(context: Context?): MutableList<PhotoLabResourceEntity> {
        // The flag is set before reading, so even an empty result ends the "more favorites" state
        // until clear.
        favoritesRead = true
        val json = PhotoLabSpUtil.getSP("photo_lab_favorite", "")
        // A missing or empty preference gives an empty list.
        if (json.isNullOrEmpty()) return ArrayList()
        // Malformed JSON is not caught here and throws out of this method; a null bean, response
        // or effects list gives an empty list.
        val effects = Gson().fromJson(json, PhotoLabBean::class.java)?.response?.effects
        return effects?.toMutableList() ?: ArrayList()
    }

    fun readEffectsBean(filePath: String): EffectsBean? {
        // Any read or parse error, or an empty file, gives null.
        try {
            val contents = FileUtil.readFile(filePath, "utf-8")
            if (!contents.isNullOrEmpty()) {
                return Gson().fromJson(contents.toString(), EffectsBean::class.java)
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun getPhotoLabEffectsBean(
        url: String?,
        onComplete: (path: String) -> Unit
    ) {
        // A null or empty url returns without ever calling onComplete.
        if (url.isNullOrEmpty()) {
            return
        }

        // Files are cached by the name taken from the URL alone, so two URLs with the same file
        // name share one file.
        val destFolder = effectsDir?.absolutePath + File.separator
        val destName = FileUtil.getFileName(url)

        val fileFolder = destFolder
        // 文件名称
        val fileName = destName

        val file = File(fileFolder, fileName)
        // An existing file completes at once on the calling thread, without a download.
        if (file.exists()) {
            onComplete.invoke(file.absolutePath)
            Timber.tag("ai艺术").d("ai艺术文件已存在: ${file.absolutePath}")
            return
        }
        Timber.tag("ai艺术").d("开始下载ai艺术文件: ------->")
        Timber.tag("ai艺术").d(url)
        // On failure only the error is logged and onComplete is not called.
        QuickArtApi.downloadFileAsync(
            url,
            fileFolder,
            fileName
        ).subscribe(
            {
                onComplete.invoke(it)
                Timber.tag("ai艺术").d("下载成功----->")
                Timber.tag("ai艺术").d("本地路径:$it")
            },
            {
                Timber.tag("ai艺术").e(it)
            }
        )

    }

    /**
     * Sends type AI_ArtMaterial with the page number and page size plus the default network
     * parameters. It maps the response to its package list, expands each package into its themes
     * and maps each theme to an EffectsBean. All of them are collected into one list that is
     * emitted once. With delayErrors false, the first error ends the stream.
     */
    fun getPhotoLabEffectsList(currentPage: Int, showCount: Int): Observable<List<EffectsBean>> {
        val paramsMap = HashMap<String, String>()

        paramsMap["type"] = "AI_ArtMaterial"
        paramsMap["currentPage"] = "$currentPage"
        paramsMap["showCount"] = "$showCount"

        NetApi.addDefaultNetParams(paramsMap)

        return api
            .getThemePkg(paramsMap)
            .map(ThemePackageListMapper)
            .flatMap(ListToObservable, false, Int.MAX_VALUE)
            .flatMap(ThemePackageToObservable, false, Int.MAX_VALUE)
            .map(ThemeToEffectsMapper)
            .toList()
            .toObservable()
    }

    class LocalPhotoLabEffectsBeanCallback(
        private val repository: PhotoLabRepository,
        private val effectsBean: EffectsBean,
        private val block: (effectsBean: EffectsBean) -> Unit
    ) : (String) -> Unit {
        override fun invoke(path: String) {

            // The path is stored on the listed bean even if the file cannot be parsed.
            effectsBean.localEffectPath = path

            // The file is read into a new bean; block runs only when parsing succeeds, receiving
            // that new bean rather than effectsBean.
            repository.readEffectsBean(path)?.let {
                it.title = effectsBean.title
                it.previewUrl = effectsBean.icons?.medium?.url
                // The preview URL is written back into the file bean's medium icon only when that
                // icon exists.
                it.icons?.medium?.url = it.previewUrl
                it.themeId = effectsBean.themeId

                block.invoke(it)
            }
        }
    }

    object ThemePackageListMapper : Function<ThemePkg, List<ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(t: ThemePkg): List<ThemePkg.DataBean.ThemePackageListBean> {
            // An empty package list yields an empty ArrayList, so the chain emits an empty list
            // rather than nothing.
            return if (ListUtil.isEmpty(t.data.themePackageList)) {
                ArrayList()
            } else {
                t.data.themePackageList
            }
        }
    }


    object ListToObservable : Function<List<ThemePkg.DataBean.ThemePackageListBean>, Observable<ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(t: List<ThemePkg.DataBean.ThemePackageListBean>): Observable<ThemePkg.DataBean.ThemePackageListBean> {
            return Observable.fromIterable(t)
        }
    }


    object ThemePackageToObservable : Function<ThemePkg.DataBean.ThemePackageListBean, Observable<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>> {
        override fun apply(t: ThemePkg.DataBean.ThemePackageListBean): Observable<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> {
            return Observable.fromIterable(t.themeList)
        }
    }


    // 合成商品包列表
    object ThemeToEffectsMapper : Function<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, EffectsBean> {
        override fun apply(t: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean): EffectsBean {
            // A fresh bean is built per theme, with the theme image as its medium icon and the
            // theme description as its title.
            val effectsBean = EffectsBean()
            val iconsBean = EffectsBean.IconsBean()
            val mediumBean = EffectsBean.IconsBean.MediumBean()
            mediumBean.url = t.themeImage
            iconsBean.medium = mediumBean
            effectsBean.icons = iconsBean
            effectsBean.title = t.themeDescription
            // Only the first app's first pic is used. A null or empty appList or picList gives
            // null.
            effectsBean.effectBeanJsonDownloadUrl = t.appList?.firstOrNull()?.picList?.firstOrNull()?.pic
            effectsBean.themeId = t.themeId
            return effectsBean
        }
    }

}
