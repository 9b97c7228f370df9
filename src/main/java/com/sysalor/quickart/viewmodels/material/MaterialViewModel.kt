package com.sysalor.quickart.viewmodels.material

import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickarte.R

/** The material list of a quick-art screen. */
class MaterialViewModel : ViewModel() {

    /** The sample photos that the screen's gallery lists first (none unless the screen adds them). */
    @JvmField
    val sampleImages = ArrayList<GalleryImage>()

    /**
     * The list's first page: the entry of the picked photo itself (no material, selected), then a
     * separator.
     */
    fun getOriginListItem(galleryImage: GalleryImage?): List<IMaterialBean> {
        val origin = IMaterialBean(
            themeDescriptionName = App.getApp().getString(R.string.material_original),
            iconMaterialLoadSealed = galleryImage?.uri?.let { MaterialLoadSealed.UriMaterial(it) },
            isExists = true,
            type = IMaterialBean.ITEM_SOURCE,
            select = true,
            titleBgColor = App.getApp().getColor(R.color.sky_text_bg_default_color)
        )
        return arrayListOf(origin, IMaterialBean.LineItem())
    }
}
