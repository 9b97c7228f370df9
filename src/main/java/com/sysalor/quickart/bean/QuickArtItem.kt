/*
 * Describes one quick-art feature shown in a list, keyed by an id that is one of the QUICK_ART_*
 * constants or RELOAD. That id drives two lookups that turn it into string resource ids from
 * several modules' R classes, and both give 0 for any id they do not list. Video playback uses a
 * downloaded copy from QuickArtFunDataRepository when that file exists, and the raw URL when it
 * does not. The item moves between Android components as a Parcelable whose hand-written write
 * order and read order must stay in step.
 */
package com.sysalor.quickart.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.sysalor.editor.R
import com.sysalor.quickart.repositorys.quickart.QuickArtFunDataRepository

/**
 * clickPos has no default, so every construction must pass it, as reloadItem does with 0.
 */
data class QuickArtItem(
    var id: Int = 0,
    var title: Int = 0,
    var listImageUrl: String = "",
    var videoUrl: String = "",
    var simpleImageUrl: String = "",
    var descTitle: Int = 0,
    var descContent: Int = 0,
    var isVipFeatures: Boolean = false,
    var clickPos: Int,
    var reloading: Boolean = false
) : Parcelable {

    /**
     * Every constant from 1 to 19 has a branch here, so a new constant needs one too; RELOAD (-1)
     * or any unlisted id yields 0, which is never a valid Android resource id.
     */
    fun getPageName(): Int = when (id) {
        QuickArtItem.QUICK_ART_SKETCH -> com.sysalor.quickarte.R.string.page_quick_art_sketch//素描效果
        QuickArtItem.QUICK_ART_PENCIL -> com.sysalor.quickarte.R.string.page_quick_art_pencil//铅笔素描
        QuickArtItem.QUICK_ART_RADICAL_CONTRAST -> com.sysalor.quickarte.R.string.page_quick_art_cont_rast//反差动漫
        QuickArtItem.QUICK_ART_STARRY_AVATAR -> com.sysalor.quickarte.R.string.page_quick_art_starry_avatar//星空头像
        QuickArtItem.QUICK_ART_REPLACE_BACKGROUND -> com.sysalor.quickarte.R.string.page_quick_art_replace_background//换底证件照
        QuickArtItem.QUICK_ART_RESCUE_BACKLIGHT_PHOTO -> com.sysalor.quickarte.R.string.page_quick_art_rescue_backlight_photo//逆光救援
        QuickArtItem.QUICK_ART_REPAIR_BIAS_COLOR -> com.sysalor.quickarte.R.string.page_quick_art_bias_color//偏色修正
        QuickArtItem.QUICK_ART_REPLACE_SKY -> com.sysalor.quickarte.R.string.page_quick_art_replace_sky//换天空
        QuickArtItem.QUICK_ART_CARTOON -> com.sysalor.quickarte.R.string.page_quick_art_oil_paint//油画
        QuickArtItem.QUICK_ART_PAPER_EFFECT -> com.sysalor.quickarte.R.string.page_quick_art_paper_effect_edit//纸画
        QuickArtItem.QUICK_ART_COLOR_SKETCH -> com.sysalor.quickarte.R.string.page_quick_art_color_sketch_edit//彩色速写
        QuickArtItem.QUICK_ART_CHALK_DRAWING -> com.sysalor.quickarte.R.string.page_quick_art_chalk_drawing_edit//彩色粉笔画
        QuickArtItem.QUICK_ART_SIMPLE_COLOR -> com.sysalor.quickarte.R.string.page_quick_art_simple_color_edit//简单填色
        QuickArtItem.QUICK_ART_DOUBLE_EXPOSURE -> com.sysalor.quickarte.R.string.page_quick_art_double_exposure_edit//双重曝光
        QuickArtItem.QUICK_ART_SPIRAL -> com.sysalor.quickarte.R.string.page_quick_art_spiral_edit//螺旋
        QuickArtItem.QUICK_ART_BALLPOINT_PEN -> com.sysalor.quickarte.R.string.page_quick_art_ballpoint_pen_edit//原子笔
        QuickArtItem.QUICK_ART_MAGNIFIER -> com.sysalor.quickarte.R.string.page_quick_art_maginfier_edit//放大镜
        QuickArtItem.QUICK_ART_CYBERPUNK -> com.sysalor.quickarte.R.string.page_quick_art_cyberpunk
        QUICK_ART_REMOVE_BRUSH -> com.sysalor.quickarte.R.string.page_quick_art_remove_brush
        else -> 0
    }

    /**
     * Same id mapping as getPageName but to the anal_ strings, taken from this module's R and the
     * common and component modules; unlisted ids, RELOAD included, give 0.
     */
    fun getAnalName(): Int {
        return when (id) {
            QuickArtItem.QUICK_ART_SKETCH -> R.string.anal_sketch_effects//素描效果
            QuickArtItem.QUICK_ART_PENCIL -> R.string.anal_pencil_effect//铅笔素描
            QuickArtItem.QUICK_ART_RADICAL_CONTRAST -> R.string.anal_radical_contrast//反差动漫
            QuickArtItem.QUICK_ART_STARRY_AVATAR -> R.string.anal_starry_avatar//星空头像
            QuickArtItem.QUICK_ART_REPLACE_BACKGROUND -> com.sysalor.common.R.string.anal_replace_id_bg//换底证件照
            QuickArtItem.QUICK_ART_RESCUE_BACKLIGHT_PHOTO -> R.string.anal_rescue_backlight_photo//逆光救援
            QuickArtItem.QUICK_ART_REPAIR_BIAS_COLOR -> R.string.anal_bias_color_contrast//偏色修正
            QuickArtItem.QUICK_ART_REPLACE_SKY -> com.sysalor.component.R.string.anal_replace_sky//换天空
            QuickArtItem.QUICK_ART_CARTOON -> R.string.anal_cartoon_contrast//漫画特效
            QuickArtItem.QUICK_ART_PAPER_EFFECT -> R.string.anal_paper_contrast//纸画特效
            QuickArtItem.QUICK_ART_COLOR_SKETCH -> R.string.anal_color_sketch_contrast//彩色速写
            QuickArtItem.QUICK_ART_CHALK_DRAWING -> R.string.anal_chalk_drawing_contrast//彩色粉笔画
            QuickArtItem.QUICK_ART_SIMPLE_COLOR -> R.string.anal_simple_color_contrast//简单填色
            QuickArtItem.QUICK_ART_DOUBLE_EXPOSURE -> R.string.anal_simple_double_exposure_contrast//双重曝光
            QuickArtItem.QUICK_ART_SPIRAL -> R.string.anal_simple_spiral_contrast//螺旋
            QuickArtItem.QUICK_ART_BALLPOINT_PEN -> R.string.anal_ballpoint_effects//原子笔
            QuickArtItem.QUICK_ART_MAGNIFIER -> R.string.anal_magnifier_effects//放大镜
            QuickArtItem.QUICK_ART_CYBERPUNK -> R.string.anal_cyberpunk_tone
            QUICK_ART_REMOVE_BRUSH -> com.sysalor.component.R.string.anal_remove
            else -> 0
        }
    }

    /**
     * The repository derives the local path from videoUrl, and exists() then checks the disk on
     * the calling thread.
     */
    fun videoExists(): Boolean {
        val file = QuickArtFunDataRepository.getInstance().getDownloadFile(videoUrl)
        return file.exists()
    }

    fun getVideoUri(): Uri {
        val file = QuickArtFunDataRepository.getInstance().getDownloadFile(videoUrl)
        if (file.exists()) {
            return Uri.fromFile(file)
        }
        return Uri.parse(videoUrl)
    }

    // What the Parcelize compiler plugin writes, written by hand (no compiler plugin runs here).
    override fun describeContents(): Int = 0

    /**
     * Writes the ten fields in constructor order, and createFromParcel reads them back by
     * position, so adding, removing or reordering a field means changing both at the same spot.
     * Booleans travel as ints, e.g. isVipFeatures true is written as 1 and read back through == 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(title)
        parcel.writeString(listImageUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(simpleImageUrl)
        parcel.writeInt(descTitle)
        parcel.writeInt(descContent)
        parcel.writeInt(if (isVipFeatures) 1 else 0)
        parcel.writeInt(clickPos)
        parcel.writeInt(if (reloading) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuickArtItem> {
            // Reads in exactly the order writeToParcel wrote; a null string comes back as "", and
            // any flag int other than 1 reads as false.
            override fun createFromParcel(parcel: Parcel) = QuickArtItem(
                parcel.readInt(), parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "",
                parcel.readString() ?: "", parcel.readInt(), parcel.readInt(), parcel.readInt() == 1,
                parcel.readInt(), parcel.readInt() == 1
            )

            // Returns a null-filled array of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int) = arrayOfNulls<QuickArtItem>(size)
        }

        /**
         * Id of the placeholder from reloadItem; it matches no QUICK_ART_* constant, so both name
         * lookups return 0 for it.
         */
        const val RELOAD = -1
        /**
         * Feature ids run from 1 to 19 with no gaps, and both name lookups need a branch for each
         * one.
         */
        const val QUICK_ART_SKETCH = 1//素描效果
        const val QUICK_ART_PENCIL = 2//铅笔素描
        const val QUICK_ART_RADICAL_CONTRAST = 3//反差动漫
        const val QUICK_ART_STARRY_AVATAR = 4//星空头像
        const val QUICK_ART_REPLACE_BACKGROUND = 5//换底证件照
        const val QUICK_ART_RESCUE_BACKLIGHT_PHOTO = 6//逆光救援
        const val QUICK_ART_REPAIR_BIAS_COLOR = 7//偏色修正
        const val QUICK_ART_REPLACE_SKY = 8//换天空
        const val QUICK_ART_CARTOON = 9//漫画
        const val QUICK_ART_PAPER_EFFECT = 10//纸画
        const val QUICK_ART_COLOR_SKETCH = 11//彩色速写
        const val QUICK_ART_CHALK_DRAWING = 12//彩色粉笔画
        const val QUICK_ART_SIMPLE_COLOR = 13//简单填色
        const val QUICK_ART_DOUBLE_EXPOSURE = 14//双重曝光
        const val QUICK_ART_SPIRAL = 15//螺旋
        const val QUICK_ART_BALLPOINT_PEN = 16//原子笔
        const val QUICK_ART_MAGNIFIER = 17//放大镜
        const val QUICK_ART_CYBERPUNK = 18//赛博朋客
        const val QUICK_ART_REMOVE_BRUSH = 19//抠图笔刷

        /**
         * Every field other than id and clickPos keeps its default, so reloading stays false and
         * all URLs are empty.
         */
        fun reloadItem(): QuickArtItem {
            return QuickArtItem(RELOAD, clickPos = 0)
        }
    }
}
