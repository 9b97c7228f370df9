/*
 * Holds the editor's effect ids and the rules that turn them into render data. getFxOrderFromId
 * picks a z-order layer for an id, getFilterKey and getTransKey give the string key for a filter
 * or a transition, and the Engine 2 helpers build per-material file names. Ids are grouped by
 * numeric range: global effects below 1000, global filters 1001 to 1006, and local transitions
 * from 2001. A transition chosen by list position goes through getFxTransIdByPosition and then
 * getTransKey, so an unmapped position ends as -1 and then null. getALLValuesThemeTrans builds one
 * transition number per clip, and the object also holds mutable shared state that any caller may
 * set.
 */
package com.obsavel.libenjoyvideoeditor.manager

import com.google.android.gms.location.places.xkd.jaPjpjXLVPtuSh
import com.google.android.play.core.appupdate.internal.TSzu.wykBGcoLVWivkX
import com.obsavel.libenjoyvideoeditor.EnMediaController

import java.io.File
import java.util.Random

import kotlin.jvm.JvmStatic

object EnFxManager {
    /**
     * Nullable and writable from anywhere, so it stays null until some caller assigns it, and
     * readers must check for null.
     */
    var mediaController: EnMediaController? = null
    @JvmField
    var glViewWidth = 0
    @JvmField
    var glViewHeight = 0
    /**
     * The sound types 1, 2 and 4 each occupy a separate bit, so values ORed together never
     * collide.
     */
    const val FX_SOUND_TYPE_GLOBAL = 1
    const val FX_SOUND_TYPE_LOCAL = 2
    const val FX_SOUND_TYPE_MOSAIC = 4
    const val FX_MODE_NORMAL = 0
    const val FX_MODE_U3D = 1

    //移动相关定义
    const val MOVE_NONE = 0
    const val MOVE_RANDOM = 1
    const val MOVE_RANDOM_NOT_SQUARE = 2 // 非中心点移动
    const val MOVE_ALLLEFT = 3



    //道具id: 无道具为0
    //无效ID
    const val FX_ID_INVALID = -1

    //无
    const val FX_ID_NONE = 0

    //edge
    const val FX_ID_GLOBAL_EFFECT_EDGE = 1

    //灰度
    const val FX_ID_GLOBAL_EFFECT_GRAY = 2

    //波纹
    const val FX_ID_GLOBAL_EFFECT_WAVE = 3

    //文字特效
    const val FX_ID_GLOBAL_EFFECT_TEXT = 4

    //零时贴图特效
    const val FX_ID_GLOBAL_EFFECT_STICKER = 5

    //自定义绘画贴图贴图
    const val FX_ID_GLOBAL_EFFECT_DRAW_STICKER = 6

    //固定位置贴图
    const val FX_ID_GLOBAL_EFFECT_WATERMARK_STICKER = 7

    //主题贴图
    const val FX_ID_GLOBAL_EFFECT_THEME_STICKER = 8

    //复古
    const val FX_ID_GLOBAL_EFFECT_SEPIA = 9

    //素描
    const val FX_ID_GLOBAL_EFFECT_SKETCH = 10

    //乔治亚
    const val FX_ID_GLOBAL_EFFECT_GEORGIA = 11

    //樱哈拉
    const val FX_ID_GLOBAL_EFFECT_SAHARA = 12

    //波拉罗
    const val FX_ID_GLOBAL_EFFECT_POLAROID = 13

    /**
     * getFilterKey takes RETRO's key from an imported constant rather than a literal, and
     * getFxOrderFromId puts RETRO in the global filter layer 0.
     */
    const val FX_ID_GLOBAL_EFFECT_RETRO = 14

    //闪白
    const val FX_ID_GLOBAL_EFFECT_FLASHWHITE = 15

    //闪耀黑屏
    const val FX_ID_GLOBAL_EFFECT_FLASHBLACK = 16

    //黑白
    const val FX_ID_GLOBAL_EFFECT_MONOCHROME = 17

    //滤镜
    const val FX_ID_GLOBAL_EFFECT_LOOKUP = 18

    //相框
    const val FX_ID_GLOBAL_EFFECT_VIGNETTE = 19

    /**
     * TONECURVE gets layer FX_ZORDER_GLOBALEFFECT and the filter key "tonecurve".
     */
    const val FX_ID_GLOBAL_EFFECT_TONECURVE = 20

    const val FX_ID_GLOBAL_EFFECT_OILPAINTING = 21

    /**
     * getFilterKey gives this id the key "edge", while FX_ID_GLOBAL_EFFECT_EDGE (1) itself has no
     * case there and yields null.
     */
    const val FX_ID_GLOBAL_EFFECT_EDGEEMBOSS = 22

    //Pink
    const val FX_ID_GLOBAL_EFFECT_PINKEFFECT = 23

    //日本风格
    const val FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT = 24

    //老照片
    const val FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT = 25

    //标准浮雕
    const val FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT = 26

    //马赛克
    const val FX_ID_GLOBAL_EFFECT_BLOCKEFFECT = 27

    //HDR
    const val FX_ID_GLOBAL_EFFECT_HDREFFECT = 28

    //重影旧电视
    const val FX_ID_GLOBAL_EFFECT_OLDTVEFFECT = 29

    //nashville
    const val FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT = 30

    /**
     * Ids 24 to 45 have filter keys but no case in getFxOrderFromId, so they fall to its else
     * branch and get FX_ZORDER_EFFECT (1), not the global filter layer 0.
     */
    const val FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT = 31

    const val FX_ID_GLOBAL_EFFECT_F1977EFFECT = 32

    //xproii
    const val FX_ID_GLOBAL_EFFECT_XPROIIEFFECT = 33

    //walden
    const val FX_ID_GLOBAL_EFFECT_WALDENEFFECT = 34

    //lomo
    const val FX_ID_GLOBAL_EFFECT_LOMOEFFECT = 35

    //valencia
    const val FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT = 36

    /**
     * Like RETRO, AMARO takes its filter key from an imported constant rather than a literal.
     */
    const val FX_ID_GLOBAL_EFFECT_AMAROEFFECT = 37


    //hudson
    const val FX_ID_GLOBAL_EFFECT_HUDSONEFFECT = 38

    //rise
    const val FX_ID_GLOBAL_EFFECT_RISEEFFECT = 39

    //Sierra
    const val FX_ID_GLOBAL_EFFECT_SIERRAEFFECT = 40

    //Brannan
    const val FX_ID_GLOBAL_EFFECT_BRANNANEFFECT = 41

    //EARLYBIRD
    const val FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT = 42


    //Sutro
    const val FX_ID_GLOBAL_EFFECT_SUTROEFFECT = 43

    //Toaster
    const val FX_ID_GLOBAL_EFFECT_TOASTEREFFECT = 44

    //Hefe
    const val FX_ID_GLOBAL_EFFECT_HEFEEFFECT = 45

    //m3d主题特效
    const val FX_ID_GLOBAL_EFFECT_THEME_U3D = 46

    //m3d special effect
    const val FX_ID_GLOBAL_EFFECT_FX_U3D = 47

    //GIF小动画特效
    const val FX_ID_GLOBAL_EFFECT_GIF_STICKER = 48

    //马赛克
    const val FX_ID_GLOBAL_EFFECT_MOSAIC = 49

    //动态文字
    const val FX_ID_GLOBAL_EFFECT_DYNAL_TEXT = 50

    //标记
    const val FX_ID_GLOBAL_EFFECT_MARK = 51

    // 视频自动增强的滤镜(调节增强和单一特效)
    const val FX_ID_GLOBAL_EFFECT_ADJUST_FILTER = 52

    //主题视频特效
    const val FX_ID_GLOBAL_EFFECT_VIDEO_STICKER = 53

    //主题图片背景
    const val FX_ID_GLOBAL_EFFECT_IMAGE_BK = 54

    //主题字幕样式特效
    const val FX_ID_GLOBAL_EFFECT_SUBTITLE_STYLE = 55

    //加水印特效
    const val FX_ID_GLOBAL_EFFECT_PROTECTWATERMARK = 56


    //多个叠加的全局滤镜
    const val FX_ID_GLOBAL_EFFECT_GLOBAL_FILTER = 57

    //带mosaic的chroma的滤镜
    const val FX_ID_GLOBAL_EFFECT_MOSAIC_FX = 58

    const val MAX_TEXT_OUTLINE_VALUE = 24


    //视频增强的滤镜
    const val FX_ID_GLOBAL_EFFECT_VIDEOENHANCE_FILTER = 90

    /**
     * Upper bound of the global-effect range: every global effect id here, up to 90, is below it.
     * Global filters start at 1001, below FX_ID_GLOBAL_FILTER_END, and transitions start at 2001,
     * above it.
     */
    const val FX_ID_GLOBAL_EFFECT_END = 1000

    //全局滤镜的枚举
    const val FX_ID_GLOBAL_FILTER_GEORGIA = 1001

    /**
     * The six global filter ids 1001 to 1006 all map to FX_ZORDER_GLOBALEFFECT but have no case in
     * getFilterKey, which returns null for them.
     */
    const val FX_ID_GLOBAL_FILTER_POLAROID = 1002

    const val FX_ID_GLOBAL_FILTER_RETRO = 1003

    const val FX_ID_GLOBAL_FILTER_SEPIA = 1004

    const val FX_ID_GLOBAL_FILTER_SKETCH = 1005

    const val FX_ID_GLOBAL_FILTER_SAHARA = 1006

    const val FX_ID_GLOBAL_FILTER_END = 2000

    //转场枚举
    const val FX_ID_LOCAL_TRANS_FADE = 2001

    /**
     * FADE, BILLBOARD, FLIP, SLIDE_LR and FLASHBLACK have a layer case but no position in
     * getFxTransIdByPosition and no key in getTransKey, which returns null for them.
     */
    const val FX_ID_LOCAL_TRANS_BILLBOARD = 2002

    const val FX_ID_LOCAL_TRANS_BAIYECHUANG = 2003

    const val FX_ID_LOCAL_TRANS_FLIP = 2004

    const val FX_ID_LOCAL_TRANS_SHANBAI = 2005

    const val FX_ID_LOCAL_TRANS_SLIDE_LR = 2006

    /**
     * ZOOM_IN is not listed in getFxOrderFromId, but the else branch gives it FX_ZORDER_EFFECT,
     * the same layer as the listed transitions; position 19 selects it, and its key is "zoomin".
     */
    const val FX_ID_LOCAL_TRANS_ZOOM_IN = 2007

    const val FX_ID_LOCAL_TRANS_FLASHBLACK = 2008

    const val FX_ID_LOCAL_TRANS_SLIDE_RL = 2009

    //溶解转场
    const val FX_ID_LOCAL_TRANS_DISSOLVE = 2010

    //溶解转场-闪黑
    const val FX_ID_LOCAL_TRANS_SHANHEI = 2011

    //溶解转场-马赛克
    const val FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS = 2012

    //溶解转场-百叶窗
    const val FX_ID_LOCAL_TRANS_DISSOLVE_BLIND = 2013

    // 转场-时钟显示
    const val FX_ID_LOCAL_TRANS_CLOCK_SHOW = 2014

    // 转场-圆形显示
    const val FX_ID_LOCAL_TRANS_ROUND_SHOW = 2015

    /** 3d主题: 特效分类 */
    const val THEME_TYPE_3D_FXTHEMEID_NONE = 0

    const val THEME_TYPE_FILE_FXTHEMEID_FADE = 1


    /** 3D素材类型 */
    const val FX_U3D_THEME_TYPE = 0

    const val FX_U3D_SUBTITLE_TYPE = 1

    const val FX_U3D_FX_TYPE = 2

    const val FX_U3D_FX_LOCAL_TYPE = 3


    /** 层数控制类型枚举: 视频在最底层,滤镜、特效为视频层,贴图、字幕等为水印层 */

    /** 全局滤镜层 */
    const val FX_ZORDER_GLOBALEFFECT = 0

    /************************视频层*************************/
    const val FX_ZORDER_EFFECT = 1

    /*****************************普通水印层*************************/
    //零时贴图(logo类) 2
    const val FX_ZORDER_LOGO = 2

    //自定义绘画贴图 3
    const val FX_ZORDER_DRAW_STICKER = 3

    //零时贴图(logo类) 4
    const val FX_ZORDER_STICKER = 4

    //gif贴图(logo类) 5
    const val FX_ZORDER_GIF_STICKER = 5

    //字幕: 6
    const val FX_ZORDER_SUBTITLE_STYLE = 6

    //文字 7
    const val FX_ZORDER_TEXT = 7

    //动作特效3d theme特效 8
    const val FX_ZORDER_FX_U3D = 8

    //主题贴图 9
    const val FX_ZORDER_THEME_STICKER = 9

    //3d theme特效 10
    const val FX_ZORDER_THEME_U3D = 10

    //动态文字 11
    const val FX_ZORDER_DYNAL_TEXT = 11

    //标记器 12
    const val FX_ZORDER_MARK_STICKER = 12


    //水印贴图 13
    const val FX_ZORDER_WATERMARK_STICKER = 13

    //马赛克 14
    const val FX_ZORDER_MOSAIC = 14

    //主题视频特效 15
    const val FX_ZORDER_VIDEO_STICKER = 15

    //主题图片背景 16
    const val FX_ZORDER_IMAGEBK = 16

    //加水印特效 17
    const val FX_ZORDER_PROTECTWATERMARK = 17

    //Engine_2.0 assets路径名
    const val Engine_2_PATH_WEBP_NAME = "/1.webp"
    /**
     * Fixed name for material 1: getEngine2PathName(1) gives the same string wherever
     * File.separator is "/", as on Android.
     */
    const val Engine_2_PATH_NAME = "/1.videofx"

    fun getEngine2PathWebpName(materialType: Int): String {
        // Joins the platform separator, the decimal material type and the extension. For example,
        // 5 gives "/5.webp" on Android, and a negative type keeps its minus sign, so -2 gives
        // "/-2.webp".
        return "${File.separator}$materialType.webp"
    }

    /** 新特效获取在文件夹中的名称 */
    fun getEngine2PathName(materialType: Int): String {
        // Same scheme as getEngine2PathWebpName with the .videofx extension; for example, 12 gives
        // "/12.videofx" under a "/" separator. The leading separator lets the result be appended
        // straight to a folder path.
        return "${File.separator}$materialType.videofx"
    }

    /**
     * 根据特效id得到所在的层
     */
    @JvmStatic
    fun getFxOrderFromId(effectId: Int): Int {
        // Every branch assigns zOrder, including else, so any int resolves to a layer, even
        // FX_ID_INVALID (-1) or an unknown id.
        var zOrder: Int
        when (effectId) {
            // FX_ID_NONE gets the effect layer, which is also the default, so 0 and an unknown id
            // give the same result.
            FX_ID_NONE -> zOrder = FX_ZORDER_EFFECT
            FX_ID_GLOBAL_EFFECT_TEXT -> zOrder = FX_ZORDER_TEXT
            FX_ID_GLOBAL_EFFECT_DYNAL_TEXT -> zOrder = FX_ZORDER_DYNAL_TEXT
            FX_ID_GLOBAL_EFFECT_SUBTITLE_STYLE -> zOrder = FX_ZORDER_SUBTITLE_STYLE
            FX_ID_GLOBAL_EFFECT_STICKER -> zOrder = FX_ZORDER_STICKER
            FX_ID_GLOBAL_EFFECT_GIF_STICKER -> zOrder = FX_ZORDER_GIF_STICKER
            FX_ID_GLOBAL_EFFECT_MARK -> zOrder = FX_ZORDER_MARK_STICKER
            FX_ID_GLOBAL_EFFECT_DRAW_STICKER -> zOrder = FX_ZORDER_DRAW_STICKER
            FX_ID_GLOBAL_EFFECT_WATERMARK_STICKER -> zOrder = FX_ZORDER_WATERMARK_STICKER
            FX_ID_GLOBAL_EFFECT_THEME_STICKER -> zOrder = FX_ZORDER_THEME_STICKER
            FX_ID_GLOBAL_EFFECT_VIDEO_STICKER -> zOrder = FX_ZORDER_VIDEO_STICKER
            FX_ID_GLOBAL_EFFECT_THEME_U3D -> zOrder = FX_ZORDER_THEME_U3D
            FX_ID_GLOBAL_EFFECT_FX_U3D -> zOrder = FX_ZORDER_FX_U3D
            // Effect ids 1 to 3, 9 to 14 and 17 to 23, the six 1001-series filters and
            // ADJUST_FILTER (52) all share the global filter layer 0.
            FX_ID_GLOBAL_EFFECT_GRAY,
            FX_ID_GLOBAL_EFFECT_WAVE,
            FX_ID_GLOBAL_EFFECT_EDGE,
            FX_ID_GLOBAL_EFFECT_SEPIA,
            FX_ID_GLOBAL_EFFECT_SKETCH,
            FX_ID_GLOBAL_EFFECT_GEORGIA,
            FX_ID_GLOBAL_EFFECT_SAHARA,
            FX_ID_GLOBAL_EFFECT_POLAROID,
            FX_ID_GLOBAL_EFFECT_RETRO,
            FX_ID_GLOBAL_EFFECT_MONOCHROME,
            FX_ID_GLOBAL_EFFECT_VIGNETTE,
            FX_ID_GLOBAL_EFFECT_LOOKUP,
            FX_ID_GLOBAL_EFFECT_TONECURVE,
            FX_ID_GLOBAL_EFFECT_OILPAINTING,
            FX_ID_GLOBAL_EFFECT_EDGEEMBOSS,
            FX_ID_GLOBAL_EFFECT_PINKEFFECT,
            FX_ID_GLOBAL_FILTER_GEORGIA,
            FX_ID_GLOBAL_FILTER_POLAROID,
            FX_ID_GLOBAL_FILTER_RETRO,
            FX_ID_GLOBAL_FILTER_SEPIA,
            FX_ID_GLOBAL_FILTER_SKETCH,
            FX_ID_GLOBAL_FILTER_SAHARA,
            FX_ID_GLOBAL_EFFECT_ADJUST_FILTER -> zOrder = FX_ZORDER_GLOBALEFFECT
            // The flash effects 15 and 16 share layer 1 with the listed transitions. ZOOM_IN
            // (2007) and SHANHEI (2011) are absent from this list but reach the same layer through
            // else.
            FX_ID_GLOBAL_EFFECT_FLASHWHITE,
            FX_ID_GLOBAL_EFFECT_FLASHBLACK,
            FX_ID_LOCAL_TRANS_FADE,
            FX_ID_LOCAL_TRANS_BILLBOARD,
            FX_ID_LOCAL_TRANS_BAIYECHUANG,
            FX_ID_LOCAL_TRANS_FLIP,
            FX_ID_LOCAL_TRANS_SHANBAI,
            FX_ID_LOCAL_TRANS_SLIDE_LR,
            FX_ID_LOCAL_TRANS_FLASHBLACK,
            FX_ID_LOCAL_TRANS_SLIDE_RL,
            FX_ID_LOCAL_TRANS_DISSOLVE,
            FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS,
            FX_ID_LOCAL_TRANS_DISSOLVE_BLIND,
            FX_ID_LOCAL_TRANS_CLOCK_SHOW,
            FX_ID_LOCAL_TRANS_ROUND_SHOW -> zOrder = FX_ZORDER_EFFECT
            // Mosaic, image background and protect watermark take layers 14, 16 and 17; layer 15
            // is reached only by VIDEO_STICKER above.
            FX_ID_GLOBAL_EFFECT_MOSAIC -> zOrder = FX_ZORDER_MOSAIC
            FX_ID_GLOBAL_EFFECT_IMAGE_BK -> zOrder = FX_ZORDER_IMAGEBK
            FX_ID_GLOBAL_EFFECT_PROTECTWATERMARK -> zOrder = FX_ZORDER_PROTECTWATERMARK
            else -> zOrder = FX_ZORDER_EFFECT
        }
        return zOrder
    }

    fun getFilterKey(effectId: Int): String? {
        // The key starts as null and only a matching case replaces it. Transitions, the
        // 1001-series filters and ids such as TEXT or STICKER therefore return null.
        var filterKey: String? = null
        when (effectId) {
            FX_ID_GLOBAL_EFFECT_SEPIA -> filterKey = "sepia"
            FX_ID_GLOBAL_EFFECT_SKETCH -> filterKey = "sketch"
            FX_ID_GLOBAL_EFFECT_GEORGIA -> filterKey = "georgia"
            FX_ID_GLOBAL_EFFECT_SAHARA -> filterKey = "sahara"
            FX_ID_GLOBAL_EFFECT_POLAROID -> filterKey = "polaroid"
            FX_ID_GLOBAL_EFFECT_RETRO -> filterKey = jaPjpjXLVPtuSh.bQwHnZ
            FX_ID_GLOBAL_EFFECT_FLASHWHITE -> filterKey = "flashwhite"
            // FLASHBLACK and VIGNETTE share the key "vignette", so the key alone cannot tell the
            // two ids apart.
            FX_ID_GLOBAL_EFFECT_FLASHBLACK -> filterKey = "vignette"
            FX_ID_GLOBAL_EFFECT_VIGNETTE -> filterKey = "vignette"
            FX_ID_GLOBAL_EFFECT_MONOCHROME -> filterKey = "monochrome"
            FX_ID_GLOBAL_EFFECT_LOOKUP -> filterKey = "lookup"
            FX_ID_GLOBAL_EFFECT_TONECURVE -> filterKey = "tonecurve"
            FX_ID_GLOBAL_EFFECT_OILPAINTING -> filterKey = "oilpainting"
            FX_ID_GLOBAL_EFFECT_EDGEEMBOSS -> filterKey = "edge"
            FX_ID_GLOBAL_EFFECT_PINKEFFECT -> filterKey = "pink"
            FX_ID_GLOBAL_EFFECT_JAPANSTYLEEFFECT -> filterKey = "japenstyle"
            FX_ID_GLOBAL_EFFECT_OLDPHOTOEFFECT -> filterKey = "oldphoto"
            FX_ID_GLOBAL_EFFECT_STANDARDEMBOSSEFFECT -> filterKey = "stdemboss"
            FX_ID_GLOBAL_EFFECT_BLOCKEFFECT -> filterKey = "block"
            FX_ID_GLOBAL_EFFECT_HDREFFECT -> filterKey = "hdr"
            FX_ID_GLOBAL_EFFECT_OLDTVEFFECT -> filterKey = "oldtv"
            FX_ID_GLOBAL_EFFECT_NASHVILLEEFFECT -> filterKey = "nashville"
            FX_ID_GLOBAL_EFFECT_LORDKEVINEFFECT -> filterKey = "lordkevin"
            FX_ID_GLOBAL_EFFECT_F1977EFFECT -> filterKey = "f1977"
            FX_ID_GLOBAL_EFFECT_XPROIIEFFECT -> filterKey = "xproii"
            FX_ID_GLOBAL_EFFECT_WALDENEFFECT -> filterKey = "walden"
            FX_ID_GLOBAL_EFFECT_LOMOEFFECT -> filterKey = "lomo"
            FX_ID_GLOBAL_EFFECT_VALENCIAEFFECT -> filterKey = "valencia"
            FX_ID_GLOBAL_EFFECT_AMAROEFFECT -> filterKey = wykBGcoLVWivkX.gbMdRvrlRN
            FX_ID_GLOBAL_EFFECT_HUDSONEFFECT -> filterKey = "hudson"
            FX_ID_GLOBAL_EFFECT_RISEEFFECT -> filterKey = "rise"
            FX_ID_GLOBAL_EFFECT_SIERRAEFFECT -> filterKey = "sierra"
            FX_ID_GLOBAL_EFFECT_BRANNANEFFECT -> filterKey = "brannan"
            FX_ID_GLOBAL_EFFECT_EARLYBIRDEFFECT -> filterKey = "earlybird"
            FX_ID_GLOBAL_EFFECT_SUTROEFFECT -> filterKey = "sutro"
            FX_ID_GLOBAL_EFFECT_TOASTEREFFECT -> filterKey = "toaster"
            FX_ID_GLOBAL_EFFECT_HEFEEFFECT -> filterKey = "hefe"
            else -> { }
        }
        return filterKey
    }

    /**
     * 根据位置得到转场枚举值
     */
    fun getFxTransIdByPosition(position: Int): Int {
        // The start value -1 equals FX_ID_INVALID, so any position without a case returns the
        // invalid id, just as position 0 does. That covers 2 to 11, 13, 14, anything above 21 and
        // negatives.
        var fxId = -1
        when (position) {
            0 -> fxId = FX_ID_INVALID
            1 -> fxId = FX_ID_LOCAL_TRANS_DISSOLVE
            12 -> fxId = FX_ID_LOCAL_TRANS_BAIYECHUANG
            15 -> fxId = FX_ID_LOCAL_TRANS_CLOCK_SHOW
            16 -> fxId = FX_ID_LOCAL_TRANS_ROUND_SHOW
            17 -> fxId = FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS
            18 -> fxId = FX_ID_LOCAL_TRANS_SLIDE_RL
            19 -> fxId = FX_ID_LOCAL_TRANS_ZOOM_IN
            20 -> fxId = FX_ID_LOCAL_TRANS_SHANBAI
            21 -> fxId = FX_ID_LOCAL_TRANS_SHANHEI
            else -> { }
        }
        return fxId
    }

    /**
     * 根据转场的枚举值得到相应的key
     */
    fun getTransKey(effectId: Int): String? {
        // The key stays null unless the id is one of these nine cases. Every valid id that
        // getFxTransIdByPosition returns has a key here; for example, position 20 gives SHANBAI
        // (2005) and then "flashwhite".
        var transKey: String? = null
        when (effectId) {
            EnFxManager.FX_ID_LOCAL_TRANS_DISSOLVE -> transKey = "dissolve"
            EnFxManager.FX_ID_LOCAL_TRANS_BAIYECHUANG -> transKey = "dissolveblind"
            EnFxManager.FX_ID_LOCAL_TRANS_CLOCK_SHOW -> transKey = "clockshow"
            EnFxManager.FX_ID_LOCAL_TRANS_DISSOLVE_MOSAICS -> transKey = "dissolvemosaic"
            EnFxManager.FX_ID_LOCAL_TRANS_ROUND_SHOW -> transKey = "dissolveround"
            EnFxManager.FX_ID_LOCAL_TRANS_SHANBAI -> transKey = "flashwhite"
            EnFxManager.FX_ID_LOCAL_TRANS_SHANHEI -> transKey = "flashblack"
            EnFxManager.FX_ID_LOCAL_TRANS_SLIDE_RL -> transKey = "sliderl"
            EnFxManager.FX_ID_LOCAL_TRANS_ZOOM_IN -> transKey = "zoomin"
            else -> { }
        }
        return transKey
    }

    /**
     * Runs the theme cleanup before the subtitle cleanup, and calls the no-argument overload of
     * the subtitle cleanup.
     */
    fun init() {
        clearThemeFromU3dPath()
        clearSubtitleFxFromU3dPath()
    }


    /**
     * 清除本地取消的3D主题包
     */
    @JvmStatic
    fun clearThemeFromU3dPath() {
    }
    /**
     * 清楚本地取消字幕的3D主题包
     */
    fun clearSubtitleFxFromU3dPath() {
    }

    fun clearSubtitleFxFromU3dPath(effectPath: String) {
    }

    /**
     * Returns one value per clip: full cycles of 1..trCount shuffled together, then a tail of
     * distinct random values from the same range. For clipCount 7 and trCount 3, count is 2 and
     * lastCount is 1. The first six slots hold a shuffle of 1,2,3,1,2,3, and slot 6 gets one
     * random value from 1 to 3.
     */
    fun getALLValuesThemeTrans(clipCount: Int, trCount: Int): IntArray {
        // A trCount of 0 returns the single-element array [1] whatever clipCount is, and this
        // check also avoids dividing by zero below.
        if (trCount == 0) {
            return intArrayOf(1)
        }
        // A negative clipCount fails here with NegativeArraySizeException. A clipCount of 0 with a
        // positive trCount gives count 0 and lastCount 0, so an empty array is returned.
        val themeTransTypes = IntArray(clipCount)
        val count = clipCount / trCount /*循环叠加的次数*/
        val lastCount = clipCount % trCount /*需要最后添加主题的次数*/
        if (count > 0) {
            for (j in 0 until count) {
                //填充数组
                for (i in 0 until trCount) {
                    val temp = i + 1
                    // Values of 999 and above are raised by one, so 999 itself is never written;
                    // with trCount below 999 this branch never runs.
                    if (temp >= 999) {
                        themeTransTypes[j * trCount + i] = temp + 1
                    } else {
                        themeTransTypes[i + j * trCount] = temp
                    }
                }
            }
        }
        // lastIds is both the length of the full-cycle prefix and the first index of the tail; if
        // clipCount is less than trCount, it is 0 and the whole array is tail.
        val lastIds = trCount * count
        // Shuffles only the prefix, in place; the returned array is the same object, so the return
        // value is not needed.
        getSequence(themeTransTypes, lastIds)
        if (lastCount == 0) {
            return themeTransTypes
        }
        val lastValues = IntArray(lastCount) /*最后几个元素*/
        var lastIndex = 0
        // lastCount is always below trCount, so enough distinct values exist, and the loop keeps
        // drawing until lastCount distinct picks are accepted.
        val random = Random()
        while (true) {
            // nextInt(trCount) + 1 returns 1..trCount, the same range as the full blocks.
            var themeTransNum = random.nextInt(trCount).toInt() + 1
            if (themeTransNum >= 999) {
                themeTransNum += 1
            }
            if (themeTransNum != 0) {
                // Each candidate is compared with every slot filled so far, so the tail picks
                // are all distinct.
                if ((0 until lastIndex).all { checkValues(it + 1, themeTransNum, lastValues) }) {
                    lastValues[lastIndex] = themeTransNum
                    lastIndex++
                }
                // This check runs after every draw, accepted or not, so the loop stops as soon as
                // the tail is full.
                if (lastIndex == lastCount) {
                    break
                }
            }
        }
        if (lastCount > 0) {
            for (i in 0 until lastCount) {
                // Tail values go after the shuffled prefix, at indices lastIds to clipCount - 1.
                themeTransTypes[i + lastIds] = lastValues[i]
            }
        }
        for (value in themeTransTypes) {
        }
        return themeTransTypes
    }

    /**
     * Walks each index below lastIds and swaps it with a random index in the same range. Entries
     * at lastIds or later stay put, and the prefix keeps the same set of values with their counts.
     * A lastIds of 0 or less leaves the array untouched.
     */
    private fun getSequence(clipValues: IntArray, lastIds: Int): IntArray {
        val random = Random()
        if (lastIds > 0) {
            for (i in 0 until lastIds) {
                val swapnum = random.nextInt(lastIds).toInt()
                val temp = clipValues[i]
                clipValues[i] = clipValues[swapnum]
                clipValues[swapnum] = temp
            }
        }
        return clipValues
    }

    /**
     * Returns true only when lastValues is non-null and non-empty, and either arrayLength is 0 or
     * the element at arrayLength - 1 differs from themeTransNum. The caller passes it + 1, so this
     * compares lastValues[it]. For example, with lastValues [2,0], arrayLength 1 and number 2, it
     * returns false.
     */
    private fun checkValues(arrayLength: Int, themeTransNum: Int, lastValues: IntArray?): Boolean {
        return lastValues != null && !lastValues.isEmpty() &&
                (arrayLength == 0 || lastValues[arrayLength - 1] != themeTransNum)
    }

    /**
     * 切换主题/title/theme配置枚举
     */
    enum class AutoOperate {
        FX_AUTO, TR_AUTO
    }

    /**
    切换主题/title/theme配置类型(字幕/主题存在、修改、删除)枚举
     */
    enum class AutoOperateType {
        SET_ALL_AUTO_VALUES, SET_ALL_SELECT_VALUES, SET_ONE_SELECT_VALUES, SET_ALL_NULL, SET_ONE_SELECT_NULL
    }



}
