/*
 * Reads one category's downloaded packages from MaterialDbRepository, flattens their materials
 * into a list of single-entry MaterialBeans, and emits it once before completing.
 */
package com.sysalor.quickart.data

import com.sysalor.material.bean.MaterialBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.util.Constants
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * The downloaded materials of one kind ("filter", "texture") from the material database, one list
 * item a picture (a file material), packages in the order of their download time ("ASC": oldest
 * first, else newest first).
 */
class MaterialQuery(private val type: String, private val order: String) :
    ObservableOnSubscribe<List<MaterialBean>> {

    override fun subscribe(emitter: ObservableEmitter<List<MaterialBean>>) {
        // Only "filter", "texture" and "font" get their own category; every other type string
        // falls back to Template.
        val category = when (type) {
            "filter" -> MaterialCategory.Filter
            "texture" -> MaterialCategory.Texture
            "font" -> MaterialCategory.Font
            else -> MaterialCategory.Template
        }
        var packages = MaterialDbRepository.instance.getMaterialPackageBeans(category.categoryid)
        // Only the exact string "ASC" reverses the repository's order, for example packages A, B,
        // C become C, B, A.
        if (order == "ASC") {
            packages = packages.reversed()
        }
        val items = mutableListOf<MaterialBean>()
        // A package whose materialBeans is null adds nothing; each material added takes its
        // package's adLock.
        packages.forEach { pkg ->
            pkg.materialBeans?.forEach { material ->
                val entry = MaterialBean.ApplistBean().apply {
                    id = material.id
                    name = material.themeName
                    materialSourceType = MaterialBean.MaterialSourceType.FILE
                    piclist = listOf(MaterialBean.ApplistBean.PicBean().apply { pic = material.pic })
                    // items.size counts earlier items, so colours cycle across packages: with four
                    // colours the fifth item reuses the first.
                    color = Constants.filterRoundViewColors[items.size % Constants.filterRoundViewColors.size]
                }
                items.add(MaterialBean(listOf(entry)).apply {
                    subjectBaoDescription = material.themeDescription ?: material.themeName
                    themeadlock = pkg.adLock
                })
            }
        }
        emitter.onNext(items)
        emitter.onComplete()
    }
}
