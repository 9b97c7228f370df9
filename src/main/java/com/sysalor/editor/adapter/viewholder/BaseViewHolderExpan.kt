/*
 * Extension helpers for BaseQuickAdapter lists. select applies a single-choice change, calling
 * back for the chosen row and for each other row with its holder or null. The corner helpers turn
 * a CornerType into either a Glide RoundedCornersTransformation for the top corners or a
 * GradientDrawable with per-corner radii for a view background. Both swap left and right when
 * AppUtil.isRtl() is true. setMargin routes a row's layout params to a callback chosen by its
 * position, then writes them back.
 */
package com.sysalor.editor.adapter.viewholder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.common.util.AppUtil

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 对RecyclerView单选进行扩展
 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.select(
    recyclerView: RecyclerView,
    position: Int,
    selectItemFirst: (t: T) -> Unit,
    selectBlock: (t: T, holder: BaseViewHolder) -> Unit,
    resetSelectBlock: (t: T, position: Int, holder: BaseViewHolder?) -> Unit
) {
    // Throws if position is outside data.
    val item = data[position]

    // Runs before selectBlock, so the bind it triggers already sees the new selected state.
    selectItemFirst(item)

    // findViewHolderForLayoutPosition returns null for a row that is not currently laid out; that
    // row then gets notifyItemChanged instead.
    val itemHolder: BaseViewHolder? = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?

    if (itemHolder != null) {
        selectBlock(item, itemHolder)
    } else {
        notifyItemChanged(position)
    }

    // Visits every other index, on screen or not, so the cost grows with the list size. With as?,
    // a holder of another type is passed as null.
    for (index in 0 until this.data.size) {
        if (index == position) continue
        val t: BaseViewHolder? = recyclerView.findViewHolderForLayoutPosition(index) as? BaseViewHolder
        resetSelectBlock(data[index], index, t)
    }
}

/**
 * getDimension returns pixels as a Float, and toInt truncates it; for example, 10.7 becomes 10.
 */
@DimenRes
fun @receiver:DimenRes Int.dimenToInt(context: Context): Int {
    return context.resources.getDimension(this).toInt()
}

/**
 * Rounds only top corners; the margin is always 0. ALL maps to both top corners, and null or any
 * unlisted type gets a zero-radius transformation. It never returns null despite the nullable
 * type.
 */
fun getRoundedCorners(
    cornerSize: Float,
    cornerType: CornerType?
): RoundedCornersTransformation? {
    when (cornerType) {
        CornerType.ALL -> {
            return RoundedCornersTransformation(
                cornerSize.toInt(),
                0,
                RoundedCornersTransformation.CornerType.TOP
            )
        }
        CornerType.LEFT -> {
            // 左边，文字布局已适配rtl左右颠倒，所以图片UI要做相应的反转
            return if (AppUtil.isRtl()) {
                RoundedCornersTransformation(
                    cornerSize.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_RIGHT
                )
            } else {
                RoundedCornersTransformation(
                    cornerSize.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT
                )
            }
        }
        // Mirror of LEFT: under RTL, RIGHT rounds the top-left corner.
        CornerType.RIGHT -> {
            return if (AppUtil.isRtl()) {
                RoundedCornersTransformation(
                    cornerSize.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT
                )
            } else {
                RoundedCornersTransformation(
                    cornerSize.toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_RIGHT
                )
            }
        }
        else -> {
        }
    }
    // Reached only when no branch above returned.
    return RoundedCornersTransformation(
        0,
        0,
        RoundedCornersTransformation.CornerType.ALL
    )
}

/**
 * GradientDrawable.cornerRadii takes four (x, y) pairs in the order top-left, top-right,
 * bottom-right, bottom-left. Each branch fills the pairs for the rounded corners with cornerSize.
 */
fun View.setBackgroundDrawable(
    solidColor: Int,
    cornerType: CornerType?,
    cornerSize: Float
) {
    val background = GradientDrawable()

    background.setColor(solidColor)
    background.gradientType = GradientDrawable.RECTANGLE

    // Example: LEFT in LTR with cornerSize 12 gives [12,12,0,0,0,0,12,12], which rounds the
    // top-left and bottom-left corners; under RTL the right-side pairs are set instead.
    val cornerRadii: FloatArray = when (cornerType) {
        CornerType.ALL -> {
            floatArrayOf(
                cornerSize, cornerSize,
                cornerSize, cornerSize,
                cornerSize, cornerSize,
                cornerSize, cornerSize
            )
        }
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    cornerSize, cornerSize,
                    cornerSize, cornerSize,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize
                )
            }
        }
        // Rounds a single corner, which moves to top-right under RTL.
        CornerType.TOP_LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    cornerSize, cornerSize,
                    cornerSize, cornerSize,
                    0f, 0f
                )
            }
        }
        CornerType.TOP_RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    cornerSize, cornerSize,
                    0f, 0f,
                    0f, 0f
                )
            }
        }
        else -> {
            // Null or an unlisted type gives square corners.
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f
            )
        }
    }
    background.cornerRadii = cornerRadii
    this.background = background
}

/**
 * Applies the background to the child view with viewId inside this holder.
 */
fun BaseViewHolder.setBackgroundDrawable(
    @IdRes viewId: Int,
    solidColor: Int,
    cornerType: CornerType?,
    cornerSize: Float
) {
    this.getView<View>(viewId).setBackgroundDrawable(
        solidColor,
        cornerType,
        cornerSize
    )
}

/**
 * 给每一项设置margin
 */
fun BaseQuickAdapter<*, BaseViewHolder>.setMargin(
    viewHolder: BaseViewHolder,
    firstItem: (layoutParams: RecyclerView.LayoutParams) -> Unit,
    lastItem: (layoutParams: RecyclerView.LayoutParams) -> Unit,
    normalItem: (layoutParams: RecyclerView.LayoutParams) -> Unit = {}
) {
    // The callbacks change these params in place, so they must not keep or replace the object.
    val view = viewHolder.itemView
    // 注意使用的时候要引入RecyclerView中的LayoutParams！！！
    val layoutParams = view.layoutParams as RecyclerView.LayoutParams
    // First is checked before last, so a one-item list only runs firstItem. A NO_POSITION value of
    // -1 falls through to normalItem.
    if (viewHolder.adapterPosition == 0) {
        //第一个Item
        firstItem(layoutParams)
    } else if (viewHolder.adapterPosition == data.size - 1) {
        //最后一个Item
        lastItem(layoutParams)
    } else {
        //剩余的中间部分
        normalItem(layoutParams)
    }
    // Writing the params back makes the view request a new layout with the changed margins.
    view.layoutParams = layoutParams
}

/**
 * RecyclerView预览图
 */
fun View.setTextViewBackgroundDrawable(
    solidColor: Int,
    cornerType: CornerType?,
    cornerSize: Float
) {

    // Unlike setBackgroundDrawable, every branch here rounds only bottom corners.
    val background = GradientDrawable()
    background.gradientType = GradientDrawable.RECTANGLE
    background.setColor(solidColor)

    // Example: RIGHT in LTR with cornerSize 8 gives [0,0,0,0,8,8,0,0], the bottom-right corner
    // only. ALL sets both bottom pairs, and under RTL LEFT and RIGHT swap.
    val cornerRadii: FloatArray = when (cornerType) {
        CornerType.LEFT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize,
                    0f, 0f
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize
                )
            }
        }
        CornerType.RIGHT -> {
            if (AppUtil.isRtl()) {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize
                )
            } else {
                floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    cornerSize, cornerSize,
                    0f, 0f
                )
            }
        }
        CornerType.ALL -> {
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                cornerSize, cornerSize,
                cornerSize, cornerSize
            )
        }
        else -> {
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f
            )
        }
    }
    background.cornerRadii = cornerRadii
    this.background = background
}

/**
 * Applies the bottom-corner background to the child view with viewId.
 */
fun BaseViewHolder.setTextViewBackgroundDrawable(
    @IdRes viewId: Int,
    solidColor: Int,
    cornerType: CornerType?,
    cornerSize: Float
) {
    this.getView<View>(viewId).setTextViewBackgroundDrawable(
        solidColor,
        cornerType,
        cornerSize
    )
}
