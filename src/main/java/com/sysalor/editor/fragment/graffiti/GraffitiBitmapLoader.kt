package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.bean.MaterialDataItemBean

/** Loads the graffiti bitmaps for the selected material and updates the graffiti layer. */
internal suspend fun GraffitiFragment.loadGraffitiBitmaps(bean: MaterialDataItemBean) {
    // The layer is updated by GraffitiBitmapsCallback, which this hands to the view model.
    viewModel.getGraffitiBitmaps(bean, GraffitiBitmapsCallback(this))
}
