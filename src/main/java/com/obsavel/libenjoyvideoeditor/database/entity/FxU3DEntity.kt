/*
 * Holds one 3D effect's timeline times, sounds, on-screen size, offsets, rotation, transform
 * matrix, drag track and normalized layout values. Setting the path through setU3dFxPath also
 * derives engineType from the file on disk, and canEditor reports editability from fxType alone.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import android.text.TextUtils
import hl.productor.fxlib.EngineType
import hl.productor.fxlib.Utility
import java.io.File

/**
 *
 * uuid             默认ID
 * index            数组对应的索引
 * startTime        特效的开始时间
 * endTime          特效的结束时间
 * duration         特效的持续时间
 * u3dFxSoundArr 特效音频数组列表
 * fxType           特效的类型   特殊的value类型
 * fxEditorTime     记录特效的相对时间  (Editor界面)
 * fxWidth          特效预览的宽度数值
 * fxHeight         特效预览的高度数值
 * fxIsFadeShow     记录特效是否全局生效
 * fxScale          第一个缩放值 （保存特效参数用）
 * fxInitScale      第二个缩放值 （添加特效参数用）
 * fxInitGravity    添加特效的位置
 * fxInitIsGravity  保存特效的位置
 * offset_x         x方向偏移量
 * offset_y         y方向偏移量
 * fx_width         分辨率宽度(视频分辨率)
 * fx_height        高度
 * matrix_value     特效位移数据
 * fxModifyViewWidth 分辨率宽度（屏幕尺寸）
 * fxModifyViewHeight  高度（屏幕尺寸）
 * moveDragList     多轨迹 控制属性
 */
data class FxU3DEntity(
    var uuid: Int = 1,
    @JvmField
    internal var index: Int = -1,
    @JvmField
    var id: Int = 0,
    @JvmField
    internal var sort: Int = 0, //按照索引排序
    @JvmField
    var fxId: Int = 0,
    @JvmField
    internal var name:String = "",
    @JvmField
    var u3dFxPath:String? = null,
    @JvmField
    var startTime: Float = 0f,
    @JvmField
    var endTime: Float = 0f,
    @JvmField
    internal var duration: Int = 0,
    //特效在时间线上的开始/结束时间 (ms)
    @JvmField
    var gVideoStartTime: Long = 0,
    @JvmField
    var gVideoEndTime: Long = 0,
    @JvmField
    var u3dFxSoundArr:ArrayList<FxU3DSoundEntity> = arrayListOf(),
    @JvmField
    var fxType: Int = 1,
    @JvmField
    internal var fxEditorTime: Float = 0f,
    @JvmField
    internal var fxWidth: Float = 0f,
    @JvmField
    internal var fxHeight: Float = 0f,
    @JvmField
    var fxIsFadeShow: Int = 0,
    @JvmField
    var fxScale: Float = 0f,
    @JvmField
    internal var fxInitScale:Float = 0f,
    @JvmField
    internal var fxInitGravity:Int = 0,
    @JvmField
    internal var fxInitIsGravity:Int = 0,
    @JvmField
    var offset_x:Float = 0f,
    @JvmField
    var offset_y:Float = 0f,
    @JvmField
    internal var rotate:Float = 0f,
    @JvmField
    var rotate_rest:Float = 0f,
    @JvmField
    var rotate_init:Float = 0f,
    @JvmField
    var fx_width: Int = 0,
    @JvmField
    var fx_height: Int = 0,
    @JvmField
    var matrix_value:FloatArray = FloatArray(9),
    @JvmField
    var cellWidth: Float = 0f,
    @JvmField
    var cellHeight: Float = 0f,
    @JvmField
    var fxModifyViewWidth: Float = 1080f,
    @JvmField
    internal var fxModifyViewHeight: Float = 1080f,
    @JvmField
    var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),
    // 归一化字段
    @JvmField
    var normalizedOffsetX: Float = 0.5f,  // 默认居中
    @JvmField
    var normalizedOffsetY: Float = 0.5f,
    @JvmField
    var engineType:Int = 0,
    @JvmField
    var normalizedWidth: Float = 0.5f,  // 相对于父容器宽度的比例
    @JvmField
    var normalizedHeightAssociate: Float = 0.5f,
    @JvmField
    var normalizedHeight: Float = 0.5f,

    var isAiEffect: Boolean = false

) : BaseEntity() {

    // 设置特效路径，并根据文件是否存在推断引擎类型
    fun setU3dFxPath(u3dFxPath: String?) {
        // Because u3dFxPath is an @JvmField property, Kotlin generates no setter for it, so this
        // method does not clash with the field. Assigning u3dFxPath directly skips the engineType
        // update below. The path is stored first because the engine lookup reads this.u3dFxPath.
        this.u3dFxPath = u3dFxPath
        // engineType becomes 0 unless the path is non-empty and names an existing file. The !!
        // only runs after the isEmpty check has already excluded null.
        engineType = if (!TextUtils.isEmpty(u3dFxPath) && File(u3dFxPath!!).exists()) {
            // Utility.getEngineType receives the stored path and 3. A result of ENGINE_TYPE_1 maps
            // to 1, and every other result maps to 2, so an existing file always yields 1 or 2.
            when (Utility.getEngineType(this.u3dFxPath, 3)) {
                EngineType.ENGINE_TYPE_1 -> 1
                else -> 2
            }
        }else{
            // For example, a null path, "" or a path to a deleted file all leave engineType at 0.
            0
        }
    }

    // This returns true only for fxType 2 or 4. The default fxType of 1 gives false, and the path
    // and engineType play no part.
    fun canEditor(): Boolean {
        return fxType == 2 || fxType == 4
    }
}
