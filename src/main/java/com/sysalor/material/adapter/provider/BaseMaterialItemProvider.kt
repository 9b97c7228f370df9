/*
 * Shared binding for material package rows. convert fills the cover, title, item count and lock
 * tag at once, then checks on a background thread whether the package is downloaded, and only
 * after that shows the download area and title block. The check runs in a coroutine whose Job is
 * stored as a tag on the row view under R.id.cl_download. The next convert on the same recycled
 * view cancels that Job first, so a late result cannot land on a row that now shows another
 * package. Subclasses supply itemViewType and layoutId.
 */
package com.sysalor.material.adapter.provider

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.MaterialConfig
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.materialNameByCategoryId
import com.sysalor.material.repositorys.MaterialCenterRepository
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class BaseMaterialItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    /**
     * Cancel the lookup started by an earlier bind of this view and clear its tag before anything
     * else, or that lookup's result could overwrite the new row.
     */
    override fun convert(helper: BaseViewHolder, data: MaterialCenterMutipleEntity) {
        (helper.itemView.getTag(R.id.cl_download) as? Job)?.cancel()
        helper.itemView.setTag(R.id.cl_download, null)
        // Both blocks stay hidden until the download lookup below finishes. If the package has no
        // materials, no lookup runs and they stay hidden.
        data.materialPackageBean?.let { materialPackageBean ->
            helper.setVisible(R.id.cl_title_content, false)
                .setVisible(R.id.cl_download, false)

            val placeholderResIdCorner5 = MaterialConfig.materialPlaceholder.placeholderResIdCorner5
            // Zero means no placeholder is configured, so the background is left untouched.
            if (placeholderResIdCorner5 != 0) {
                helper.setBackgroundResource(R.id.iv_image, placeholderResIdCorner5)
            }

            Glide.with(context)
                .load(materialPackageBean.themeImage)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        context.resources.getDimension(R.dimen.x20)
                            .toInt(), 0
                    )
                )
                .into(helper.getView<ImageView>(R.id.iv_image))

            helper.setText(R.id.tv_title, materialPackageBean.themePackageDescription)

            helper.setGone(
                R.id.tv_title,
                materialPackageBean.themePackageDescription == null ||
                materialPackageBean.themePackageDescription?.isEmpty() ?: false
            )

            // With three materials this reads "3 " followed by the category name.
            helper.setText(
                R.id.tv_desc,
                "${materialPackageBean.materialBeans?.size} ${materialPackageBean.materialNameByCategoryId}"
            )

            // 0: free, 1: unlocked by video, 2: vip
            when (materialPackageBean.adLock) {
                // Any adLock value other than 0, 1 or 2 leaves the tag as the recycled view last
                // had it.
                0 -> {
                    helper.setGone(R.id.iv_material_tag, true)
                }
                1 -> {
                    helper.setGone(R.id.iv_material_tag, false)
                        .setImageResource(R.id.iv_material_tag, R.drawable.material_tag_video)
                }
                2 -> {
                    helper.setGone(R.id.iv_material_tag, false)
                        .setImageResource(R.id.iv_material_tag, R.drawable.material_tag_vip)
                }
            }

            // downloadOnly().preload() fetches the first material's banner and icon into Glide's
            // cache without showing them.
            materialPackageBean.materialBeans?.firstOrNull()?.let { materialDbBean ->
                Glide.with(context).downloadOnly().load(materialDbBean.banner).preload()
                Glide.with(context).downloadOnly().load(materialDbBean.showIcon).preload()

                val clDownload = helper.getView<ConstraintLayout>(R.id.cl_download)
                val clTitleContent = helper.getView<ConstraintLayout>(R.id.cl_title_content)

                // Launched on Main so the views can be changed safely once the IO lookup resumes
                // here.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    val isDownload = async(Dispatchers.IO) {
                        MaterialCenterRepository.getInstance().materialIsDownload(
                            materialPackageBean.themeId,
                            ""
                        )
                    }.await()

                    val loadingView = helper.getView<LottieAnimationView>(R.id.download_anim)

                    helper.setVisible(R.id.cl_title_content, true)
                        .setVisible(R.id.cl_download, true)

                    // 素材包
                    materialPackageBean.isDownload = isDownload
                    // A downloaded package hides the download area and marks the title block as
                    // selected.
                    clDownload.visibility = if (materialPackageBean.isDownload) View.GONE
                    else View.VISIBLE
                    clTitleContent.isSelected = materialPackageBean.isDownload

                    // A downloaded package takes priority, and data.isDownloading is checked only
                    // if the package is not downloaded. The animation plays, and iv_download is
                    // hidden, only in the downloading case.
                    loadingView?.run {
                        when {
                            materialPackageBean.isDownload -> {
                                visibility = View.GONE
                                cancelAnimation()

                                helper.setVisible(R.id.iv_download, true)
                            }
                            data.isDownloading -> {
                                visibility = View.VISIBLE

                                helper.setVisible(R.id.iv_download, false)

                                playAnimation()
                            }
                            else -> {
                                visibility = View.GONE

                                helper.setVisible(R.id.iv_download, true)

                                cancelAnimation()
                            }
                        }
                    }
                }
                // Stored so that the next convert on this view can cancel this Job.
                helper.itemView.setTag(R.id.cl_download, job)
            }
        }
    }
}
