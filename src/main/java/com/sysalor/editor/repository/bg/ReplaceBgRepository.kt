/*
 * Builds the two sets of tabs shown for picking a background. getLocalTabs builds its tabs
 * synchronously from string and drawable resources. getServiceTabs returns an Observable that
 * fetches one page of packages and emits them as a single list of tabs. The bgType field tells the
 * kinds apart: 1 for mine, 2 for web image and 3 for server tabs.
 */
package com.sysalor.editor.repository.bg

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.bg.BgTitleBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.service.MaterialServiceData
import io.reactivex.Observable

class ReplaceBgRepository {

    companion object {
        /**
         * Lazily created singleton, built on first access and shared by every caller.
         */
        val instance by lazy { ReplaceBgRepository() }
    }

    /**
     * 本地背景分类标题列表，如：我的和网络图
     */
    fun getLocalTabs(): MutableList<BgTitleBean> {
        // The "mine" tab always comes first and is the only one selected initially.
        val tabs = mutableListOf(
            BgTitleBean(
                BaseContext.instance.getString(R.string.e_mine),
                icon = MaterialLoadSealed.ResMaterial(
                    resId = R.drawable.e_bg_my,
                ),
                isSelect = true,
                bgType = 1
            ),
        )
        // The web image tab is added only when isGlobal() is true, so the list holds one or two
        // tabs.
        if (BaseContext.instance.isGlobal()) {
            tabs.add(
                BgTitleBean(
                    title = BaseContext.instance.getString(R.string.e_web_image),
                    isVipFun = true,
                    icon = MaterialLoadSealed.ResMaterial(
                        resId = R.drawable.e_bg_web,
                    ),
                    isSelect = false,
                    bgType = 2
                )
            )
        }
        return tabs
    }

    /**
     * 获取背景分类标题
     */
    fun getServiceTabs(
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<BgTitleBean>> {
        // Fetches one page under the fixed category key, parses the JSON into MaterialPackageBean
        // objects and emits them one by one. Each is mapped to a tab, then toList gathers them
        // back into a single emitted list. No scheduler is set here, so the caller decides which
        // threads the request runs on.
        return MaterialServiceData
            .instance
            .getMaterialPackageBeanList(
                "cutout_bg_3dbg",
                pageNo, pageSize
            )
            .map { it.toBeanList(MaterialPackageBean::class.java) }
            .flatMap { Observable.fromIterable(it) }
            .map {
                // A null description becomes an empty title. When the package has a main picture,
                // its path is used as a file icon; otherwise the placeholder drawable is used.
                BgTitleBean(
                    it.themePackageDescription.orEmpty(),
                    it.isVipMaterial(),
                    it.themePackageId,
                    it.themePackageMainPic?.let { pic ->
                        MaterialLoadSealed.FileMaterial(
                            filePath = pic,
                        )
                    }
                        ?: MaterialLoadSealed.ResMaterial(
                            resId = R.drawable.ic_placeholder_tab,
                        ),
                    bgType = 3
                )
            }
            .toList()
            .toObservable()
    }
}
