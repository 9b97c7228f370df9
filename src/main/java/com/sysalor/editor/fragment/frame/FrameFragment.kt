/*
 * initView checks the shared input bitmap, wraps it in an EditorView with a background layer and a
 * frame layer, and fills the adapter with normalFrameItems. loadData may insert and apply the
 * material center's pick, then pages in downloaded frames. Clicks pass through
 * clickFrameAdapterItem, which gates locked frames by VIP, rewarded ad or VIP screen. useFrame
 * then runs FrameItemClick.loadItem in a coroutine. The three update methods each reset
 * frameLayer, set its frame type and refresh the editor view. Export saves through saveWithFrame
 * into BitmapCache.outputBitmap, while back clears it.
 */
package com.sysalor.editor.fragment.frame

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.FrameLayer
import com.sysalor.editor.view.editor.util.FrameUtil
import com.sysalor.editor.viewmodel.frame.FrameViewModel

/**
 * The frame screen's panel: the picture in BitmapCache.inputBitmap under a frame layer, with the
 * "none" item, the bundled frames and the downloaded ones (normal, template and colourful frames,
 * FrameViewModel.getFrameData tells them apart). Locked frames need the rewarded ad or VIP. Save
 * hands the framed picture back through BitmapCache.outputBitmap.
 */
class FrameFragment : BaseFragment(), View.OnClickListener {
    companion object {
        private const val MATERIAL_DATA = "MATERIAL_DATA"
        /**
         * onActivityResult checks this code before resuming pendingFrame.
         */
        private const val VIP_REQUEST_CODE = 1029

        @JvmStatic
        fun newInstance() = FrameFragment()

        @JvmStatic
        fun newInstance(materialJumpData: EditorMaterialJumpData) = FrameFragment().apply {
            arguments = Bundle().apply { putSerializable(MATERIAL_DATA, materialJumpData) }
        }
    }

    val viewModel: FrameViewModel by viewModels()
    var frameAdapter: AtmosphereMaterialAdapter? = null
    var editorView: EditorView? = null
    /**
     * This is assigned only after the input check. Reading it after initView's early finish would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var sourceBitmap: Bitmap
    private var frameLayer: FrameLayer? = null
    private var backgroundLayer: BackgroundLayer? = null
    /**
     * This is the next page for getLocalFrameLists. It advances only after a non-empty page.
     */
    private var pageNo = 1

    /** The material last applied, so that a reloaded list can select it again. */
    var materialId = ""
    var materialPic = ""
    var needSelect = false

    /** The locked frame waiting for the VIP screen's result. */
    private var pendingFrame: Pair<MaterialDataItemBean, Int>? = null

    /**
     * The nullable launch means nothing happens when no launcher is available.
     */
    private val rewardedLauncher = AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId() = R.layout.e_fragment_frame

    fun getFrameLayer() = frameLayer

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        rootView.findViewById<View>(R.id.export).setOnClickListener(this)
        val input = BitmapCache.inputBitmap
        // Finishing here leaves frameAdapter null, so loadData returns at once.
        if (!input.isUseful()) {
            activity?.finish()
            return
        }
        sourceBitmap = input!!
        val view = EditorView(requireContext(), sourceBitmap)
        editorView = view
        rootView.findViewById<FrameLayout>(R.id.fl_editor).addView(
            view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        backgroundLayer = BackgroundLayer(view, sourceBitmap).init() as BackgroundLayer
        view.addLayer(backgroundLayer!!)
        frameLayer = FrameLayer(view).init() as FrameLayer
        view.addLayer(frameLayer!!)

        frameAdapter = AtmosphereMaterialAdapter(viewModel.normalFrameItems().toMutableList(), R.dimen.x30).apply {
            setOnItemClickListener { _, _, position ->
                getItemOrNull(position)?.let { clickFrameAdapterItem(it, position) }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_frame).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = frameAdapter
        }
    }

    override fun loadData() {
        if (frameAdapter == null) return
        // Pages load only from here on, so the material center's pick is in frameMap before page 1.
        frameAdapter?.loadMoreModule?.setOnLoadMoreListener { loadFrames() }
        val materialJumpData = arguments?.getSerializable(MATERIAL_DATA) as? EditorMaterialJumpData
        if (materialJumpData == null) {
            loadFrames()
            return
        }
        // The frame picked in the material center comes after the first line (it ends with its own line) and is applied at once.
        compositeDisposable.add(viewModel.getLocalFrameByThemeIdObservable(materialJumpData.themeId).subscribe({ list ->
            val insertAt = 2
            frameAdapter?.addData(insertAt, list)
            list.firstOrNull()?.let { clickFrameAdapterItem(it, insertAt) }
            loadFrames()
        }, { loadFrames() }))
    }

    private fun loadFrames() {
        compositeDisposable.add(viewModel.getLocalFrameLists(pageNo).subscribe({ list ->
            if (list.isEmpty()) {
                frameAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                frameAdapter?.addData(list)
                frameAdapter?.loadMoreModule?.loadMoreComplete()
                pageNo++
            }
        }, { frameAdapter?.loadMoreModule?.loadMoreFail() }))
    }

    /**
     * "none" takes the frame away; a frame that isn't free asks a user without VIP for the rewarded
     * ad (adLock 1) or the VIP screen (adLock 2) first.
     */
    fun clickFrameAdapterItem(bean: MaterialDataItemBean, position: Int) {
        // "none" also puts sourceBitmap back on the background layer, because a template frame may
        // have replaced it.
        if (bean.materialPackageBean?.themeId == "none") {
            frameLayer?.resetFrame()
            backgroundLayer?.updateSourceBitmap(sourceBitmap)
            frameAdapter?.singleSelect(position, requireView().findViewById(R.id.rv_frame))
            editorView?.refresh()
            return
        }
        // The package's first material decides the lock. Packages without any material ignore the
        // click.
        val material = bean.materialPackageBean?.materialBeans?.getOrNull(0) ?: return
        if (BaseContext.getInstance().isVip || material.materialIsFree()) {
            useFrame(bean, position)
            return
        }
        // showVipByAdLock is given three actions: apply directly, the rewarded ad, and the VIP
        // screen through ToVipAction.
        material.showVipByAdLock({ useFrame(bean, position) }, {
            rewardedLauncher?.launch(materialRewardedAdInfoBean(10029)) { result ->
                if (result.isVip || result.hasRewarded) {
                    launch {
                        // The free date is recorded only for a rewarded result, not for a VIP one,
                        // and before the frame is applied.
                        if (result.hasRewarded) viewModel.updateMaterialFreeDate(bean)
                        useFrame(bean, position)
                    }
                }
            }
        }, ToVipAction(this, bean, position))
    }

    fun toVip(bean: MaterialDataItemBean, position: Int) {
        // onActivityResult reads this pair back when the VIP screen returns.
        pendingFrame = bean to position
        SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10029, VIP_REQUEST_CODE)
    }

    private fun useFrame(bean: MaterialDataItemBean, position: Int) {
        launch {
            with(FrameItemClick(bean, this@FrameFragment, position, bean)) { loadItem() }
        }
    }

    fun updateNormalFrame(path: String, frameInfoBean: FrameInfoBean) {
        val view = editorView ?: return
        // The original picture is restored, because a previous template frame may have swapped the
        // background.
        backgroundLayer?.updateSourceBitmap(sourceBitmap)
        // The frame is built at the editor's canvas size, not the source bitmap's size.
        val frame = FrameUtil.createFrame(
            requireContext(), view.getCanvasWidth(), view.getCanvasHeight(), path, frameInfoBean
        )
        frameLayer?.resetFrame()
        frameLayer?.frameType = FrameLayer.FRAME_TYPE_NORMAL
        frameLayer?.notifyLocationRectUpdate()
        frameLayer?.updateFrame(frame)
        view.refresh()
    }

    fun updateTemplateFrame(path: String, templateBean: TemplateBean, bitmap: Bitmap) {
        val view = editorView ?: return
        frameLayer?.resetFrame()
        frameLayer?.frameType = FrameLayer.FRAME_TYPE_TEMPLATE
        // When no template background is created, the background layer keeps whatever bitmap it
        // had.
        createTemplateBackground(path, templateBean, bitmap)?.let { backgroundLayer?.updateSourceBitmap(it) }
        applyTemplatePuzzles(view, frameLayer, path, templateBean, bitmap)
        view.refresh()
    }

    fun updateColorfulFrame(bitmap: Bitmap) {
        frameLayer?.resetFrame()
        backgroundLayer?.updateSourceBitmap(sourceBitmap)
        frameLayer?.frameType = FrameLayer.FRAME_TYPE_COLORFUL
        frameLayer?.notifyLocationRectUpdate()
        frameLayer?.updateColorfulFrame(bitmap)
        editorView?.refresh()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.export -> {
                context?.analysis(R.string.anal_editor_photo_frame, R.string.anal_save_click1)
                val bitmap = editorView?.saveWithFrame()
                // A null or unusable save leaves the screen open without a result.
                if (bitmap.isUseful()) {
                    BitmapCache.outputBitmap = bitmap
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Clearing the output means no stale bitmap is handed back. No result is set on this path.
        BitmapCache.outputBitmap = null
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != VIP_REQUEST_CODE) return
        // The pending frame is cleared for any outcome and is applied only if the user is VIP now.
        val pending = pendingFrame ?: return
        pendingFrame = null
        if (BaseContext.getInstance().isVip) {
            useFrame(pending.first, pending.second)
        }
    }

    /**
     * Only the editor view is released; the layers and bitmap fields keep their references.
     */
    fun release() {
        editorView?.release()
    }
}
