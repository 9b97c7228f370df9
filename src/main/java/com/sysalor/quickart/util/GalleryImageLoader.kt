package com.sysalor.quickart.util

import android.app.Activity
import android.content.Intent
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.ui.activity.GalleryActivity

/**
 * Opens the gallery for a result, with the effect's sample pictures at the top of its list.
 */
class GalleryImageLoader {

    companion object {
        /** The picture that the gallery answered with. */
        @JvmStatic
        fun getGalleryImage(data: Intent): GalleryImage? = data.getParcelableExtra("sysalor.gallery.image")
    }

    private var list: ArrayList<GalleryImage> = arrayListOf()
    private var clickPosition = 0

    fun init() {
        list = arrayListOf()
        clickPosition = 0
    }

    fun setList(images: ArrayList<GalleryImage>) {
        list = images
    }

    /** The analytics source of the opening screen. */
    fun circle(clickPosition: Int) {
        this.clickPosition = clickPosition
    }

    /** The gallery lists no GIFs already (see GalleryRepository's mime types). */
    fun hideGif() {}

    /** Starts the gallery with its camera and album entries; the pick comes back under requestCode. */
    fun showCamera(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("intent_click_position", clickPosition)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", list)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, requestCode)
    }
}
