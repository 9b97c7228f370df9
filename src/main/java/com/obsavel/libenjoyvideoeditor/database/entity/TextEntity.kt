/*
 * Holds all the settings for one text or subtitle overlay: its content, timing, styling,
 * placement, subtitle layout, engine fields and a list of hand-drawn motion segments. It extends
 * BaseEntity. Most fields are mutable and use @JvmField, so callers read and write them directly
 * rather than through accessors. getMoveDragEntity picks the motion segment for a playback time by
 * scanning moveDragList, and it expects that list to be in time order. toString writes out the
 * constructor fields one by one.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import androidx.customview.view.Wdim.dqwHuCdGD

import ar.com.hjg.pngj.chunks.bL.WLqRt

import com.sysalor.ad.kpd.xbsGhtl

import java.util.ArrayList


/**
 * Because this is a data class, equals, hashCode, copy and componentN cover only these constructor
 * parameters. The array fields (matrix_value, border) are compared by reference in equals. copy is
 * shallow, so a copy shares the same arrays, moveDragList and fxDynalTextEntity with the source,
 * and changing one in place changes the other.
 */
data class TextEntity(
    var uuid: Int = 1,
    @JvmField var id: Int = 0,
    @JvmField var sort: Int = 0,
    @JvmField var TextId: Int = 0,//关联素材id

    @JvmField var isCoverText: Boolean = false, //  是否水印
    @JvmField var isMarkText: Boolean = false, // 是否是封面设置水印

    @JvmField var title: String = "",
    var adaptedTitle: String = "", //行数调整过的字符串

    @JvmField var startTime: Float = 0.0f,
    @JvmField var endTime: Float = 0.0f,
    @JvmField var spacing: Float = 0f, //文本间隔
    @JvmField var size: Float = 0f,
    var adaptedSize: Float = 0f,
    @JvmField var color: Int = -0x1,
    @JvmField var color_process: Int = 0, //颜色进度 字体（旋转3d初始的方向）
    @JvmField var outline_width: Int = 9, //背景字大小
    @JvmField var outline_color: Int = -0x1000000,
    @JvmField var text_width: Int = 0,
    @JvmField var text_height: Int = 0,
    @JvmField var font_type: String = "0",
    @JvmField var fontPath: String? = null,
    @JvmField var scale_sx: Float = 1.0f,
    @JvmField var scale_sy: Float = 1.0f,
    @JvmField var offset_x: Float = 0f,
    @JvmField var offset_y: Float = 0f,
    @JvmField internal var change_x: Float = 0f,
    @JvmField internal var change_y: Float = 0f,
    @JvmField internal var rotate: Float = 0f,
    @JvmField var rotate_rest: Float = 0f,
    @JvmField var rotate_init: Float = 0f,
    @JvmField internal var rotate_degrees: Float = 0f,
    @JvmField internal var config_offset_x: Float = 0f, //每次移动结束, 配置文件的xy
    @JvmField internal var config_offset_y: Float = 0f,
    @JvmField internal var config_size: Float = 0f,

    @JvmField var matrix_value: FloatArray = FloatArray(9),
    @JvmField var cellWidth: Float = 0f, //行宽度(只用于导出，为了生成位图
    @JvmField var cellHeight: Float = 0f, //行高度(只用于导出
    @JvmField var hightLines: Int = 0, //最高行(只用于导出，其他行用来绘制生成位图

    @JvmField var border: IntArray = IntArray(4),

    /**
     * 文字自定义view的位置及宽高
     */
    @JvmField internal var textModifyViewPosX: Float = 0f,
    @JvmField internal var textModifyViewPosY: Float = 0f,
    @JvmField internal var textModifyViewWidth: Float = 0f,
    @JvmField internal var textModifyViewHeight: Float = 0f,

    /**
     * 手绘特效
     */
    @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),

    @JvmField var effectMode: Int = 0,//特效播放模式

    /**
     * 后期编辑字幕
     */
    @JvmField var subtitleU3dId: Int? = 0,
    @JvmField var subtitleU3dPath: String? = null,
    @JvmField internal var subtitleDuration: Float = 0f,//字幕相对视频中的持续时间
    @JvmField internal var subtitleEditorTime: Float = 0f,//字幕在编辑界面中的起始时间
    @JvmField internal var subtitleWidth: Float = 0f,//字幕在编辑界面中的宽度
    @JvmField internal var subtitleHeight: Float = 0f,//字幕在编辑界面中的高度
    @JvmField var subtitleTextPath: String? = null, //字幕源文本路径
    @JvmField internal var subtitleTextWidth: Float = 0f,
    @JvmField internal var subtitleTextHeight: Float = 0f,
    @JvmField var subtitleTextAlign: Int = 0, //左中右 1左 2中 3右
    @JvmField internal var subtitleTextAlignInit: Int = 0, //left:  0x00800003 top:0x00800030  center:0x00800011  bottom:0x00800050  right:0x00800005
    @JvmField var subtitleIsFadeShow: Int = 0, //逐字显示 1为不是 其他为是
    @JvmField var subtitleScale: Float = 0f,
    @JvmField internal var subtitleInitScale: Float = 0f,
    @JvmField internal var subtitleInitGravity: Int = 0,
    @JvmField internal var subtitleInitIsGravity: Int = 0, //1居中 !1靠左或右
    @JvmField internal var subtitleScale_init_new: Float = 0f, //初始化为上次保存的缩放比例，调整界面用
    @JvmField internal var subtitleScale_size_new: Float = 0f, //调整界面的大小

    @JvmField var isBold: Boolean = false,
    @JvmField var isShadow: Boolean = false,
    @JvmField var isSkew: Boolean = false,
    @JvmField var textAlpha: Int = 255,
    @JvmField var mirrorType: Int = 0, // 普通文本 0  竖排
    @JvmField var fxDynalTextEntity: FxDynalTextEntity? = null,
    @JvmField var startColor: Int = 0, //起始颜色
    @JvmField var endColor: Int = 0, //结束颜色
    @JvmField internal var direction: Int = 0, //颜色渐变方向
    @JvmField var outline_startcolor: Int = 0,
    @JvmField var outline_endcolor: Int = 0,
    @JvmField internal var outline_direction: Int = 0,
    var isStt: Boolean = false, //是否是语音识别字幕

    var isSelect: Boolean = false, //是否处于选中状态

    var isSelectEd: Boolean = false, //是否处于选中过状态

    var engineType: Int = 0, //引擎类型
    // 0 凤凰引擎
    // 1 AE引擎
    @JvmField internal var textRotation: Int = 0, //0默认水平移动，1垂直移动

    /**
     * AE引擎相关字段
     */
    @JvmField internal var scale: Float = 0.052f, // AE引擎字体大小。
    internal var aeCanvasWidth: Int = 0, // AE引擎画布宽度
    internal var aeCanvasHeight: Int = 0, // AE引擎画布高度

        /**
     * 字体模板
     * */
    @JvmField internal var engine3Folder: String? = null,
) : BaseEntity() {

    // 字幕在时间线上的开始/结束时间 (ms)
    @JvmField var gVideoStartTime: Long = 0
    // These two timeline times are declared in the class body, not the constructor. So equals,
    // hashCode and copy ignore them, and a copy starts them at 0 again. The custom toString leaves
    // them out too.
    @JvmField var gVideoEndTime: Long = 0

    // Returns the hand-drawn segment that applies at mPlayTime. Times before the first segment
    // clamp to the first one, and times after the last one clamp to the last. A time in a gap
    // between two segments maps to the segment that follows the gap. An empty list gives null.
    fun getMoveDragEntity(mPlayTime: Float): FxMoveDragEntity? {
        // 手绘按先后顺序排列
        val size = moveDragList.size
        // Guards the index reads below, since moveDragList[0] and moveDragList[size - 1] would
        // throw on an empty list.
        if (size > 0) {
            // 第一段
            val entityStart = moveDragList[0]
            // The check uses <=, so a time exactly at the first segment's start also returns the
            // first segment.
            if (mPlayTime <= entityStart.startTime) {
                return entityStart
            }
            // The scan starts its lower bound at the first segment's start. A time inside the
            // first segment therefore passes the lower bound on the first pass of the loop.
            var lastEndTime = entityStart.startTime

            // 最后一段
            val entityLast = moveDragList[size - 1]
            // The check uses >=, so a time equal to the last end time returns the last segment,
            // even though the loop's strict < would not match it.
            if (mPlayTime >= entityLast.endTime) {
                return entityLast
            }

            // 中间
            for (entity in moveDragList) {
                // The lower bound is the previous segment's end, not this segment's start. Example
                // with segments [1,2], [3,5], [6,8] and mPlayTime 2.5: the first pass fails
                // because 2.5 < 2 is false, and lastEndTime becomes 2. On the second pass 2.5 >= 2
                // and 2.5 < 5, so it returns [3,5].
                if (mPlayTime >= lastEndTime && mPlayTime < entity.endTime) {
                    return entity
                }
                // Moving the bound to this segment's end makes the ranges tested in the loop touch
                // with no gaps. A list sorted by time then has every time between the clamped ends
                // matched by some segment.
                lastEndTime = entity.endTime//这里lastEndTime设置的是结束时间
            }
        }
        // Reached when the list is empty, or when no range matched, which can only happen if the
        // list is out of order.
        return null
    }

    // A plain read of subtitleInitGravity with no conversion. It gives a getter-style entry point
    // for a field that is internal, so Kotlin code outside the module cannot name it directly.
    fun getSubtitleGravity(): Int {
        return subtitleInitGravity
    }

    /* 渐变方向 */
    enum class GRADIENTS_DIRECTION {
        /**
         * Ordinals follow the declaration order. Inserting or reordering constants would change
         * any value derived from an ordinal.
         */
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        LEFTTOP_TO_RIGHTBOTTOM,
        LEFTBOTTOM_TO_RIGHTTOP,
        RIGHTTOP_TO_LEFTBOTTOM,
        RIGHTBOTTOM_TO_LEFTTOP,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    // Replaces the generated toString, so every new constructor field must be added here by hand.
    // gVideoStartTime and gVideoEndTime are not included.
    override fun toString(): String {
        // matrix_value and border go through contentToString so their elements are printed. Plain
        // string templating would print only the array type and identity hash.
        return "TextEntity(uuid=$uuid, id=$id, sort=$sort, TextId=$TextId, isCoverText=$isCoverText" +
                ", isMarkText=$isMarkText, title=$title, adaptedTitle=$adaptedTitle, startTime=$startTime" +
                ", endTime=$endTime, spacing=$spacing, size=$size, adaptedSize=$adaptedSize, color=$color" +
                ", color_process=$color_process, outline_width=$outline_width, outline_color=$outline_color" +
                ", text_width=$text_width, text_height=$text_height, font_type=$font_type, fontPath=$fontPath" +
                ", scale_sx=$scale_sx, scale_sy=$scale_sy, offset_x=$offset_x, offset_y=$offset_y" +
                ", change_x=$change_x, change_y=$change_y, rotate=$rotate, rotate_rest=$rotate_rest" +
                ", rotate_init=$rotate_init, rotate_degrees=$rotate_degrees, config_offset_x=$config_offset_x" +
                ", config_offset_y=$config_offset_y" + dqwHuCdGD.KuQzBnXHIGt + config_size +
                ", matrix_value=${matrix_value.contentToString()}, cellWidth=$cellWidth, cellHeight=$cellHeight" +
                ", hightLines=$hightLines, border=${border.contentToString()}" +
                ", textModifyViewPosX=$textModifyViewPosX" + xbsGhtl.ghsBzVqGj + textModifyViewPosY +
                ", textModifyViewWidth=$textModifyViewWidth, textModifyViewHeight=$textModifyViewHeight" +
                ", moveDragList=$moveDragList, effectMode=$effectMode, subtitleU3dId=$subtitleU3dId" +
                ", subtitleU3dPath=$subtitleU3dPath, subtitleDuration=$subtitleDuration" +
                ", subtitleEditorTime=$subtitleEditorTime, subtitleWidth=$subtitleWidth" +
                ", subtitleHeight=$subtitleHeight, subtitleTextPath=$subtitleTextPath" +
                ", subtitleTextWidth=$subtitleTextWidth, subtitleTextHeight=$subtitleTextHeight" +
                ", subtitleTextAlign=$subtitleTextAlign, subtitleTextAlignInit=$subtitleTextAlignInit" +
                ", subtitleIsFadeShow=$subtitleIsFadeShow, subtitleScale=$subtitleScale" +
                ", subtitleInitScale=$subtitleInitScale, subtitleInitGravity=$subtitleInitGravity" +
                ", subtitleInitIsGravity=$subtitleInitIsGravity, subtitleScale_init_new=$subtitleScale_init_new" +
                ", subtitleScale_size_new=$subtitleScale_size_new, isBold=$isBold, isShadow=$isShadow" +
                ", isSkew=$isSkew, textAlpha=$textAlpha, mirrorType=$mirrorType" +
                ", fxDynalTextEntity=$fxDynalTextEntity, startColor=$startColor, endColor=$endColor" +
                ", direction=$direction, outline_startcolor=$outline_startcolor" +
                ", outline_endcolor=$outline_endcolor" + WLqRt.lsSPznsanvYl + outline_direction +
                ", isStt=$isStt, isSelect=$isSelect, isSelectEd=$isSelectEd, engineType=$engineType" +
                ", textRotation=$textRotation, scale=$scale, aeCanvasWidth=$aeCanvasWidth" +
                ", aeCanvasHeight=$aeCanvasHeight, engine3Folder=$engine3Folder)"
    }
}
