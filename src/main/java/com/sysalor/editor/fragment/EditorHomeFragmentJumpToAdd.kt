/*
 * Opens the gallery from the editor's add entry, with the result returned to this fragment under
 * REQUEST_GALLERY_ADD_IMAGE.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.constans.ClickPos
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap

/**
 * 跳转图库添加图片
 */
fun EditorHomeFragment.jumpToAdd() {
    activity?.let {
        GalleryServiceImplWrap.startGallery(this, ClickPos.CLICK_POS_EDITOR_ADD, false, null, EditorHomeFragment.REQUEST_GALLERY_ADD_IMAGE)
    }
}
