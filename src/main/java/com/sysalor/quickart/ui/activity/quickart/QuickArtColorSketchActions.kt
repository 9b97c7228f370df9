/*
 * Holds the colour-sketch screen's callbacks as small classes that read and write the activity's
 * shared state: binding, processor, quickArtView, resultBitmap and disposables. A processed bitmap
 * goes through ProcessBitmapConsumer, which builds the picture view on the first result and only
 * swaps its bitmap after that. A failure at that step closes the screen. Export runs through one
 * of the four VIP-switch actions, and saving waits for the storage-permission answer. The save
 * itself runs on the io scheduler, and its outcome is handled on the main thread.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickartlib.view.quickart.QuickArtView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

/*
 * The colour-sketch screen's steps, each a class that QuickArtColorSketchActivity hands to
 * RxJava, the permission request or the VIP switch.
 */

/** Sketches the picked picture into the result and shows it; the controls come back after. */
class ProcessBitmapConsumer(
    private val activity: QuickArtColorSketchActivity,
    private val source: Bitmap
) : Consumer<Bitmap> {
    override fun accept(result: Bitmap) {
        val binding = activity.binding
        // process draws the sketch into result at a level of half the bar's progress, with the
        // sign dropped and the fraction cut off. For example, progress 75 gives 37.5, which
        // becomes 37.
        activity.processor.process(source, result, abs(binding.seekBar.getProgress() / 2f).toInt())
        val view = activity.quickArtView
        // The view is built only once, filling the container (-1 is MATCH_PARENT) and observing
        // the activity's lifecycle. Later results reuse it through setBitmap, so no second view is
        // stacked on top.
        if (view == null) {
            activity.quickArtView = QuickArtView(activity, result).also {
                binding.container.addView(it, -1, -1)
                activity.lifecycle.addObserver(it)
                it.setOriginTextView(activity, binding.tvOriginal)
            }
        } else {
            view.setBitmap(result)
        }
        // The processing cover is hidden and the controls are enabled only after the picture is in
        // place.
        binding.processing.processingView.visibility = View.GONE
        activity.setAllEnabled(true)
    }
}

class ProcessBitmapErrorConsumer(private val activity: QuickArtColorSketchActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // A sketch that fails ends the screen rather than leaving it with no picture.
        error.printStackTrace()
        activity.finish()
    }
}

/** The VIP switch's ways to export: free, VIP page, rewarded ad, VIP page then rewarded ad. */
class ExportVipSwitchFreeAction(private val activity: QuickArtColorSketchActivity) : () -> Unit {
    override fun invoke() = activity.save()
}

class ExportVipSwitchToVipAction(private val activity: QuickArtColorSketchActivity) : () -> Unit {
    /**
     * save runs only when the callback reports VIP. A non-VIP answer does nothing.
     */
    override fun invoke() = activity.toVip(10030) { isVip -> if (isVip) activity.save() }
}

class ExportVipSwitchRewardedAction(private val activity: QuickArtColorSketchActivity) : () -> Unit {
    /**
     * Calls launchVipPage directly, with no VIP check first.
     */
    override fun invoke() = activity.launchVipPage()
}

class ExportVipSwitchDefaultAction(private val activity: QuickArtColorSketchActivity) : () -> Unit {
    /**
     * Unlike the VIP action, a non-VIP answer still goes on to launchVipPage rather than being
     * dropped.
     */
    override fun invoke() = activity.toVip(10030) { isVip ->
        if (isVip) activity.save() else activity.launchVipPage()
    }
}

/** The colour sketch's sample pictures, for the top of the gallery. */
class PickImageSingle(private val activity: QuickArtColorSketchActivity) : SingleOnSubscribe<ArrayList<GalleryImage>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<GalleryImage>>) {
        emitter.onSuccess(activity.viewModel.findSimpleImage(11))
    }
}

/** Opens the gallery for a new picture (answered under request 1003). */
class PickImageConsumer(private val activity: QuickArtColorSketchActivity) : Consumer<ArrayList<GalleryImage>> {
    override fun accept(samples: ArrayList<GalleryImage>) {
        val intent = Intent(activity, GalleryActivity::class.java)
        // 10030 is the same click position that toVip and ShareActivity receive in this file.
        intent.putExtra("intent_click_position", 10030)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", samples)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, 1003)
    }
}

object PickImageErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}

/** With storage granted, saves the sketch to the album off the main thread and opens sharing. */
class SavePermissionCallback(private val activity: QuickArtColorSketchActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        // A denied permission does nothing: there is no toast, and the loading cover stays hidden.
        if (!granted) return
        val loading = activity.binding.loading.loadingView
        loading.visibility = View.VISIBLE
        // The !! turns a null Uri from saveBitmap into a NullPointerException inside fromCallable,
        // so it reaches the error branch below. Adding the subscription to disposables ties its
        // lifetime to the activity's disposables.
        activity.disposables.add(
            Single.fromCallable { GalleryBitmapHelper.saveBitmap(activity, activity.resultBitmap)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    loading.visibility = View.GONE
                    ShareActivity.startActivity(activity, 10030, uri)
                }, { error ->
                    error.printStackTrace()
                    // On failure the user gets a toast and the loading cover is hidden. No retry
                    // is made.
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    loading.visibility = View.GONE
                })
        )
    }
}

object PermissionErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}

object PermissionCompleteAction : Action {
    /**
     * Completion of the permission request carries no work of its own.
     */
    override fun run() {}
}
