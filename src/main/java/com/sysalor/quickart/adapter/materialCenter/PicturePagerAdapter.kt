/*
 * Pages over views that the caller builds and puts into imageViews; the adapter itself never
 * creates views.
 */
package com.sysalor.quickart.adapter.materialCenter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.sysalor.quickart.view.ZoomImageView

/** A picture preview's pages: the caller makes one view for each of imageUrls into imageViews. */
class PicturePagerAdapter(imageUrls: List<String>?) : PagerAdapter() {
    /**
     * A null list becomes empty, so callers can iterate without a null check.
     */
    @JvmField
    val imageUrls: List<String> = imageUrls.orEmpty()

    @JvmField
    val imageViews: MutableList<View> = ArrayList()

    @JvmField
    var onPhotoTapListener: ZoomImageView.OnPhotoTapListener? = null

    @JvmField
    var onOutsidePhotoTapListener: ZoomImageView.OnOutsidePhotoTapListener? = null

    /**
     * The count follows imageViews, not imageUrls, so a page appears only for each view that the
     * caller has added, and the pager must be notified after views are added.
     */
    override fun getCount(): Int = imageViews.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * The same stored view is reattached each time; destroyItem detaches it but keeps it in the
     * list.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        imageViews[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
