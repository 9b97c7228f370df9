package com.sysalor.quickart.data

import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.util.Constants
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * The built-in materials of a tool: one resource item a picture (its list icon at the same index),
 * with the template's background colour from Constants.
 */
class LocalMaterialSource(private val icons: IntArray, private val images: IntArray) :
    ObservableOnSubscribe<MutableList<MaterialBean>> {

    override fun subscribe(emitter: ObservableEmitter<MutableList<MaterialBean>>) {
        val items = images.indices.map { i ->
            val entry = MaterialBean.ApplistBean().apply {
                id = "local_template_${i + 1}"
                materialSourceType = MaterialBean.MaterialSourceType.RES
                localMaterialResId = images[i]
                localMaterialShowIconResId = icons[i]
                color = Constants.templateColors.getOrNull(i)
            }
            MaterialBean(listOf(entry))
        }.toMutableList()
        emitter.onNext(items)
        emitter.onComplete()
    }
}
