package com.sysalor.quickart.viewmodels.contrast

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.CornerType
import com.sysalor.common.util.ArttUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.ArtContRastBean
import com.sysalor.quickarte.R
import io.reactivex.Observable

/** The contrast screen's gradient list. */
class ContRastViewModel : ViewModel() {

    /**
     * The list: the custom gradient (its icon the default colours, left to right), a separator,
     * then the fifteen preset gradients of [ArttUtil]. The list is the same for every picture
     * ([imageKey] names the picture the screen edits; it does not change the list).
     */
    fun loadData(imageKey: String?): Observable<List<ArtContRastBean>> = Observable.fromCallable {
        val custom = ArtContRastBean(ArtContRastBean.TYPE_CUSTOM).apply {
            softColorName = App.getApp().getString(R.string.quick_art_contrast_custom)
            icon = gradientIcon(ArttUtil.getInitColor())
            cornerType = CornerType.ALL
            isSelect = true
        }
        val presets = PRESETS.mapIndexed { index, colors ->
            ArtContRastBean(ArtContRastBean.TYPE_PRESET).apply {
                softColorName = (index + 1).toString()
                this.colors = ArttUtil.getColorInt(colors)
                icon = gradientIcon(this.colors)
                cornerType = when (index) {
                    0 -> CornerType.LEFT
                    PRESETS.size - 1 -> CornerType.RIGHT
                    else -> CornerType.NONE
                }
            }
        }
        listOf(custom, ArtContRastBean(ArtContRastBean.TYPE_LINE)) + presets
    }

    private fun gradientIcon(colors: IntArray): Bitmap =
        BitmapUtil.createGradientBitmap(ICON_SIZE, ICON_SIZE, colors, null, 1)

    companion object {
        private const val ICON_SIZE = 64
        private val PRESETS = arrayOf(
            ArttUtil.ART1COLOR, ArttUtil.ART2COLOR, ArttUtil.ART3COLOR, ArttUtil.ART4COLOR,
            ArttUtil.ART5COLOR, ArttUtil.ART6COLOR, ArttUtil.ART7COLOR, ArttUtil.ART8COLOR,
            ArttUtil.ART9COLOR, ArttUtil.ART10COLOR, ArttUtil.ART11COLOR, ArttUtil.ART12COLOR,
            ArttUtil.ART13COLOR, ArttUtil.ART14COLOR, ArttUtil.ART15COLOR
        )
    }
}
