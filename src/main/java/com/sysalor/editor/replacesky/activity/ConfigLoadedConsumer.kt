/*
 * Main-thread success handler for a sky-config load. It records material analytics for the chosen
 * bean, switches the activity to horizontal transform mode, sets the transform seek bar progress
 * to 0.5 and sets the direction icon. Last, it unlocks the sky view that was locked before the
 * load began.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig
import com.sysalor.material.util.MaterialCategory
import io.reactivex.functions.Consumer

class ConfigLoadedConsumer(private val listener: SkyItemClickListener, private val bean: ReplaceSkyBean) : Consumer<ReplaceSkyConfig> {
    override fun accept(config: ReplaceSkyConfig) {
        analysisMaterial(bean.themeId, 4)
        addMaterialAnal(MaterialCategory.SKY_IMAGE.getName(), bean.categoryId,bean.themeId,true)
        listener.activity.isHorizontal = true
        listener.activity.changeMode(ReplaceSkyActivity.STATUS_CHANGE_TRANSFORM)
        listener.activity.findViewById<GreatSeekBar>(R.id.seek_bar_transform)?.setProgress(0.5F, 0F)
        listener.activity.findViewById<AppCompatImageView>(R.id.iv_direction)
                ?.setImageResource(R.drawable.e_ic_replacesky_translate)
        // Unlocking comes last, so taps are accepted again only after the controls above are set.
        listener.activity.skyView?.isLock = false
    }
}
