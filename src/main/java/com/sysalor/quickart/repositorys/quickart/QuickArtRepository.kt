/*
 * Keeps a fixed catalogue of quick-art function items in one process-wide instance. On demand it
 * adds media urls from the function database and a VIP flag from the remote fun config. Every item
 * is a lazy property, but all of them are built when the instance is constructed, because
 * quickArtItems reads each one. Lookups by id search that list and then query the database. They
 * write the urls into the same shared QuickArtItem object and return it, so all callers see, and
 * can overwrite, the same instances.
 */
package com.sysalor.quickart.repositorys.quickart

import android.net.Uri

import com.sysalor.common.R
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickart.db.repository.QuickArtFunDbRepository

import kotlin.jvm.JvmStatic

class QuickArtRepository {
    /**
     * Lazy singleton; callers reach the catalogue through getInstance.
     */
    companion object {
        @Volatile
        private var instance: QuickArtRepository? = null

        @JvmStatic
        fun getInstance(): QuickArtRepository {
            // This first check takes no lock, so once the instance exists, calls skip
            // synchronization.
            if (instance == null) {
                synchronized(this) {
                    // The check is repeated under the lock so that two threads that both saw null
                    // still create only one instance.
                    if (instance == null) {
                        instance = QuickArtRepository()
                    }
                }
            }
            // Cannot be null here: either it was already set or it was just assigned under the
            // lock.
            return instance!!
        }

        /** Builds the catalogue of quick-art functions if it isn't there yet. */
        @JvmStatic
        fun initData() {
            // The return value is discarded; the call only forces construction, and that builds
            // every item through quickArtItems.
            getInstance()
        }
    }

    /**
     * Ids are the keys matched against database records and in the isVipFun2 switch, and lookups
     * take the first match, so each id must stay unique; every item starts with isVipFeatures
     * false.
     */
    val biasColorItem by lazy {
        QuickArtItem(
            id = 7,
            title = R.string.bias_color_contrast,
            descTitle = R.string.bias_color_desc_title,
            descContent = R.string.bias_color_desc_content,
            isVipFeatures = false,
            clickPos = 10038
        )
    }

    val rescueBacklightPhotoItem by lazy {
        QuickArtItem(
            id = 6,
            title = R.string.rescue_backlight_photo,
            descTitle = R.string.rescue_backlight_photo_desc_title,
            descContent = R.string.rescue_backlight_photo_desc_content,
            isVipFeatures = false,
            clickPos = 10033
        )
    }

    val starryAvatarItem by lazy {
        QuickArtItem(
            id = 4,
            title = R.string.starry_avatar,
            descTitle = R.string.starry_avatar_desc_title,
            descContent = R.string.starry_avatar_desc_content,
            isVipFeatures = false,
            clickPos = 10031
        )
    }

    val sketchItem by lazy {
        QuickArtItem(
            id = 1,
            title = R.string.sketch_effects,
            descTitle = R.string.sketch_effects_desc_title,
            descContent = R.string.sketch_effects_desc_content,
            isVipFeatures = false,
            clickPos = 10039
        )
    }

    val pencilItem by lazy {
        QuickArtItem(
            id = 2,
            title = R.string.pencil_effect,
            descTitle = R.string.pencil_effect_desc_title,
            descContent = R.string.sketch_effects_desc_content,
            isVipFeatures = false,
            clickPos = 10034
        )
    }

    val radicalContrastItem by lazy {
        QuickArtItem(
            id = 3,
            title = R.string.radical_contrast,
            descTitle = R.string.radical_contrast_desc_title,
            descContent = R.string.radical_contrast_desc_content,
            isVipFeatures = false,
            clickPos = 10035
        )
    }

    val cartoonItem by lazy {
        QuickArtItem(
            id = 9,
            title = R.string.cartoon_contrast,
            descTitle = R.string.cartoon_desc_title,
            descContent = R.string.cartoon_desc_content,
            isVipFeatures = false,
            clickPos = 10037
        )
    }

    val skyItem by lazy {
        QuickArtItem(
            id = 8,
            title = R.string.replace_sky,
            descTitle = R.string.replace_sky_desc_title,
            descContent = R.string.replace_sky_desc_content,
            isVipFeatures = false,
            clickPos = 10028
        )
    }

    val paperItem by lazy {
        QuickArtItem(
            id = 10,
            title = R.string.paper_contrast,
            descTitle = R.string.paper_desc_title,
            descContent = R.string.paper_desc_content,
            isVipFeatures = false,
            clickPos = 10029
        )
    }

    val colorSketch by lazy {
        QuickArtItem(
            id = 11,
            title = R.string.color_sketch_contrast,
            descTitle = R.string.color_sketch_desc_title,
            descContent = R.string.color_sketch_desc_content,
            isVipFeatures = false,
            clickPos = 10030
        )
    }

    val chalkDrawingItem by lazy {
        QuickArtItem(
            id = 12,
            title = R.string.chalk_drawing_contrast,
            descTitle = R.string.chalk_drawing_desc_title,
            descContent = R.string.chalk_drawing_desc_content,
            isVipFeatures = false,
            clickPos = 10036
        )
    }

    val simpleColor by lazy {
        QuickArtItem(
            id = 13,
            title = R.string.simple_color_contrast,
            descTitle = R.string.simple_color_desc_title,
            descContent = R.string.simple_color_desc_content,
            isVipFeatures = false,
            clickPos = 10032
        )
    }

    val spiralEffect by lazy {
        QuickArtItem(
            id = 15,
            title = R.string.simple_spiral_contrast,
            descTitle = R.string.simple_spiral_desc_title,
            descContent = R.string.simple_spiral_desc_content,
            isVipFeatures = false,
            clickPos = 10040
        )
    }

    val doubleExposure by lazy {
        QuickArtItem(
            id = 14,
            title = R.string.simple_double_exposure_contrast,
            descTitle = R.string.simple_double_exposure_desc_title,
            descContent = R.string.simple_double_exposure_desc_content,
            isVipFeatures = false,
            clickPos = 10045
        )
    }

    val ballpointPen by lazy {
        QuickArtItem(
            id = 16,
            title = R.string.ballpoint_pen_effect,
            descTitle = R.string.ballpoint_pen_desc_title,
            descContent = R.string.ballpoint_pen_desc_content,
            isVipFeatures = false,
            clickPos = 10046
        )
    }

    val magnifierEffect by lazy {
        QuickArtItem(
            id = 17,
            title = R.string.simple_magnifier_contrast,
            descTitle = R.string.simple_magnifier_desc_title,
            descContent = R.string.simple_magnifier_desc_content,
            isVipFeatures = false,
            clickPos = 10056
        )
    }

    val cyberpunkTone by lazy {
        QuickArtItem(
            id = 18,
            title = R.string.a021,
            descTitle = R.string.a022,
            descContent = R.string.a009,
            isVipFeatures = false,
            clickPos = 10079
        )
    }

    val removeBrush by lazy {
        QuickArtItem(
            id = 19,
            title = R.string.remove_brush,
            descTitle = R.string.a244,
            descContent = R.string.a009,
            isVipFeatures = false,
            clickPos = 10005
        )
    }

     /**
      * Display order of the catalogue, which differs from id order. It is built at construction,
      * so each lazy item above is created here. Because this is a var, assigning a new list
      * changes what the lookups below can find.
      */
     var quickArtItems = listOf(
        magnifierEffect,
        ballpointPen,
        doubleExposure,
        spiralEffect,
        chalkDrawingItem,
        radicalContrastItem,
        skyItem,
        simpleColor,
        cartoonItem,
        biasColorItem,
        rescueBacklightPhotoItem,
        starryAvatarItem,
        sketchItem,
        pencilItem,
        paperItem,
        colorSketch,
        removeBrush,
        cyberpunkTone
    )

    // Returns the item only when a matching database record exists, filled with its urls
    suspend fun getQuickArtById(quickArtId: Int): QuickArtItem? {
        // find returns the first item with this id, or null when the id is not in the catalogue,
        // for example 5.
        val quickArtItem = quickArtItems.find {
            it.id == quickArtId
        }
        // The database is queried even when the catalogue has no item for this id.
        val quickArtFunDbBean = QuickArtFunDbRepository
            .getInstance()
            .funDao.findById(quickArtId)
        // A record with no catalogue item still gives null through the safe calls; for id 5 the
        // result is null whatever the database holds.
        return if (quickArtFunDbBean != null) {
            // Mutates the shared catalogue item in place, so the urls from the latest lookup stay
            // on it for everyone holding it.
            quickArtItem?.listImageUrl = quickArtFunDbBean.listImageUrl
            quickArtItem?.simpleImageUrl = quickArtFunDbBean.simpleImageUrl
            quickArtItem?.videoUrl = quickArtFunDbBean.videoUrl
            quickArtItem
        } else {
            null
        }
    }

    /**
     * Same matching and mutation as getQuickArtById, but backed by findById2 and not suspend, so
     * it can be called without a coroutine.
     */
    fun findQuickArtById(quickArtId: Int): QuickArtItem? {
        val quickArtItem = quickArtItems.find {
            it.id == quickArtId
        }
        val quickArtFunDbBean = QuickArtFunDbRepository
            .getInstance()
            .funDao.findById2(quickArtId)
        return if (quickArtFunDbBean != null) {
            quickArtItem?.listImageUrl = quickArtFunDbBean.listImageUrl
            quickArtItem?.simpleImageUrl = quickArtFunDbBean.simpleImageUrl
            quickArtItem?.videoUrl = quickArtFunDbBean.videoUrl
            quickArtItem
        } else {
            null
        }
    }

    /**
     * Returns a GalleryImage marked simple only when the item resolves, its simpleImageUrl is
     * non-empty, and getRealFile maps that url to an existing regular file.
     */
    suspend fun getSimpleImageByQuickArtId(quickArtId: Int): GalleryImage? {
        return getQuickArtById(quickArtId)?.let { quickArtItem ->
            if (quickArtItem.simpleImageUrl.isNullOrEmpty()) {
                // A non-local return from the whole function, which skips the file lookup.
                return null
            }
            val file = QuickArtFunDataRepository.getInstance().getRealFile(quickArtItem.simpleImageUrl!!)
            // A missing path, a null file or a directory all give null.
            if (file?.isFile == true && file.exists()) {
                GalleryImage().apply {
                    uri = Uri.fromFile(file)
                    isSimple = true
                }
            } else {
                null
            }
        }
    }

    // Looks up the VIP flag of a quick-art function in the remote config
    fun isVipFun2(quickArtId: Int): Boolean {
        // Ids with no case here (4, 8, 10, 12, 14, 15 and 16) fall through to else and are never
        // VIP.
        val vipFunConfig = AdServiceWrap.getFunVipConfig()
        return when (quickArtId) {
            1 -> vipFunConfig.sumiao.isVipFun()
            2 -> vipFunConfig.qianbihua.isVipFun()
            3 -> vipFunConfig.jianbianxiaoguo.isVipFun()
            6 -> vipFunConfig.niguanzhao.isVipFun()
            7 -> vipFunConfig.xiuzhenbianse.isVipFun()
            9 -> vipFunConfig.cartoon.isVipFun()
            11 -> vipFunConfig.caiqian.isVipFun()
            13 -> vipFunConfig.chunseyishu.isVipFun()
            17 -> vipFunConfig.magnifier.isVipFun()
            18 -> vipFunConfig.cyberpunk.isVipFun()
            19 -> vipFunConfig.removeobject.isVipFun()
            else -> false
        }
    }
}
