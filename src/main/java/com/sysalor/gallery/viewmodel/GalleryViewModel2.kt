package com.sysalor.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sysalor.gallery.bean.ImageBean

/**
 * The multiple-pick gallery's selection, shared by its activity and fragments: the picked images
 * in the order picked, at most maxLayerCount of them (0: no limit).
 */
class GalleryViewModel2 : ViewModel() {
    var maxLayerCount = 0

    /** The picked images; the picture grid, the strip of picked images and the activity follow it. */
    val selectData = MutableLiveData<MutableList<ImageBean>>(mutableListOf())

    val selectedData: MutableLiveData<MutableList<ImageBean>>
        get() = selectData

    val imageList: MutableLiveData<MutableList<ImageBean>>
        get() = selectData

    fun getSelectedList(): List<ImageBean> = selectData.value.orEmpty()

    fun isSelectFull(): Boolean = maxLayerCount > 0 && getSelectedList().size >= maxLayerCount

    /** Adds an image to the picked ones, unless the selection is full or holds it already. */
    fun addItem(imageBean: ImageBean) {
        val list = getSelectedList()
        if (isSelectFull() || list.any { it.imageUri == imageBean.imageUri }) return
        imageBean.select = true
        selectData.value = (list + imageBean).toMutableList()
    }

    fun setSelect(imageBean: ImageBean) = addItem(imageBean)

    fun removeItem(imageBean: ImageBean) {
        selectData.value = getSelectedList().filterNot { it.imageUri == imageBean.imageUri }.toMutableList()
    }

    fun removeImage(imageBean: ImageBean) = removeItem(imageBean)
}
