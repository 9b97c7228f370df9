package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel
import com.sysalor.component.service.material.MaterialTypeApi
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.service.MaterialServiceData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One page of the photo competitions (the material server's "PhotoCompetition" list), one item a
 * competition, delivered on the main thread.
 */
fun competitionPage(page: Int): Observable<MutableList<MaterialDataItemBean>> =
    MaterialServiceData.instance
        .getMaterialPackageBeanList(MaterialTypeApi.TYPE_PART_COMPETITION, page, 10)
        .map { json ->
            GsonUtil.fromJsonToList(json, MaterialPackageBean::class.java)
                .map { MaterialDataItemBean(2, it, false) }
                .toMutableList()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/** The home's competition row. */
class PartCompetitionViewModel : ViewModel() {
    fun getPageData(page: Int) = competitionPage(page)
}
