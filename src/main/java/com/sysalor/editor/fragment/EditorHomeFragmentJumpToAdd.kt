package com.sysalor.editor.fragment

import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap

/**
 * 跳转图库添加图片
 */
fun EditorHomeFragment.jumpToAdd() {
    // Nothing opens if the fragment is no longer attached to an activity.
    activity?.let {
        GalleryServiceImplWrap.startGallery(this, 10065, false, null, EditorHomeFragment.REQUEST_GALLERY_ADD_IMAGE)
    }
}
