/*
 * Models one entry of a crop-ratio list, either a ratio option or a divider row (ITEM_TYPE_LINE),
 * with its dimensions, label, icons and selection state. The private aspectRatio is computed from
 * width and height at construction and after that only by getAspectRatio, which flips orientation
 * for rotatable entries. equals and hashCode cover every constructor property but not aspectRatio.
 * A rotating call still changes both results, because it rewrites width, height and title.
 */
package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.StatusEntity
import java.io.Serializable

data class CropRatioBean(
        var cropType: Int? = null,
        var width: Int = 0,
        var height: Int = 0,
        var title: String? = "",
        var titleBgColor: Int = -0x1,
        @DrawableRes
        var normalIconResId: Int? = null,
        @DrawableRes
        var selectIconResId: Int? = null,

        override var isSelect: Boolean = false,
        override var cornerType: CornerType = CornerType.NONE,
        override var itemType: Int,

        var canRotate: Boolean = false
) : StatusEntity, MultiItemEntity, Serializable {

    companion object {
        const val ITEM_TYPE_CROP = 10
        const val ITEM_TYPE_LINE = 11

        /**
         * Divider row: width and height stay 0, so its aspectRatio is 0f/0f, which is NaN.
         */
        fun LineItem(): CropRatioBean {
            return CropRatioBean(itemType = ITEM_TYPE_LINE)
        }

        const val CROP_TYPE_FREE = 0
        const val CROP_TYPE_FIXED = 1
        const val CROP_TYPE_NONE = 2
        const val CROP_TYPE_FIXED_2 = 3
    }

    private var aspectRatio: Float

    init {
        this.aspectRatio = 1f

        // This is Float division, so a zero height gives Infinity or NaN instead of throwing; for
        // example, 16 and 9 give about 1.778.
        this.aspectRatio =
            this.width.toFloat().div(this.height.toFloat())
    }

    private fun setTitle() {
        if (canRotate) {
            this.title = "$width:$height"
        }
    }

    // Swaps width and height and recomputes the ratio
    private fun toggleAspectRatio() {
        val h: Int = width
        this.width = this.height
        this.height = h

        this.aspectRatio =
            this.width.toFloat().div(this.height.toFloat())
    }

    /**
     * Each call with select true on a rotatable entry flips orientation and relabels it: 16x9
     * becomes 9x16, the ratio becomes 0.5625 and the title becomes "9:16", and the next such call
     * flips it back. Any other call returns the stored ratio untouched.
     */
    fun getAspectRatio(select: Boolean): Float {
        if (select && canRotate) {
            toggleAspectRatio()
            setTitle()
        }
        return this.aspectRatio
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropRatioBean) return false

        if (cropType != other.cropType) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (title != other.title) return false
        if (titleBgColor != other.titleBgColor) return false
        if (normalIconResId != other.normalIconResId) return false
        if (selectIconResId != other.selectIconResId) return false
        if (isSelect != other.isSelect) return false
        if (cornerType != other.cornerType) return false
        if (itemType != other.itemType) return false
        if (canRotate != other.canRotate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cropType ?: 0
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + titleBgColor
        result = 31 * result + (normalIconResId ?: 0)
        result = 31 * result + (selectIconResId ?: 0)
        result = 31 * result + (if (isSelect) 1 else 0)
        result = 31 * result + cornerType.hashCode()
        result = 31 * result + itemType
        result = 31 * result + (if (canRotate) 1 else 0)
        return result
    }
}
