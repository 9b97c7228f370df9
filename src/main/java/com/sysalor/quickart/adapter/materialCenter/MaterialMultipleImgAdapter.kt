/*
 * Loads each image address in the data list into its cell's cover view.
 */
package com.sysalor.quickart.adapter.materialCenter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickarte.R

/** The pictures of a material with several: one cell each. */
class MaterialMultipleImgAdapter(layoutResId: Int, private val activity: Activity) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Glide is tied to the activity, so requests stop with it; the placeholder shows until the
        // image is loaded.
        Glide.with(activity).load(item).placeholder(R.drawable.ic_placeholder).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
