package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.quickart.adapter.quickart.QuickArtContRastAdapter
import com.sysalor.quickart.bean.ArtContRastBean
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.ui.fragment.QuickArtContRastFragment
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.view.quickart.QuickArtView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/*
 * The contrast (gradient) screen's steps, each a class that QuickArtContRastActivity hands to
 * RxJava, its list, the permission request or the VIP switch.
 */

/** The screen's analytics source and its id in the quick-art list. */
private const val CONTRAST_CLICK_POSITION = 10035
internal const val CONTRAST_QUICK_ART_ID = 3

/**
 * The gradient contrast: each pixel's brightness is laid under the gradient's colour at that
 * place in overlay mode (shadows stay dark, highlights light, the middle tones take the colour),
 * and the result is mixed over the photo by [strength] percent (0 to 100).
 */
fun gradientContrast(photo: Bitmap, gradient: Bitmap, strength: Int): Bitmap {
    val w = photo.width
    val h = photo.height
    val scaled = if (gradient.width == w && gradient.height == h) gradient
    else Bitmap.createScaledBitmap(gradient, w, h, true)
    val pixels = IntArray(w * h)
    val colors = IntArray(w * h)
    photo.getPixels(pixels, 0, w, 0, 0, w, h)
    scaled.getPixels(colors, 0, w, 0, 0, w, h)
    val mix = strength.coerceIn(0, 100) / 100f
    for (i in pixels.indices) {
        val p = pixels[i]
        val c = colors[i]
        val l = (0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)) / 255f
        fun channel(source: Int, color: Int): Int {
            val g = color / 255f
            val overlay = if (l < 0.5f) 2f * l * g else 1f - 2f * (1f - l) * (1f - g)
            return (source + (overlay * 255f - source) * mix).toInt().coerceIn(0, 255)
        }
        pixels[i] = Color.argb(
            Color.alpha(p),
            channel(Color.red(p), Color.red(c)),
            channel(Color.green(p), Color.green(c)),
            channel(Color.blue(p), Color.blue(c))
        )
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
}

/** The list of gradients: shown once loaded, the custom gradient selected. */
class KeyChangeConsumer(private val activity: QuickArtContRastActivity) : Consumer<List<ArtContRastBean>> {
    override fun accept(items: List<ArtContRastBean>) {
        val adapter = activity.adapter ?: return
        adapter.setNewInstance(items.toMutableList())
    }
}

object KeyChangeErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

/** The effect of the photo with the screen's gradient at the strength bar's value. */
open class GradientInitSource(private val activity: QuickArtContRastActivity) : ObservableOnSubscribe<Bitmap> {
    protected open fun strength(): Int = activity.Progress

    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        emitter.onNext(gradientContrast(activity.originalBitmap, activity.gradientBitmap, strength()))
        emitter.onComplete()
    }
}

/** The same, after the gradient changed (a preset, or the colour panel). */
class GradientSource(activity: QuickArtContRastActivity) : GradientInitSource(activity)

/** The same, at the value where the strength bar was let go. */
class SeekBarSource(activity: QuickArtContRastActivity, private val seekBar: GreatSeekBar) :
    GradientInitSource(activity) {
    override fun strength(): Int = seekBar.getProgress().toInt()
}

/**
 * Shows the effect: the picture's view is made on the first result (a long press shows the
 * photo), the result becomes the picture that export saves, and the controls come back.
 */
open class GradientResultConsumer(private val activity: QuickArtContRastActivity) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        val binding = activity.binding
        activity.workBitmap = bitmap
        val view = activity.quickArtView
        if (view == null) {
            activity.quickArtView = QuickArtView(activity, activity.originalBitmap).also {
                binding.flContainer.addView(it, -1, -1)
                activity.lifecycle.addObserver(it)
                it.setOriginTextView(activity, binding.tvOriginal)
                it.setBitmap(bitmap)
            }
        } else {
            view.replaceBitmap(bitmap)
        }
        binding.layoutProcessing.processingView.visibility = View.GONE
        binding.clTop.albumBinding.albumView.isEnabled = true
        binding.clTop.backView.isEnabled = true
        binding.clTop.exportView.isEnabled = true
    }
}

class GradientUpdateConsumer(activity: QuickArtContRastActivity) : GradientResultConsumer(activity)

class SeekBarResultConsumer(activity: QuickArtContRastActivity) : GradientResultConsumer(activity)

object GradientErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

object GradientUpdateErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

object SeekBarErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

/** The list's selection: the tapped entry is marked and redrawn, every other one cleared. */
object SelectPredicate : (ArtContRastBean) -> Unit {
    override fun invoke(item: ArtContRastBean) {
        item.isSelect = true
    }
}

class SelectItemAction(private val adapter: QuickArtContRastAdapter) : (ArtContRastBean, BaseViewHolder) -> Unit {
    override fun invoke(item: ArtContRastBean, holder: BaseViewHolder) = adapter.convert(holder, item)
}

class UnselectItemAction(private val adapter: QuickArtContRastAdapter) :
        (ArtContRastBean, Int, BaseViewHolder?) -> Unit {
    override fun invoke(item: ArtContRastBean, index: Int, holder: BaseViewHolder?) {
        if (!item.isSelect) return
        item.isSelect = false
        if (holder != null) adapter.convert(holder, item) else adapter.notifyItemChanged(index)
    }
}

/**
 * A tapped gradient: the custom entry opens the colour panel (its colours those of the screen);
 * a preset is selected and its colours, in the screen's direction, are laid over the photo.
 */
class AdapterItemClickListener(private val activity: QuickArtContRastActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as ArtContRastBean
        when (item.itemType) {
            ArtContRastBean.TYPE_CUSTOM -> {
                val panel = QuickArtContRastFragment()
                panel.arguments = bundleOf("start_color" to activity.startColor, "end_color" to activity.endColor)
                panel.activity = activity
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.constraintLayout, panel)
                    .addToBackStack(null)
                    .commit()
            }
            ArtContRastBean.TYPE_PRESET -> {
                if (item.isSelect) return
                activity.selectItem(position)
                activity.gradientBitmap = BitmapUtil.createGradientBitmap(
                    activity.imageWidth, activity.imageHeight, item.colors, null, activity.gradientMode)
                activity.disposables.add(Observable.create(GradientSource(activity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GradientUpdateConsumer(activity), GradientUpdateErrorConsumer))
            }
        }
    }
}

/** Opens the gallery for a new picture (answered under request 1003). */
class PhotoAlbumResultConsumer(private val activity: QuickArtContRastActivity) : Consumer<ArrayList<GalleryImage>> {
    override fun accept(samples: ArrayList<GalleryImage>) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("intent_click_position", CONTRAST_CLICK_POSITION)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", samples)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, 1003)
    }
}

/** The VIP switch's ways to export: free, VIP page, rewarded ad, VIP page then rewarded ad. */
class VipSwitchFreeAction(private val activity: QuickArtContRastActivity) : () -> Unit {
    override fun invoke() = activity.save()
}

class VipSwitchVipAction(private val activity: QuickArtContRastActivity) : () -> Unit {
    override fun invoke() = activity.toVip(activity.getClickPos(CONTRAST_CLICK_POSITION)) { isVip ->
        if (isVip) activity.save()
    }
}

class VipSwitchAdAction(private val activity: QuickArtContRastActivity) : () -> Unit {
    override fun invoke() = activity.requestExport()
}

class VipSwitchFallbackAction(private val activity: QuickArtContRastActivity) : () -> Unit {
    override fun invoke() = activity.toVip(activity.getClickPos(CONTRAST_CLICK_POSITION)) { isVip ->
        if (isVip) activity.save() else activity.requestExport()
    }
}

/** With storage granted, saves the effect to the album off the main thread and opens sharing. */
class SavePermissionGrantedAction(private val activity: QuickArtContRastActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) return
        val loading = activity.loadingLayout
        loading.visibility = View.VISIBLE
        activity.disposables.add(
            Single.fromCallable { GalleryBitmapHelper.saveBitmap(activity, activity.workBitmap)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    loading.visibility = View.GONE
                    ShareActivity.startActivity(activity, activity.getClickPos(CONTRAST_CLICK_POSITION), uri)
                }, { error ->
                    error.printStackTrace()
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    loading.visibility = View.GONE
                })
        )
    }
}

object SavePermissionErrorAction : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

object SavePermissionCompleteAction : Action {
    override fun run() {}
}
