/*
 * Describes one entry of a crop-ratio list: a width:height pair with a title, icons, selection
 * state and list item type. It also keeps a ratio that is worked out at construction and
 * recomputed only when a rotatable entry is selected again. Divider entries come from lineItem,
 * which leaves width and height at 0.
 */
package com.sysalor.editor.bean

import android.graphics.Color
import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.StatusEntity
import java.io.Serializable

data class RatioBean(
    var cropType: Int? = null,
    var width: Int = 0,
    var height: Int = 0,
    var title: String? = "",
    var titleBgColor: Int = Color.WHITE,

    @DrawableRes
    var normalIconResId: Int? = null,
    @DrawableRes
    var selectIconResId: Int? = null,

    override var isSelect: Boolean = false,
    override var cornerType: CornerType = CornerType.NONE,

    override var itemType: Int,
    var canRotate: Boolean = false
) : StatusEntity,
    MultiItemEntity,
    Serializable {

    private var aspectRatio = 1F

    init {
        // This is Float division, so a zero height gives Infinity or NaN instead of throwing;
        // lineItem's 0/0 gives NaN.
        aspectRatio = 1F * this.width / this.height
    }

    private fun setTitle() {
        if (canRotate) {
            title = "$width:$height"
        }
    }

    private fun toggleAspectRatio() {
        val width = this.width
        this.width = this.height
        this.height = width
        aspectRatio = 1F * this.width / this.height
    }

    /**
     * Each call with select true on a rotatable entry swaps width and height and sets a new title.
     * For example, 16x9 becomes 9x16 with the title "9:16" and returns 0.5625. Any other call
     * returns the stored ratio.
     */
    fun getAspectRatio(select: Boolean): Float {
        if (select && canRotate) {
            toggleAspectRatio()
            setTitle()
        }
        return this.aspectRatio
    }

    companion object {
        const val ITEM_TYPE_CROP = 10
        const val ITEM_TYPE_LINE = 11

        const val CROP_TYPE_FREE = 0
        const val CROP_TYPE_FIXED = 1

        fun lineItem(): RatioBean {
            return RatioBean(
                itemType = ITEM_TYPE_LINE
            )
        }
    }

}
