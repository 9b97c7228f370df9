package com.sysalor.quickart.repositories

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.ThemePkg
import com.sysalor.editor.bean.ThemePkg.DataBean.ThemePackageListBean
import com.sysalor.quickart.bean.MaterialCenterMultipleEntiry
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** The material center's lists of theme packages, from the material server (BaseContext.baseUrl). */
class ThemePkgRepository private constructor() {

    interface ThemePkgApi {
        /** The theme packages of one list type ("type"), page "currentPage" of "showCount". */
        @GET("material/themePkgList")
        fun getThemePkg101(@QueryMap map: Map<String, String>): Observable<ThemePkg>
    }

    /** Asks the server that the app's server setting names at the time of the call. */
    @JvmField
    val api: ThemePkgApi = object : ThemePkgApi {
        override fun getThemePkg101(map: Map<String, String>): Observable<ThemePkg> =
            Retrofit.Builder()
                .baseUrl(BaseContext.instance.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ThemePkgApi::class.java)
                .getThemePkg101(map)
    }

    companion object {
        private val instance = ThemePkgRepository()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun toThemePackageList(themePkg: ThemePkg): Observable<List<ThemePackageListBean>> =
            Observable.just(themePkg.data?.themePackageList ?: emptyList())

        /** A package without themes has nothing to show. */
        @JvmStatic
        fun filterThemePackage(bean: ThemePackageListBean): Boolean = !bean.themeList.isNullOrEmpty()

        /**
         * A title row for each package, then one item for each of its themes: a copy of the
         * package that holds that theme alone.
         */
        @JvmStatic
        fun toMultipleEntities(beans: List<ThemePackageListBean>): List<MaterialCenterMultipleEntiry> =
            beans.flatMap { pkg ->
                listOf(MaterialCenterMultipleEntiry(MaterialCenterMultipleEntiry.TITLE, pkg.themePackageTitle ?: "")) +
                    pkg.themeList.map { theme ->
                        MaterialCenterMultipleEntiry(
                            MaterialCenterMultipleEntiry.MATERIAL,
                            (pkg.clone() as ThemePackageListBean).apply { themeList = listOf(theme) }
                        )
                    }
            }
    }
}
