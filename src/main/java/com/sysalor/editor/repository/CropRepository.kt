/*
 * Supplies the editor's crop screen with its data: the crop tool entries, the ratio option lists
 * built from Android resource arrays, and a file URI for the cropped image. cropRatioLists and
 * getCartoonCropLists both call buildCropRatios, which turns parallel title, ratio and icon arrays
 * into CropRatioBean items, and then add their own free, separator or extra items around the
 * result. Resource lookups go through BaseContext.instance.context, so that context must be
 * available before these members are read. One shared instance is reached through the companion's
 * instance property.
 */
package com.sysalor.editor.repository

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.annotation.ArrayRes
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.bean.FunItemBean
import java.io.File

/**
 *
 * @desc
 *       裁剪数据仓库
 */
class CropRepository {

    /**
     * Holds the single repository instance, which is created when this object is first used, that
     * is, on the first read of the companion's instance.
     */
    object SingletonHolder {
        val INSTANCE = CropRepository()
    }

    /**
     * Built once on first access and then reused; because it is a mutable ArrayList, any change a
     * caller makes is seen by every later reader.
     */
    val cropMainFunLists by lazy {
        arrayListOf(
            FunItemBean(
                FunItemBean.ITEM_CROP_RATIO,
                R.drawable.e_ic_gray_crop_fun,
                R.string.e_image_crop
            ),
            FunItemBean(
                FunItemBean.ITEM_CROP_PERSPECTIVE,
                R.drawable.e_ic_gray_convert,
                R.string.e_image_convert
            ),
            FunItemBean(
                FunItemBean.ITEM_CROP_HORIZONTAL_FLIP,
                R.drawable.e_ic_gray_horizon, R.string.e_eu
            ),
            FunItemBean(
                FunItemBean.ITEM_CROP_VERTICAL_FLIP,
                R.drawable.e_ic_gray_vertical, R.string.e_ev
            ),
            FunItemBean(
                FunItemBean.ITEM_CROP_ROTATION,
                R.drawable.e_ic_gray_rotate,
                R.string.e_rotation
            )
        )
    }

    companion object {
        val instance: CropRepository
            get() = SingletonHolder.INSTANCE
    }

    /**
     * Builds one fixed-ratio item per title, pairing entry i of every array with title i, so
     * ratiosRes and both icon arrays need at least as many entries as titleRes or indexing throws.
     * Each ratio string must be two integers joined by a colon, otherwise toInt or temp[1] throws.
     * No item starts selected.
     */
    fun buildCropRatios(
        context: Context,
        @ArrayRes titleRes: Int,
        @ArrayRes ratiosRes: Int,
        @ArrayRes normalIconRes: Int,
        @ArrayRes selectIconRes: Int,
        titleBgColor: Int,
        canRotate: Boolean
    ): List<CropRatioBean> {
        val title = context.resources.getStringArray(titleRes)
        val ratios = context.resources.getStringArray(ratiosRes)
        // TypedArrays are needed to read resource ids out of an array resource; both are recycled
        // only after the loop has read every entry.
        val normalIconsArray = context.resources.obtainTypedArray(normalIconRes)
        val selectIconsArray = context.resources.obtainTypedArray(selectIconRes)

        val cropRatioBeans = mutableListOf<CropRatioBean>()
        title.forEachIndexed { index, titleStr ->
            var cornerType = CornerType.NONE
            when (index) {
                0 -> cornerType = CornerType.LEFT
                // For three titles this gives LEFT, NONE, RIGHT; with a single title, index 0
                // matches first, so that item gets LEFT only.
                title.size - 1 -> cornerType = CornerType.RIGHT
            }
            // Ratio entries are written as "width:height"
            val temp = ratios[index].split(":")

            // For a ratio entry "16:9", temp is ["16", "9"], so width 16 and height 9 are passed;
            // an icon entry that is not a resource falls back to id 0.
            val cropRatioBean = CropRatioBean(
                CropRatioBean.CROP_TYPE_FIXED,
                temp[0].toInt(),
                temp[1].toInt(),
                titleStr,
                titleBgColor,
                normalIconsArray.getResourceId(index, 0),
                selectIconsArray.getResourceId(index, 0),
                false,
                cornerType,
                CropRatioBean.ITEM_TYPE_CROP,
                canRotate
            )
            cropRatioBeans.add(cropRatioBean)
        }
        // Recycling must come after the loop, since getResourceId cannot be used on a recycled
        // TypedArray.
        normalIconsArray.recycle()
        selectIconsArray.recycle()
        return cropRatioBeans
    }

    /**
     * A getter, not a stored list, so every read rebuilds fresh beans from resources. Order: free
     * item, separator, group 1 whose items can rotate, separator, group 2 whose items cannot.
     */
    val cropRatioLists: List<CropRatioBean>
        get() {
            val list = mutableListOf<CropRatioBean>()
            // The free-crop item is the only one here that starts selected; it has corners ALL
            // because it stands alone before the first separator, both sides set to Int.MAX_VALUE
            // and a background color of -1.
            list.add(
                CropRatioBean(
                    CropRatioBean.CROP_TYPE_FREE,
                    Int.MAX_VALUE,
                    Int.MAX_VALUE,
                    BaseContext.instance.context.getString(R.string.e_crop_free),
                    -1,
                    R.drawable.e_crop_ratio_free_2,
                    R.drawable.e_crop_ratio_free_1,
                    true,
                    CornerType.ALL,
                    CropRatioBean.ITEM_TYPE_CROP
                )
            )
            list.add(CropRatioBean.LineItem())

            list.addAll(
                buildCropRatios(
                    BaseContext.instance.context,
                    R.array.e_crop_ratio_name_group_1,
                    R.array.e_crop_ratio_group_1,
                    R.array.e_crop_ratio_icon_group_1_normal,
                    R.array.e_crop_ratio_icon_group_1_select,
                    ContextCompat.getColor(BaseContext.instance.context, R.color.e_crop_group_1_color),
                    true
                )
            )
            list.add(CropRatioBean.LineItem())

            list.addAll(
                buildCropRatios(
                    BaseContext.instance.context,
                    R.array.e_crop_ratio_name_group_2,
                    R.array.e_crop_ratio_group_2,
                    R.array.e_crop_ratio_icon_group_2_normal,
                    R.array.e_crop_ratio_icon_group_2_normal,
                    ContextCompat.getColor(BaseContext.instance.context, R.color.e_crop_group_2_color),
                    false
                )
            )
            return list
        }

    /**
     * The cartoon title array must not be empty, since list[0] and the last index are read. The
     * first built ratio is preselected, and the last built item drops its RIGHT corner because a
     * fixed 1:1 item is appended after it and takes the RIGHT corner, so the rounded end stays on
     * the real last element.
     */
    fun getCartoonCropLists(): List<CropRatioBean> {
        val list = mutableListOf<CropRatioBean>()

        list.addAll(
            buildCropRatios(
                BaseContext.instance.context,
                R.array.e_cartoon_crop_ratio_name_group,
                R.array.e_cartoon_crop_ratio_group,
                R.array.e_cartoon_crop_ratio_icon_group_normal,
                R.array.e_cartoon_crop_ratio_icon_group_normal,
                ContextCompat.getColor(BaseContext.instance.context, R.color.e_crop_group_2_color),
                false
            )
        )
        list[0].isSelect = true
        list[list.size - 1].cornerType = CornerType.NONE

        list.add(
            CropRatioBean(
                CropRatioBean.CROP_TYPE_FIXED_2,
                1,
                1,
                BaseContext.instance.context.getString(R.string.e_crop_1_1),
                -1,
                R.drawable.e_crop_ratio_1_1_2,
                R.drawable.e_crop_ratio_1_1_2,
                false,
                CornerType.RIGHT,
                CropRatioBean.ITEM_TYPE_CROP
            )
        )
        return list
    }

    /**
     * Always resolves to the same crop_.png under filesDir/DCIM/crop/ratio, so each new crop
     * written there replaces the previous one; mkdirs creates any missing folders and its result
     * is not checked.
     */
    fun cropImageOutputUri(): Uri {
        val fileName = "crop_.png"
        val file = File(
            BaseContext.instance.context.filesDir,
            Environment.DIRECTORY_DCIM
                    + File.separator + "crop" + File.separator + "ratio" + File.separator + fileName
        )
        file.parentFile.mkdirs()
        return Uri.fromFile(file)
    }
}
