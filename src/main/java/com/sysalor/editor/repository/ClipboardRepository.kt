/*
 * Supplies the static menus for the clipboard editor: the tool row, the outline styles and the
 * crop-ratio groups. Tool and outline data live in parallel int arrays read by index, while ratio
 * data is loaded from array resources through the context held by BaseContext. Every getter builds
 * a new list on each call. The outline and ratio lists put a lineItem separator between a leading
 * group and the rest, and mark the first and last item of a group with LEFT and RIGHT corner
 * types.
 */
package com.sysalor.editor.repository

import android.content.Context
import android.graphics.Color
import androidx.annotation.ArrayRes
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.editor.bean.ClipboardFunBean
import com.sysalor.editor.bean.OutlineItemBean
import com.sysalor.editor.bean.RatioBean

/**
 * 功能描述：剪切版
 *
 */
class ClipboardRepository {
    companion object {
        @JvmStatic
        private var instance: ClipboardRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ClipboardRepository().also { instance = it }
        }
    }

    private val titles = intArrayOf(
        R.string.e_aq,
        R.string.ucrop_scale,
        R.string.doutu_bg,
        R.string.edit_tool_frame,
        R.string.border,
        R.string.e_margin,
        R.string.collage_a19
    )

    private val icons = intArrayOf(
        R.drawable.e_ic_cb_add,
        R.drawable.e_ic_cb_scale,
        R.drawable.e_ic_cb_bg,
        R.drawable.e_ic_cb_frame,
        R.drawable.e_ic_cb_outline,
        R.drawable.e_ic_cb_spacing,
        R.drawable.e_ic_cb_fillet
    )

    /**
     * Titles and icons are read by the same index, so the two seven-entry arrays must stay
     * aligned.
     */
    fun getFunList() = mutableListOf<ClipboardFunBean>().apply {
        titles.forEachIndexed { i, _ ->
            add(ClipboardFunBean().apply {
                name = titles[i]
                icon = icons[i]
            })
        }
    }

    /**
     * The three outline arrays run in parallel with eleven entries each; index 0 is the none entry
     * and indices 1 to 10 are the fill styles.
     */
    private val outlineIcons = intArrayOf(
        R.drawable.e_ic_color,
        R.drawable.e_ic_outline_1,
        R.drawable.e_ic_outline_2,
        R.drawable.e_ic_outline_3,
        R.drawable.e_ic_outline_4,
        R.drawable.e_ic_outline_5,
        R.drawable.e_ic_outline_6,
        R.drawable.e_ic_outline_7,
        R.drawable.e_ic_outline_8,
        R.drawable.e_ic_outline_9,
        R.drawable.e_ic_outline_10,
    )

    private val outlineBgIcons = intArrayOf(
        Color.WHITE,
        R.drawable.e_bg_outline_1,
        R.drawable.e_bg_outline_2,
        R.drawable.e_bg_outline_3,
        R.drawable.e_bg_outline_4,
        R.drawable.e_bg_outline_5,
        R.drawable.e_bg_outline_6,
        R.drawable.e_bg_outline_7,
        R.drawable.e_bg_outline_8,
        R.drawable.e_bg_outline_9,
        R.drawable.e_bg_outline_10,
    )

    private val outlineColors = intArrayOf(
        Color.WHITE,
        -744292,
        -4135253,
        -9599315,
        -7614764,
        -17040,
        -7614764,
        -7792,
        -6043996,
        -7152147,
        Color.WHITE,
    )

    /**
     * Only the first name comes from a string resource, read on each call; the rest are fixed
     * labels that match outline indices 1 to 10.
     */
    fun getOutlineNames() = arrayOf(
        BaseContext.instance.getString(R.string.e_f8),
        "ES1",
        "ES2",
        "ES3",
        "ES4",
        "ES5",
        "ES6",
        "ES7",
        "ES8",
        "ES9",
        "ES10"
    )

    /**
     * The result holds, in order, the none item built from index 0, a separator, then fill items
     * for indices 1 to 10, which makes twelve entries.
     */
    fun getOutlineList() = mutableListOf<OutlineItemBean>().apply {
        val names = getOutlineNames()
        add(
            OutlineItemBean.noneItem(
                outlineColors[0],
                outlineIcons[0],
                outlineBgIcons[0],
                outlineColors[0],
                names[0],
            )
        )
        add(OutlineItemBean.lineItem())
        val list = mutableListOf<OutlineItemBean>()
        val lastIndex = outlineColors.size - 1
        val namesLoop = getOutlineNames()
        // Index 0 is skipped because it was already added as the none item. The when checks 1
        // before lastIndex, so index 1 gets LEFT, index 10 gets RIGHT and indices 2 to 9 get NONE.
        for (i in outlineColors.indices) {
            if (i > 0) {
                list.add(
                    OutlineItemBean.fillItem(
                        outlineColors[i],
                        outlineIcons[i],
                        outlineBgIcons[i],
                        outlineColors[i],
                        namesLoop[i],
                        when (i) {
                            1 -> {
                                CornerType.LEFT
                            }
                            lastIndex -> {
                                CornerType.RIGHT
                            }
                            else -> {
                                CornerType.NONE
                            }
                        },
                    )
                )
            }
        }
        addAll(list)
    }

    /**
     * Group 1 uses its own selected-icon array and allows rotation. Group 2 passes its normal-icon
     * array for both states and disables rotation, and a separator sits between the two groups.
     */
    fun getRatioList() = mutableListOf<RatioBean>().apply {
        addAll(loadRatios(
            BaseContext.instance.context,
            R.array.e_crop_ratio_name_group_1,
            R.array.e_crop_ratio_group_1,
            R.array.e_crop_ratio_icon_group_1_normal,
            R.array.e_crop_ratio_icon_group_1_select,
            ContextCompat.getColor(BaseContext.instance.context,R.color.e_crop_group_1_color),
            true
        ))
        add(RatioBean.lineItem())
        addAll(loadRatios(
            BaseContext.instance.context,
            R.array.e_crop_ratio_name_group_2,
            R.array.e_crop_ratio_group_2,
            R.array.e_crop_ratio_icon_group_2_normal,
            R.array.e_crop_ratio_icon_group_2_normal,
            ContextCompat.getColor(BaseContext.instance.context,R.color.e_crop_group_2_color),
            false
        ))
    }

    /**
     * The titles drive the loop, so ratiosRes and both icon arrays need at least as many entries
     * as titleRes. The TypedArrays are recycled only after the whole list is built.
     */
    fun loadRatios(
        context: Context,
        @ArrayRes titleRes: Int,
        @ArrayRes ratiosRes: Int,
        @ArrayRes normalIconRes: Int,
        @ArrayRes selectIconRes: Int,
        titleBgColor: Int,
        canRotate: Boolean
    ): List<RatioBean> {
        val titles = context.resources.getStringArray(titleRes)
        val ratios = context.resources.getStringArray(ratiosRes)
        val normalIcons = context.resources.obtainTypedArray(normalIconRes)
        val selectIcons = context.resources.obtainTypedArray(selectIconRes)
        val list = mutableListOf<RatioBean>()
        titles.forEachIndexed { i, title ->
            var cornerType = CornerType.NONE
            // With a single title, index 0 matches the first branch, so that title gets LEFT and
            // not RIGHT.
            when (i) {
                0 -> {
                    cornerType = CornerType.LEFT
                }
                titles.size - 1 -> {
                    cornerType = CornerType.RIGHT
                }
            }
            // each ratio is written as "x:y"
            ratios[i].split(":").apply {
                // For "16:9" the width is 16 and the height is 9. A value with no colon makes
                // this[1] throw IndexOutOfBoundsException, and a non-numeric part makes toInt
                // throw NumberFormatException. getResourceId returns 0 when the entry at i is not
                // a resource.
                val ratioBean = RatioBean(
                    cropType = RatioBean.CROP_TYPE_FIXED,
                    width = this[0].toInt(),
                    height = this[1].toInt(),
                    title = title,
                    titleBgColor = titleBgColor,
                    normalIconResId = normalIcons.getResourceId(i, 0),
                    selectIconResId = selectIcons.getResourceId(i, 0),
                    cornerType = cornerType,
                    itemType = RatioBean.ITEM_TYPE_CROP,
                    canRotate = canRotate
                )
                list.add(ratioBean)
            }
        }
        normalIcons.recycle()
        selectIcons.recycle()
        return list
    }
}
