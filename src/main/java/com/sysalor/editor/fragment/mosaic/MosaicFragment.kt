/*
 * Hosts the mosaic tool. initView builds an EditorView over BitmapCache.inputBitmap, with a
 * BackgroundLayer and a blank graffiti layer of the same size, then pages mosaic materials into a
 * horizontal list. Tapping a downloaded material calls clickMaterial, which holds back non-free
 * items from users without VIP until the ad or VIP step allows them. useMaterial then loads the
 * pattern and hands it to the layer. pendingMaterial carries a tapped item from clickMaterial to
 * onActivityResult across the VIP screen round trip.
 */
package com.sysalor.editor.fragment.mosaic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.MosaicActivity
import com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.GraffitiLayer
import com.sysalor.editor.viewmodel.mosaic.MosaicViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The mosaic screen's panel: the editor's picture under a graffiti layer whose brush paints the
 * chosen mosaic material, tiled (GraffitiLayer.setMosaicStyle); the preset mosaics and the
 * downloaded ones below, a brush size bar, and export, which hands the picture back through
 * BitmapCache the way the other tool screens do.
 */
class MosaicFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.e_fragment_mosaic

    var editorView: EditorView? = null
    var graffitiLayer: GraffitiLayer? = null
    var materialAdapter: AtmosphereMaterialAdapter? = null
    private val viewModel: MosaicViewModel by viewModels()
    /**
     * This is the next page asked of getLocalMosaicLists. It goes up only after a non-empty page,
     * so a failed load asks for the same page again.
     */
    private var pageIndex = 1

    /** The locked material waiting for the VIP screen's result. */
    private var pendingMaterial: Pair<Int, MaterialDataItemBean>? = null

    /**
     * The launcher may be null, and the rewarded-ad branch in clickMaterial then does nothing.
     */
    private val rewardedAdLauncher = AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun loadData() {
    }

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        rootView.findViewById<View>(R.id.export).setOnClickListener(this)

        val inputBitmap = BitmapCache.inputBitmap
        // An unusable input ends the screen before the seek bar and list are set up, so editorView
        // and graffitiLayer stay null.
        if (!inputBitmap.isUseful()) {
            activity?.finish()
            return
        }
        inputBitmap?.let {
            editorView = EditorView(requireContext(), it).apply { setAdsorption(false) }
            editorView?.setCurrFun(EditorView.Fun.GRAFFITI)
            rootView.findViewById<FrameLayout>(R.id.fl_editor).addView(
                editorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            editorView?.addLayer(BackgroundLayer(editorView!!, it).init())
            // The stroke bitmap matches the input pixel for pixel and starts fully transparent.
            // For example, a 1080x1440 input gives a 1080x1440 canvas.
            graffitiLayer = GraffitiLayer(
                editorView!!, Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            ).init()
            editorView?.addLayer(graffitiLayer!!)
        }

        rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Progress maps one to one onto brushSize, so progress 25 gives 25f. No refresh is
                // requested, because the size only affects later strokes.
                graffitiLayer?.brushSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
            }
        })

        // The list starts with the preset mosaics, and each loaded page is appended after them.
        materialAdapter = AtmosphereMaterialAdapter(viewModel.normalMosaicItems(), R.dimen.x30).apply {
            loadMoreModule.setOnLoadMoreListener { loadMaterials() }
            setOnItemClickListener { _, _, position ->
                data.getOrNull(position)?.let { clickMaterial(position, it) }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = materialAdapter
        }
        loadMaterials()
    }

    private fun loadMaterials() {
        compositeDisposable.add(viewModel.getLocalMosaicLists(pageIndex).subscribe({ list ->
            if (list.isEmpty()) {
                // An empty page marks the end of the list and leaves pageIndex unchanged.
                materialAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                materialAdapter?.addData(list)
                materialAdapter?.loadMoreModule?.loadMoreComplete()
                pageIndex++
            }
        }, {
            // On error pageIndex is kept, so the next load-more retries the same page.
            materialAdapter?.loadMoreModule?.loadMoreFail()
        }))
    }

    /**
     * A material that isn't free asks a user without VIP for the rewarded ad (adLock 1) or the
     * VIP screen (adLock 2) first.
     */
    fun clickMaterial(position: Int, item: MaterialDataItemBean) {
        // A tap on a material that is not downloaded is ignored.
        if (item.materialPackageBean?.isDownload != true) {
            return
        }
        val material = item.materialPackageBean?.materialBeans?.getOrNull(0)
        // Only the first material bean is checked. A package with no beans is treated as locked,
        // and because the material is null the locked branch then does nothing.
        if (!BaseContext.getInstance().isVip && (material == null || !material.materialIsFree())) {
            material?.showVipByAdLock({ useMaterial(position, item) }, {
                rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10106)) { result ->
                    if (result.isVip || result.hasRewarded) {
                        // A reward first records the item through updatePhotoFrameData. A VIP
                        // result applies the item without that update.
                        launch {
                            if (result.hasRewarded) viewModel.updatePhotoFrameData(item)
                            useMaterial(position, item)
                        }
                    }
                }
            }, {
                // The item is kept so that onActivityResult can apply it if the user comes back as
                // VIP.
                pendingMaterial = position to item
                SubscriptionVipServiceImplWrap.toVipActivityForResult(requireActivity(), 10106, MosaicActivity.REQUEST_SUB_VIP)
            })
        } else {
            useMaterial(position, item)
        }
    }

    fun useMaterial(position: Int, item: MaterialDataItemBean) {
        // The selection highlight moves right away, before the pattern has loaded.
        materialAdapter?.singleSelect(position, requireView().findViewById(R.id.recycler_view))
        launch {
            // A null pattern leaves the previous mosaic style on the layer, even though the new
            // item is shown as selected.
            val pattern = viewModel.getMosaicBitmap(item) ?: return@launch
            graffitiLayer?.setMosaicStyle(pattern, 1)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.export -> {
                context?.analysis(R.string.anal_editor, R.string.anal_mosaic, R.string.anal_save_click1)
                view?.findViewById<View>(R.id.view_loading)?.isVisible = true
                // The save runs on IO, and the loading view and the result are handled back on
                // Main, the same flow as exportResultBitmap.
                launch(Dispatchers.IO) {
                    val bitmap = editorView?.save()
                    withContext(Dispatchers.Main) {
                        view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                        // An unusable bitmap only hides the loading view, and the screen stays
                        // open with no result set.
                        if (bitmap.isUseful()) {
                            BitmapCache.outputBitmap = bitmap
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        context?.analysis(R.string.anal_editor, R.string.anal_mosaic, R.string.anal_page_close)
        // Going back sets no result and clears outputBitmap, so this screen hands nothing on.
        BitmapCache.outputBitmap = null
        activity?.finish()
    }

    /** MosaicActivity hands on only the VIP screen's RESULT_OK. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that arrives without a pending material is ignored. The pending item is cleared
        // before the VIP check, so a user who returns without VIP has to tap the material again.
        val pending = pendingMaterial ?: return
        pendingMaterial = null
        if (BaseContext.getInstance().isVip) {
            useMaterial(pending.first, pending.second)
        }
    }

    override fun onDestroyView() {
        // The editor's resources are released before super.onDestroyView, while the view still
        // exists.
        release()
        super.onDestroyView()
    }

    fun release() {
        editorView?.release()
    }

    companion object {
        fun newInstance() = MosaicFragment()
    }
}
