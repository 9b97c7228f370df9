package com.sysalor.quickart.repositorys

import a0.a.c0.h
import a0.a.m
import android.os.Environment
import app.shared.base.remote.RecommendApi
import app.shared.base.util.MaterialUtil
import com.sysalor.common.api.NetApi
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.net.RetrofitClient
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.bean.ThemePkg
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.JvmStatic
import x.b0.s

class PhotoLabRepository {

    companion object {

        private var instance: PhotoLabRepository? = null

        @JvmStatic
        fun getInstance(): PhotoLabRepository {
            // The second check inside the lock keeps a thread that waited from creating another
            // instance.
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

    private val api = RetrofitClient.getRetrofit().a(RecommendApi::class.java)

    val effectsDir: File?

    init {
        effectsDir = MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DOCUMENTS, "aiArt")
    }

    fun readEffectsBean(filePath: String): EffectsBean? {
        // A read failure, a parse failure or empty contents all yield null.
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

        // When effectsDir is null, the concatenation yields the text "null" followed by the
        // separator.
        val destFolder = effectsDir?.absolutePath + File.separator
        val destName = MaterialUtil.getFileName(url)

        val fileFolder = destFolder
        // 文件名称
        val fileName = destName

        val file = File(fileFolder, fileName)
        // An existing file is reported straight away and no further work is done. Otherwise
        // onComplete runs only from the success callback below.
        if (file.exists()) {
            onComplete.invoke(file.absolutePath)
            k0.a.a.b("ai艺术").b("ai艺术文件已存在: ${file.absolutePath}")
            return
        }
        k0.a.a.b("ai艺术").b("开始下载ai艺术文件: ------->")
        k0.a.a.b("ai艺术").b(url)
        s.v(
            url,
            fileFolder,
            fileName,
            {
            },
            {
                onComplete.invoke(it)
                k0.a.a.b("ai艺术").b("下载成功----->")
                k0.a.a.b("ai艺术").b("本地路径:$it")
            },
            {
                k0.a.a.b("ai艺术").c(it)
            }
        )

    }

    fun getPhotoLabEffectsList(currentPage: Int, showCount: Int): m<List<EffectsBean>> {
        val paramsMap = HashMap<String, String>()

        paramsMap["type"] = "AI_ArtMaterial"
        paramsMap["currentPage"] = "$currentPage"
        paramsMap["showCount"] = "$showCount"

        NetApi.addDefaultNetParams(paramsMap)

        // Each response is flattened into its packages and then into their themes, and each theme
        // is mapped to one EffectsBean.
        return api
            .getThemePkg(paramsMap)
            .n(ThemePackageListMapper)
            .i(ListToObservable, false, Int.MAX_VALUE)
            .i(ThemePackageToObservable, false, Int.MAX_VALUE)
            .n(ThemeToEffectsMapper)
            .x()
            .p()
    }

    /**
     * Records the local path on the listing bean, then passes the bean parsed from that file to
     * block. block is never called when the file cannot be read or parsed.
     */
    class LocalPhotoLabEffectsBeanCallback(
        private val repository: PhotoLabRepository,
        private val effectsBean: EffectsBean,
        private val block: (effectsBean: EffectsBean) -> Unit
    ) : (String) -> Unit {
        override fun invoke(path: String) {

            effectsBean.localEffectPath = path

            repository.readEffectsBean(path)?.let {
                it.title = effectsBean.title
                // The listing's medium icon url replaces the parsed file's own icon url, when the
                // file has icons and a medium entry.
                it.previewUrl = effectsBean.icons?.medium?.url
                it.icons?.medium?.url = it.previewUrl
                it.themeId = effectsBean.themeId

                block.invoke(it)
            }
        }
    }

    object ThemePackageListMapper : h<ThemePkg, List<ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(t: ThemePkg): List<ThemePkg.DataBean.ThemePackageListBean> {
            // Returns a new empty list when ListUtil.isEmpty reports the package list empty.
            return if (ListUtil.isEmpty(t.data.themePackageList)) {
                ArrayList()
            } else {
                t.data.themePackageList
            }
        }
    }


    object ListToObservable : h<List<ThemePkg.DataBean.ThemePackageListBean>, m<ThemePkg.DataBean.ThemePackageListBean>> {
        override fun apply(t: List<ThemePkg.DataBean.ThemePackageListBean>): m<ThemePkg.DataBean.ThemePackageListBean> {
            return m.k(t)
        }
    }


    object ThemePackageToObservable : h<ThemePkg.DataBean.ThemePackageListBean, m<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>> {
        override fun apply(t: ThemePkg.DataBean.ThemePackageListBean): m<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> {
            return m.k(t.themeList)
        }
    }


    // 合成商品包列表
    object ThemeToEffectsMapper : h<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, EffectsBean> {
        override fun apply(t: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean): EffectsBean {
            val effectsBean = EffectsBean()
            val iconsBean = EffectsBean.IconsBean()
            val mediumBean = EffectsBean.IconsBean.MediumBean()
            mediumBean.url = t.themeImage
            iconsBean.medium = mediumBean
            effectsBean.icons = iconsBean
            effectsBean.title = t.themeDescription
            // Only the first app's first pic is used. A null appList or picList gives null, but an
            // empty list throws IndexOutOfBoundsException.
            effectsBean.effectBeanJsonDownloadUrl = t.appList?.get(0)?.picList?.get(0)?.pic
            effectsBean.themeId = t.themeId
            return effectsBean
        }
    }

}
