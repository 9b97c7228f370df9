package com.sysalor.editor.fragment.graffiti

import androidx.fragment.app.Fragment
import com.sysalor.common.BaseContext
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.util.MaterialCategory

/** Opens the material centre on one category, for a result (as the atmosphere panel does). */
object MaterialPreview {
    fun start(fragment: Fragment, category: MaterialCategory, requestCode: Int) {
        MaterialNavigation()
            .toMaterialCenterActivity(BaseContext.getInstance().context)
            .setMaterialOptions(
                MaterialOptions.newBuilder()
                    .setCategoryIds(listOf(category.categoryid))
                    .build()
            )
            .startForResult(fragment, requestCode)
    }
}
