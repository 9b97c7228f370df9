/*
 * Builds the detail view for a sticker package from a MaterialPackageBean passed through the
 * arguments Bundle. newInstance stores the bean, onCreate restores it, and getContentView fills in
 * a banner, a description, an item count and a large preview. All of these come from the package
 * and its first material. The preview starts as a placeholder resource. Glide then downloads the
 * icon to a local file, and SubsamplingScaleImageView decodes it from that file's path.
 */
package com.sysalor.material.ui.fragment.material.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.sysalor.material.MaterialConfig
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.materialNameByCategoryId
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment

import java.io.File

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

open class StickerMaterialCenterDetailFragment : BaseMaterialCenterDetailFragment() {

    lateinit var materialPackageBean: MaterialPackageBean

    override fun materialPackageBean(): MaterialPackageBean = materialPackageBean

    override fun getContentView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.material_layout_material_center_detail_sticker, null)

        // Only the first material drives the banner and preview. With a null list or a null first
        // entry, the preview keeps its placeholder and the other fields keep the layout's
        // defaults.
        val materialDbBean: MaterialDbBean? = materialPackageBean.materialBeans?.get(0)
        val scaleImageView: SubsamplingScaleImageView = view.findViewById(R.id.scale_image_view)
        // The placeholder is set first so the preview has an image while the download below is
        // still running.
        scaleImageView.setImage(ImageSource.resource(MaterialConfig.materialPlaceholder.placeholderResIdCorner5))

        materialDbBean?.let {
            // Hiding only changes visibility. The placeholder background and the Glide load below
            // are still applied to the hidden view.
            if (TextUtils.isEmpty(it.banner)) {
                view.findViewById<View>(R.id.iv_banner).visibility = View.GONE
            }

            view.findViewById<AppCompatImageView>(R.id.iv_banner).setBackgroundResource(MaterialConfig.materialPlaceholder.placeholderResIdCorner5)
            // banner
            Glide.with(this)
                .load(it.banner)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        resources.getDimension(R.dimen.x20).toInt(),
                        0)
                )
                .into(view.findViewById<ImageView>(R.id.iv_banner))

            // description name
            val tvMaterialName: AppCompatTextView =
                view.findViewById(R.id.tv_material_name)
            tvMaterialName.text = materialPackageBean.themePackageDescription

            // description count
            val tvMaterialCount: AppCompatTextView =
                view.findViewById(R.id.tv_material_count)
            // The count is the list size followed by the category name. For example, three
            // materials whose category name is "stickers" show "3 stickers".
            tvMaterialCount.text = "${materialPackageBean.materialBeans?.size} " +
                    materialPackageBean.materialNameByCategoryId

            // Sticker big icon
            val iconPath = if (it.showIcon.isNullOrEmpty()) it.iconPath else it.showIcon
            // downloadOnly gives the cached source File rather than a decoded drawable, so the
            // scale view can decode the image itself from the file path.
            val centerBitmapRequest: RequestBuilder<File> =
                Glide.with(this).downloadOnly().load(iconPath)
            // The target only swaps the preview image. No failure callback is overridden, so on a
            // failed load the placeholder stays.
            centerBitmapRequest.into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    scaleImageView.setImage(ImageSource.uri(resource.absolutePath))
                }
            })
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key leaves the property unassigned instead of failing here. The
        // first read in getContentView then throws, because the property is lateinit.
        arguments?.let { bundle ->
            bundle.getSerializable("materialPackageBean")?.let {
                materialPackageBean = it as MaterialPackageBean
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(materialPackageBean: MaterialPackageBean): StickerMaterialCenterDetailFragment {
            val args = Bundle()
            // The key must match the one onCreate reads back.
            args.putSerializable("materialPackageBean", materialPackageBean)
            val fragment = StickerMaterialCenterDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
