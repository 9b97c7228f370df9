/*
 * Binds one row per theme package, each row a Pair whose second value lists that package's filter
 * beans. Each row shows a rounded icon, the package name and a swipe menu with its own switch
 * listener.
 */
package com.sysalor.artfilter.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.common.view.easyswipelayout.EasySwipeMenuLayout
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MaterialCenterManagementAdapter(
    layoutResId: Int,
    data: MutableList<*>?
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data as MutableList<Any>?) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Only the first bean in the list is read, for both icon and name, so each list must hold
        // at least one bean.
        item as Pair<*, MutableList<ArtFilterDBBean>>

        val radius = context.resources.getDimension(R.dimen.x5).toInt()
        // Margin 0 rounds the icon's corners using the x5 dimension cut down to whole pixels.
        Glide.with(context)
            .load(item.second[0].iconImage)
            .transform(RoundedCornersTransformation(radius, 0))
            .into(holder.getView<ImageView>(R.id.iv_icon))

        holder.setText(
            R.id.tv_name,
            item.second[0].themePackageName
        )

        (holder.getView(R.id.easy_swipe_ment_layout) as EasySwipeMenuLayout).setOnSwitchListener(
            MaterialCenterSwitchListener(holder)
        )
    }
}
