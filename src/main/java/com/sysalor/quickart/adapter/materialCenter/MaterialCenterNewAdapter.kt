/*
 * Binds the material center's list. On a tap, it turns the tapped package's first theme and that
 * theme's first app into a MaterialBean that the material page can read. The bean is built field
 * by field from the theme package beans. It is then passed, with the mall type and the activity's
 * click position, to MaterialSingleActivity, whose result comes back under request code 2004.
 */
package com.sysalor.quickart.adapter.materialCenter

import android.content.Intent
import android.os.Parcelable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.bean.MaterialCenterMultipleEntiry
import com.sysalor.quickart.ui.activity.materialcenter.MaterialSingleActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickarte.R

/**
 * The material center's grid: a title row for each theme package and an item for each of its
 * themes. A tap on a theme opens its material page for the mall type that the center was opened
 * with.
 */
class MaterialCenterNewAdapter(data: MutableList<MaterialCenterMultipleEntiry>, private val activity: BaseActivity) :
    BaseQuickAdapter<MaterialCenterMultipleEntiry, BaseViewHolder>(R.layout.item_material_center_new, data), LoadMoreModule {

    init {
        setOnItemClickListener { _, _, position ->
            val theme = getItem(position).themePackageListBean?.themeList?.firstOrNull() ?: return@setOnItemClickListener
            val app = theme.appList?.firstOrNull() ?: return@setOnItemClickListener
            val applistBean = MaterialBean.ApplistBean().apply {
                id = app.id
                name = app.name
                categoryid = app.categoryId
                // When the app has no show icon, the theme's image is used, so the page still has
                // a picture.
                showicon = app.showIcon ?: theme.themeImage
                suolueicon = app.thumbnailIcon
                adlock = app.adLock
                // Each picture is copied into the material bean's own PicBean type; a null picList
                // stays null.
                piclist = app.picList?.map { pic -> MaterialBean.ApplistBean.PicBean().apply { icon = pic.icon; this.pic = pic.pic } }
            }
            val materialBean = MaterialBean(listOf(applistBean)).apply {
                subjectId = theme.themeId
                subjectTitle = theme.themeTitle
                // When the theme has no description, its title is used instead.
                subjectBaoDescription = theme.themeDescription ?: theme.themeTitle
                themeadlock = theme.themeAdLock
            }
            activity.startActivityForResult(Intent(activity, MaterialSingleActivity::class.java).apply {
                putExtra("intent_click_position", activity.clickPosition)
                // The cast makes putExtra choose its Parcelable overload.
                putExtra("intent_material_bean", materialBean as Parcelable)
                // Forwards the mall type that this activity was opened with, so the page opens for
                // the same mall type.
                putExtra("intent_mall_type", activity.intent.getStringExtra("intent_mall_type"))
            }, 2004)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MaterialCenterMultipleEntiry) {
        val theme = item.themePackageListBean?.themeList?.firstOrNull()
        // The entity's own title wins; a row without one uses its first theme's title, or else an
        // empty string.
        holder.setText(R.id.tv_title, item.title ?: theme?.themeTitle ?: "")
        val image = holder.getView<ImageView>(R.id.iv_cover)
        if (theme == null) {
            // Rows with no theme hide the cover instead of loading an empty image.
            holder.setGone(R.id.iv_cover, true)
        } else {
            holder.setGone(R.id.iv_cover, false)
            Glide.with(image).load(theme.themeImage).placeholder(R.drawable.ic_placeholder).into(image)
        }
    }
}
