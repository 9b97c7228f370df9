/*
 * Binds each QuickArtReplaceBgBean into one list cell made of a preview image, a title and a
 * selection overlay. The preview is either a fixed color-picker drawable loaded through Glide or a
 * GradientDrawable filled with the item's color. The item's cornerType picks which corners are
 * rounded on every layer. The preview and the overlay round top corners and the title rounds the
 * matching bottom corners, so the layers stack into one card outline. isSelect adds a border to
 * the overlay, shows it and hides iv_select.
 */
package com.sysalor.quickart.adapter.quickart

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.bean.QuickArtReplaceBgBean
import com.sysalor.common.bean.CornerType
import com.sysalor.quickarte.R

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class QuickArtReplaceBgAdapter(layoutResId: Int, data: MutableList<QuickArtReplaceBgBean>) : BaseQuickAdapter<QuickArtReplaceBgBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: QuickArtReplaceBgBean) {
        val ivPreview = helper.getView<AppCompatImageView>(R.id.iv_preview)
        if (item.isColorPattle) {
            //为了带上此圆角设置，需要特定的glide请求
            Glide.with(context)
                .load(R.drawable.ic_color_picker)
                .transform(
                    CenterCrop(),
                    when (item.cornerType) {
                        // Glide applies CenterCrop before the rounding, so the corner is cut from
                        // the cropped bitmap; RIGHT, for example, rounds only the top-right corner
                        // by the x30 dimension.
                        CornerType.RIGHT -> RoundedCornersTransformation(
                            context.resources.getDimension(com.sysalor.common.R.dimen.x30).toInt(),
                            0,
                            RoundedCornersTransformation.CornerType.TOP_RIGHT
                        )
                        CornerType.LEFT -> RoundedCornersTransformation(
                            context.resources.getDimension(com.sysalor.common.R.dimen.x30).toInt(),
                            0,
                            RoundedCornersTransformation.CornerType.TOP_LEFT
                        )
                        // TOP rounds both top corners, and any other cornerType falls to the else
                        // branch with radius 0, so the bitmap stays square.
                        CornerType.TOP -> RoundedCornersTransformation(
                            context.resources.getDimension(com.sysalor.common.R.dimen.x30).toInt(),
                            0,
                            RoundedCornersTransformation.CornerType.TOP
                        )
                        else -> RoundedCornersTransformation(
                            0,
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    }
                )
                .into(ivPreview)
        }else {
            // A recycled holder may still hold the color-picker image from an earlier item, which
            // would cover the color shape set as the background below.
            ivPreview.setImageResource(0)
            //纯色的icon
            val shapeDrawable = GradientDrawable()
            shapeDrawable.setColor(item.color)
            shapeDrawable.gradientType = GradientDrawable.RECTANGLE
            val radius = context.resources.getDimension(com.sysalor.common.R.dimen.x27)
            // cornerRadii holds an x and a y radius for each corner, so each corner in the order
            // above takes two slots; LEFT fills slots 0 and 1 and rounds only the top-left corner
            // by x27.
            shapeDrawable.cornerRadii = when (item.cornerType) {
                CornerType.LEFT -> {
                    //半径顺序为左上，右上，右下，左下
                    floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                CornerType.RIGHT -> {
                    //半径顺序为左上，右上，右下，左下
                    floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f)
                }
                // TOP rounds top-left and top-right, and any other cornerType leaves all eight
                // radii at zero, which gives a square shape.
                CornerType.TOP ->
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                else -> {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
            }

            ivPreview.background = shapeDrawable
        }
        helper.setText(R.id.tv_title, item.title)
        //标题背景
        val clTitle = helper.getView<View>(R.id.tv_title)
        val shapeTitleDrawable = GradientDrawable()
        shapeTitleDrawable.setColor(ContextCompat.getColor(context, R.color.id_photo_bg_color_blue_light))
        shapeTitleDrawable.gradientType = GradientDrawable.RECTANGLE
        val rd = context.resources.getDimension(com.sysalor.common.R.dimen.x27)
        // The title rounds the bottom corner that lies under the preview's rounded top corner:
        // LEFT fills slots 6 and 7 (bottom-left), RIGHT fills slots 4 and 5 (bottom-right), and
        // TOP fills both bottom corners.
        shapeTitleDrawable.cornerRadii = when (item.cornerType) {
            CornerType.LEFT -> {
                //半径顺序为左上，右上，右下，左下
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, rd, rd)
            }
            CornerType.RIGHT -> {
                //半径顺序为左上，右上，右下，左下
                floatArrayOf(0f, 0f, 0f, 0f, rd, rd, 0f, 0f)
            }
            CornerType.TOP ->
                floatArrayOf(0f, 0f, 0f, 0f, rd, rd, rd, rd)
            else -> {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }
        clTitle.background = shapeTitleDrawable
        //选中背景弹框
        val clStatus = helper.getView<View>(R.id.cl_status)
        // The overlay never gets a fill color, so it stays transparent apart from the optional
        // border, and it copies the preview's top-corner radii so the border follows the card
        // outline.
        val shapeDrawable = GradientDrawable()
        shapeDrawable.gradientType = GradientDrawable.RECTANGLE
        val radius = context.resources.getDimension(com.sysalor.common.R.dimen.x27)
        if (item.isSelect) {
            shapeDrawable.setStroke(
                DimenUtil.dp2px(context, 2),
                ContextCompat.getColor(context, R.color.dark_accent_color)
            )
        }
        shapeDrawable.cornerRadii = when (item.cornerType) {
            CornerType.LEFT -> {
                //半径顺序为左上，右上，右下，左下
                floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, 0f, 0f)
            }
            CornerType.RIGHT -> {
                //半径顺序为左上，右上，右下，左下
                floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f)
            }
            CornerType.TOP ->
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            else -> {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }
        clStatus.background = shapeDrawable
        // cl_status becomes invisible when the item is not selected, and iv_select is removed when
        // it is, so exactly one of the two shows.
        helper.setVisible(R.id.cl_status, item.isSelect)
            .setGone(R.id.iv_select, item.isSelect)
    }
}
