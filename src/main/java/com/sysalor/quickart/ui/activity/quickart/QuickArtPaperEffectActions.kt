package com.sysalor.quickart.ui.activity.quickart

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.bean.getBitmap
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickarte.R
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/*
 * The paper effect screen's steps, each a class that QuickArtPaperEffectActivity hands to RxJava,
 * its material list or the permission request.
 */

/** The screen's analytics source and its id in the quick-art list. */
private const val PAPER_CLICK_POSITION = 10029
private const val PAPER_QUICK_ART_ID = 10

/** The papers the app ships (placeholder textures), listed after the photo's own entry. */
object MaterialObservableSource : ObservableOnSubscribe<List<IMaterialBean>> {
    override fun subscribe(emitter: ObservableEmitter<List<IMaterialBean>>) {
        val group = App.getApp().getString(R.string.quick_art_paper_builtin)
        val papers = listOf(
            R.string.quick_art_paper_kraft to R.drawable.quick_art_paper_kraft,
            R.string.quick_art_paper_rice to R.drawable.quick_art_paper_rice
        ).map { (name, picture) ->
            IMaterialBean(
                themeDescriptionName = App.getApp().getString(name),
                themePackageDescriptionName = group,
                iconMaterialLoadSealed = MaterialLoadSealed.ResMaterial(picture),
                picMaterialLoadSealed = MaterialLoadSealed.ResMaterial(picture),
                isExists = true,
                type = IMaterialBean.ITEM_MATERIAL,
                titleBgColor = App.getApp().getColor(R.color.sky_text_bg_default_color)
            )
        }
        emitter.onNext(papers + IMaterialBean.LineItem())
        emitter.onComplete()
    }
}

/** The first page: the photo's own entries, then the built-in papers. */
object MaterialListCombiner : BiFunction<List<IMaterialBean>, List<IMaterialBean>, List<IMaterialBean>> {
    override fun apply(local: List<IMaterialBean>, builtIn: List<IMaterialBean>): List<IMaterialBean> = local + builtIn
}

/** A page of materials: the first replaces the list, the others (the server's papers) are added. */
class MaterialPageConsumer(
    private val activity: QuickArtPaperEffectActivity,
    private val pageNo: Int
) : Consumer<List<IMaterialBean>> {
    override fun accept(materials: List<IMaterialBean>) {
        val adapter = activity.materialAdapter
        if (materials.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
            return
        }
        if (pageNo == 0) {
            adapter.setNewInstance(materials.toMutableList())
            activity.groupNameListener.listener(activity.viewBinding.rvPapercontrast, adapter.data)
        } else {
            adapter.addData(materials)
        }
        adapter.loadMoreModule.loadMoreComplete()
    }
}

/** A page that did not come: the same page is asked for again on the next load-more. */
class MaterialPageErrorConsumer(private val activity: QuickArtPaperEffectActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        if (activity.pageNo > 0) activity.pageNo--
        activity.materialAdapter.loadMoreModule.loadMoreFail()
    }
}

/** The name of the paper group in view. */
class PaperGroupNameObserver(private val activity: QuickArtPaperEffectActivity) : Observer<String> {
    override fun onChanged(name: String?) {
        activity.viewBinding.tvPaperName.text = name
    }
}

/**
 * A tapped entry: a paper on the device is laid over the photo at the strength bar's value (its
 * lock decides how export is unlocked); one not yet downloaded is downloaded; the photo's own
 * entry shows the photo.
 */
class PaperMaterialClickListener(private val activity: QuickArtPaperEffectActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as IMaterialBean
        val seekBar = activity.viewBinding.seekBar
        when (item.type) {
            IMaterialBean.ITEM_MATERIAL -> {
                if (item.select || item.isDownloading) return
                if (!item.isExists) {
                    activity.disposables.add(QuickArtMaterialsRepository.instance.downloadMaterial(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { adapter.notifyItemChanged(position) }
                        .subscribe({}, { it.printStackTrace(); adapter.notifyItemChanged(position) }, { adapter.notifyItemChanged(position) }))
                    return
                }
                val paper = item.picMaterialLoadSealed?.getBitmap(activity) ?: return
                activity.materialAdapter.select(position, activity.viewBinding.rvPapercontrast)
                activity.mixRenderer.glImage.setImage(activity.editBitmap)
                activity.mixRenderer.mixFilter.setBitmap(paper)
                activity.vipState = item.adLock
                seekBar.visibility = View.VISIBLE
                seekBar.isEnabled = true
                activity.onProgressChanged(seekBar, seekBar.getProgress().toInt(), false)
            }
            IMaterialBean.ITEM_SOURCE -> {
                activity.materialAdapter.select(position, activity.viewBinding.rvPapercontrast)
                activity.vipState = 0
                seekBar.visibility = View.GONE
                seekBar.isEnabled = false
                activity.quickArtView.replaceBitmap(activity.editBitmap)
            }
        }
    }
}

/** The screen's sample pictures, for the top of the gallery. */
class AlbumImageSource(private val activity: QuickArtPaperEffectActivity) : SingleOnSubscribe<ArrayList<GalleryImage>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<GalleryImage>>) {
        emitter.onSuccess(activity.quickArtViewModel.findSimpleImage(PAPER_QUICK_ART_ID))
    }
}

/** Opens the gallery for a new picture (answered under request 1004). */
class AlbumImageConsumer(private val activity: QuickArtPaperEffectActivity) : Consumer<ArrayList<GalleryImage>> {
    override fun accept(samples: ArrayList<GalleryImage>) {
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("intent_click_position", PAPER_CLICK_POSITION)
        intent.putExtra("sysalor.gallery.showSample", true)
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", samples)
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true)
        activity.startActivityForResult(intent, 1004)
    }
}

object AlbumErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

/** With storage granted, saves the picture shown to the album off the main thread and opens sharing. */
class PermissionGrantedCallback(private val activity: QuickArtPaperEffectActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) return
        val loading = activity.loadingLayout
        val picture = activity.quickArtView.getBitmap()
        loading.visibility = View.VISIBLE
        activity.disposables.add(
            Single.fromCallable { GalleryBitmapHelper.saveBitmap(activity, picture)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    loading.visibility = View.GONE
                    ShareActivity.startActivity(activity, activity.getClickPos(PAPER_CLICK_POSITION), uri)
                }, { error ->
                    error.printStackTrace()
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    loading.visibility = View.GONE
                })
        )
    }
}

object PermissionDeniedCallback : Consumer<Throwable> {
    override fun accept(error: Throwable) = error.printStackTrace()
}

object PermissionErrorCallback : Action {
    override fun run() {}
}
