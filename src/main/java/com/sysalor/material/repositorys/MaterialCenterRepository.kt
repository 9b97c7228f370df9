/*
 * Builds material packages for the material center from two sources: theme package pages fetched
 * through MaterialApi, and package rows stored by MaterialDbRepository. API results pass through
 * themeListBeanToMaterialPackageBean, which flattens each theme's apps and pictures into
 * MaterialDbBean entries, and then get package-level fields copied onto them. Local lookups take
 * the first stored package for a theme and can narrow it to the one material whose picture file
 * name matches. updateMaterialFreeData stamps a fresh free-period value on stored materials and
 * saves them back, and a single shared instance is reached through getInstance.
 */
package com.sysalor.material.repositorys

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.sysalor.material.MaterialConfig
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.bean.ThemePkg
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.common.util.DateUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.UriUtil
import com.sysalor.material.util.log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class MaterialCenterRepository {
    /**
     * Computed again on every read from DateUtil.addDate with HOUR_OF_DAY and 2, then turned into
     * a string; updateMaterialFreeData parses it back with toLong, so it must stay a numeric
     * string.
     */
    val freePeriodDate: String
        get() = DateUtil.addDate(Calendar.HOUR_OF_DAY, 2).toString()

    /**
     * Only the first stored package for the theme is examined. With no usable file name from pic,
     * its clone is returned whole. Otherwise the clone keeps just the material whose pic file name
     * is contained in the requested one; if several match, the last one wins, and null comes back
     * when none match or nothing is stored.
     */
    fun getMaterialPackageBeanByThemeId(themeId: String, pic: String = ""): MaterialPackageBean? {
        val materialPackageBeans = MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(themeId)
        var clonePackage: MaterialPackageBean? = null
        val urlFileName = UriUtil.getUrlFileName(pic)
        if (materialPackageBeans != null && materialPackageBeans.isNotEmpty()) {
            clonePackage = if (urlFileName.isNullOrEmpty()) {
                materialPackageBeans[0].clone()
            } else {
                val packageDb = materialPackageBeans[0]
                packageDb.materialBeans?.forEach {
                    val path = UriUtil.getUrlFileName(it.pic ?: "") ?: ""
                    // A material whose pic gives an empty name yields path "", and contains("") is
                    // true, so such a material matches any requested file name.
                    if (urlFileName.contains(path)) {
                        // clonePackage is a var captured by the lambda, so Kotlin cannot
                        // smart-cast it, which is why the next line casts explicitly.
                        clonePackage = packageDb.clone()
                        (clonePackage as MaterialPackageBean).materialBeans = listOf(it)
                    }
                }
                clonePackage
            }
        }
        return clonePackage
    }

    /**
     * Same selection rule as getMaterialPackageBeanByThemeId, applied each time the database
     * LiveData emits, so observers get a recomputed result after every change to that theme's
     * rows.
     */
    fun getMaterialPackageBeanByThemeIdLiveData(themeId: String, pic: String = ""): LiveData<MaterialPackageBean?>? {
        return Transformations.map(MaterialDbRepository.getInstance()
            .getMaterialPackageBeanByThemeIdLiveData(
                themeId
            )
        ) { materialPackageBeans ->
            var cloneMaterialPackageBean: MaterialPackageBean? = null
            val urlFileName = UriUtil.getUrlFileName(pic)
            if (materialPackageBeans != null && materialPackageBeans.isNotEmpty()) {
                cloneMaterialPackageBean = if (urlFileName.isNullOrEmpty()) {
                    materialPackageBeans[0].clone()
                } else {
                    val materialPackageBeanDb = materialPackageBeans[0]
                    materialPackageBeanDb.materialBeans?.forEach {
                        val path = UriUtil.getUrlFileName(it.pic ?: "") ?: ""
                        if (urlFileName.contains(path)) {
                            cloneMaterialPackageBean = materialPackageBeanDb.clone()
                            cloneMaterialPackageBean?.materialBeans = listOf(it)
                        }
                    }
                    cloneMaterialPackageBean
                }
            }
            cloneMaterialPackageBean
        }
    }

    /**
     * Only the first page of up to 50 packages is requested; each package becomes a title bean,
     * with a missing description mapped to "" and a missing category to 0.
     */
    fun getMaterialPackageTitleList(materialTypeApi: String): Observable<List<MaterialTitleBean>> {
        return getMaterialPackageTitleList2(materialTypeApi, 1, 50)
            .flatMap { Observable.fromIterable(it) }
            .map { MaterialTitleBean(it.themePackageDescription ?: "", it.themePackageId, it.categoryId ?: 0) }
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each package on the page is reduced to its first theme plus package-level fields, with one
     * placeholder material carrying just the theme description and package type.
     */
    fun getMaterialPackageTitleList2(
        materialTypeApi: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> {
        return MaterialApi.getThemePkg101List(materialTypeApi, pageNo, pageSize)
            .map {
                // A null or empty package list becomes an empty list, so flatMap emits nothing and
                // toList still delivers an empty result instead of failing on null.
                if (it.data.themePackageList == null || it.data.themePackageList.isEmpty()) {
                    mutableListOf<ThemePkg.DataBean.ThemePackageListBean>()
                } else {
                    it.data.themePackageList
                }
            }
            .flatMap { Observable.fromIterable(it) }
            .map {
                val firstTheme = it.themeList[0]
                // Written into the theme first so that themeListBeanToMaterialPackageBean picks it
                // up through getThemePackageDescription.
                firstTheme.themePackageDescription = it.themePackageDescription
                val packageBean = themeListBeanToMaterialPackageBean(firstTheme)
                // categoryId is only set when the theme had apps, so otherwise the package type
                // serves as the category.
                if (packageBean.categoryId == null) {
                    packageBean.categoryId = it.themePackageType
                }
                packageBean.themePackageId = it.themePackageId
                packageBean.themePackageMainPic = it.themePackageMainPic
                packageBean.themePackageStyle = it.themePackageStyle
                val materialBean = MaterialDbBean()
                materialBean.themeDescription = firstTheme.themeDescription
                materialBean.categoryId = it.themePackageType
                // Replaces whatever material list the conversion built, leaving a single
                // placeholder entry for the title list.
                packageBean.materialBeans = listOf(materialBean)
                packageBean
            }
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other list calls, no schedulers are set here, so the caller decides which threads
     * run and observe it.
     */
    fun getThemePkg104List(materialType: String, pageNo: Int, pageSize: Int = 20)
            : Observable<List<MaterialPackageBean>> {
        // Every theme in every package becomes its own MaterialPackageBean, with the package
        // description, type, id, main picture and style copied onto it.
        return MaterialApi.getThemePkg104List(materialType, pageNo, pageSize)
            .flatMap { Observable.fromIterable(it) }
            .flatMap({ themePkgListBean ->
                Observable.fromIterable(themePkgListBean.themeList).map {
                    it.themePackageDescription = themePkgListBean.themePackageDescription
                    val thememPackageBean = themeListBeanToMaterialPackageBean(it)
                    if (thememPackageBean.categoryId == null) {
                        thememPackageBean.categoryId = themePkgListBean.themePackageType
                    }
                    thememPackageBean.themePackageId = themePkgListBean.themePackageId
                    thememPackageBean.themePackageMainPic = themePkgListBean.themePackageMainPic
                    thememPackageBean.themePackageStyle = themePkgListBean.themePackageStyle
                    thememPackageBean
                }
            }, false, Int.MAX_VALUE)
            .toList()
            .toObservable()
    }

    /**
     * True only for the four categories listed; every other id counts as not single.
     */
    fun isSingleMaterial(materialCategoryId: Int): Boolean {
        return materialCategoryId == MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid
                || materialCategoryId == MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid
                || materialCategoryId == MaterialCategory.Font.categoryid
                || materialCategoryId == MaterialCategory.Graffiti.categoryid
    }

    /**
     * With an empty pic, any stored package for the theme counts as downloaded; with a pic, a
     * material whose file name matches must also exist.
     */
    fun materialIsDownload(themeId: String, pic: String): Boolean {
        return if (pic.isEmpty()) {
            MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(themeId).isNotEmpty()
        } else {
            getMaterialPackageBeanByThemeId(themeId, pic) != null
        }
    }

    /**
     * The package takes its categoryId from the first app only, and materials are made one per
     * picture across all apps in order, so two apps with three pictures each give six materials.
     */
    fun themeListBeanToMaterialPackageBean(themeListBean: ThemeListBean): MaterialPackageBean {
        val materialPackage = MaterialPackageBean()
        materialPackage.themeImage = themeListBean.themeImage
        materialPackage.themePackageTitle = themeListBean.themeTitle
        materialPackage.themePackageDescription = themeListBean.getThemePackageDescription()
        materialPackage.themeId = themeListBean.themeId
        // When MaterialConfig.closeVipIconShow is set the lock is forced to 0, and the same rule
        // is applied to each material below.
        materialPackage.adLock = if (MaterialConfig.closeVipIconShow) 0 else themeListBean.themeAdLock
        //转化素材
        val list = mutableListOf<MaterialDbBean>()
        // With a null or empty app list, materialBeans is never assigned and keeps whatever
        // default the bean has.
        themeListBean.appList?.takeIf { it.isNotEmpty() }?.let {
            it.forEachIndexed { index, appListBean ->
                if (index == 0) {
                    materialPackage.categoryId = appListBean.categoryId
                }
                val picList = appListBean.picList
                if (picList != null && picList.isNotEmpty()) {
                    picList.forEachIndexed { indexPic, picListBean ->
                        //素材
                        val materialDb = MaterialDbBean()
                        materialDb.adLock = if (MaterialConfig.closeVipIconShow) 0 else picListBean.adLock
                        materialDb.banner = appListBean.banner
                        materialDb.categoryId = appListBean.categoryId
                        materialDb.id = appListBean.id
                        materialDb.titleBgColor =
                            if (appListBean.color.isNullOrEmpty()) "#FC5730" else appListBean.color
                        materialDb.showIcon = appListBean.showIcon
                        materialDb.iconPath = picListBean.icon
                        materialDb.pic = picListBean.pic
                        // The picture index is appended to the app name, so an app named "Pop"
                        // with three pictures gives "Pop0", "Pop1" and "Pop2".
                        materialDb.themeName = appListBean.name + indexPic
                        materialDb.thumbnailIcon = appListBean.thumbnailIcon
                        materialDb.themeDescription = themeListBean.themeDescription
                        materialDb.idName = picListBean.idName
                        materialDb.themeTitle = themeListBean.themeTitle
                        val mulPara = appListBean.mulPara
                        val fusionParameter = mulPara.fusionParameter
                        materialDb.fusionParameter = fusionParameter

                        materialDb.themeWebLink = themeListBean.themeWebLink
                        materialDb.downNum = themeListBean.getDownnum()
                        materialDb.favor = themeListBean.getFavor()
                        materialDb.cancelFavor = themeListBean.getCancelfavor()

                        list.add(materialDb)
                    }
                }
            }
            materialPackage.materialBeans = list
        }
        return materialPackage
    }

    /**
     * 刷新素材免费时间，pic 为空时刷新整组素材
     */
    fun updateMaterialFreeData(themeId: String, pic: String = "") {
        // Takes every stored package for the theme, not just the first one as the lookups do.
        val materialPackages = MaterialDbRepository.getInstance()
            .getMaterialPackageBeanByThemeId(themeId)
        // 刷新本地素材免费倒计时时间
        val freePeriodDate = getInstance().freePeriodDate
        log("更新素材免费期限时间：${DateUtil.formatDate(freePeriodDate.toLong(), "yyyy-MM-dd HH:mm:ss")}")

        for (materialPackage in materialPackages) {
            val materials = materialPackage.materialBeans
            if (materials != null) {
                for (material in materials) {
                    // Materials whose pic differs from a non-empty pic are left unchanged.
                    when {
                        pic.isEmpty() -> {
                            log("素材中心", "pic 为空，刷新整组素材免费时间")
                            material.freePeriodDate = freePeriodDate
                        }
                        pic == material.pic -> {
                            log("素材中心", "pic 不为空，$pic,  刷新单个素材时间")
                            material.freePeriodDate = freePeriodDate
                        }
                    }
                }
            }
        }
        // Every fetched package is written back, changed or not, so the new dates reach storage.
        MaterialDbRepository.getInstance().insertMaterialPackages(materialPackages)
    }

    companion object {
        // by lazy locks, so only one instance is created.
        @get:JvmName("instanceField")
        val instance: MaterialCenterRepository by lazy { MaterialCenterRepository() }

        /**
         * Lets Java callers use MaterialCenterRepository.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): MaterialCenterRepository {
            return instance
        }
    }
}
