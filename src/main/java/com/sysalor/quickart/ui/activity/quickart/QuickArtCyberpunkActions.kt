package com.sysalor.quickart.ui.activity.quickart

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hilyfux.gles.GLImageView
import com.hilyfux.gles.filter.GLLookupFilter
import com.hilyfux.gles.interfaces.OnLongPressListener
import com.sysalor.common.view.GreatSeekBar
import kotlinx.android.synthetic.main.activity_quick_art_cyberpunk.*

/*
 * The cyberpunk screen's steps, each a class that QuickArtCyberpunkActivity hands to a view or
 * to the style list.
 */

/** The four lookup filters in the order of the styles' indices (cyberpunk, black gold, black orange, green orange). */
private val QuickArtCyberpunkActivity.styleFilters: List<GLLookupFilter>
    get() = listOf(cyberpunkFilter, blackGoldFilter, blackOrangeFilter, greenOrangeFilter)

/** The loading cover takes the taps that would reach the controls below it. */
fun QuickArtCyberpunkActivity.initLoadingView() {
    cl_loading.isClickable = true
}

class BackClickListener(private val activity: QuickArtCyberpunkActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressed()
}

/** Holding the picture shows the photo without its style; letting go shows the style again. */
class LongPressListener(private val activity: QuickArtCyberpunkActivity, private val bitmap: Bitmap) : OnLongPressListener {
    override fun onLongPress(imageView: AppCompatImageView) {
        imageView.setImageBitmap(bitmap)
    }

    override fun onUpOrCancel(imageView: AppCompatImageView) {
        (imageView as? GLImageView ?: activity.glImageView)?.requestRender()
    }
}

/** A tapped style becomes the only one with strength: the bar's strength, the others none. */
class ItemClickListener(private val activity: QuickArtCyberpunkActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position == activity.selectedPosition) return
        val styles = activity.adapter
        val recyclerView = activity.rv_fun
        val previous = activity.selectedPosition
        styles.unSelectItem(styles.getItem(previous), previous, recyclerView.holderAt(previous))
        styles.selectItem(styles.getItem(position))
        recyclerView.holderAt(position)?.let { styles.updateItem(styles.getItem(position), it) }
            ?: styles.notifyItemChanged(position)
        activity.selectedPosition = position
        val intensity = activity.seek_bar.getProgress() / 100f
        activity.styleFilters.forEachIndexed { index, filter ->
            filter.setIntensity(if (index == styles.getItem(position).styleType) intensity else 0f)
        }
        activity.glImageView?.requestRender()
    }

    private fun RecyclerView.holderAt(position: Int) = findViewHolderForAdapterPosition(position) as? BaseViewHolder
}

/** The bar sets the chosen style's strength (progress / 100). */
class SeekBarListener(private val activity: QuickArtCyberpunkActivity) : GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        val style = activity.adapter.getItem(activity.selectedPosition).styleType
        activity.styleFilters[style].setIntensity(progress / 100f)
        activity.glImageView?.requestRender()
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
}
