package com.sysalor.quickart.viewmodels.material

import com.sysalor.component.bean.RecommendData
import com.sysalor.quickart.bean.quickart.IMaterialBean
import io.reactivex.functions.Function

/**
 * A page of spiral materials, with the material that the home screen recommended (and the screen
 * applied on opening) marked selected.
 */
class SpiralMaterialMapper(private val recommendData: RecommendData) : Function<List<IMaterialBean>, List<IMaterialBean>> {
    override fun apply(items: List<IMaterialBean>): List<IMaterialBean> {
        if (recommendData.showRecommendData) {
            items.forEach { it.select = it.id.isNotEmpty() && it.id == recommendData.appListBeanId }
        }
        return items
    }
}
