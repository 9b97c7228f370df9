/*
 * Applies a loaded sky configuration to the activity's sky view: it builds the sky, colour and
 * filter bitmaps and passes them to the view with the config's percent and frame transfer mode. It
 * starts tone extraction from the sky bitmap, then sets fusion, feather and alpha.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig
import io.reactivex.functions.Consumer

class ConfigApplyConsumer(private val listener: SkyItemClickListener) : Consumer<ReplaceSkyConfig> {
    override fun accept(config: ReplaceSkyConfig) {
        val skyBitmap = config.getSkyMaterialBitmap(listener.activity)
        val filterBitmap = config.getFilterBitmap(listener.activity)
        val colorBitmap = config.getColorfulBitmap(listener.activity)
        listener.activity.skyView?.setMtBitmap(skyBitmap,
                colorBitmap, filterBitmap, config.percent, config.getFrameXfermode())
        // Tone extraction runs only when a sky bitmap was produced.
        skyBitmap?.let { bitmap ->
            listener.activity.colorExtractor.extract(bitmap, ReplaceSkyToneColorListener(listener.activity))
        }
        listener.activity.skyView?.fusion(50F)
        listener.activity.skyView?.feather(50F)
        listener.activity.skyView?.alpha(100F)
    }
}
