/*
 * Runs a face-retouching screen over the cached input bitmap. It puts a looping GLImageView on
 * screen and drives it through a filter group of a GLFaceFilter and a base filter. A tap on an
 * item in the main horizontal list snapshots faceParams into originalParams, fills the control
 * list and opens the control panels; faceEditorProxy then turns seek-bar moves into parameter
 * changes. Cancel pushes the snapshot back through updateFaceParams2. Save keeps the changes, but
 * a non-VIP user who changed hair or shape values must first go through a subscription or
 * rewarded-ad step. Export renders the image off the main thread with a new renderer, stores it in
 * BitmapCache.outputBitmap and finishes the activity.
 */
package com.sysalor.editor.face.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.face.FaceEditorProxy
import com.sysalor.editor.face.adapter.FaceEditorAdapter
import com.sysalor.editor.face.bean.FaceItemBean
import com.sysalor.editor.face.interfaces.FaceInterfaceImpl
import com.sysalor.editor.face.renderer.FaceRenderer
import com.sysalor.editor.face.ui.dialog.NoFaceDialog
import com.sysalor.editor.face.viewmodels.EditorFaceViewModel
import com.sysalor.editor.face.viewmodels.GLViewModel
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.hilyfux.gles.GLImageView
import com.hilyfux.gles.face.FaceInterface
import com.hilyfux.gles.filter.GLFaceFilter
import com.hilyfux.gles.filter.GLFilter
import com.hilyfux.gles.filter.GLFilterGroup
import com.hilyfux.gles.interfaces.OnLongPressListener
import com.hilyfux.gles.params.FaceParams
import com.hilyfux.gles.params.hasHairEffect
import com.hilyfux.gles.params.hasShapeEffect
import kotlinx.android.synthetic.main.e_fragment_face_editor.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The fragment is its own long-press listener for the GL view, seek-bar listener and click
 * listener for the four toolbar buttons, so all of those callbacks arrive here.
 */
class FaceEditorFragment : BaseFragment(), OnLongPressListener,
    GreatSeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    companion object {
        const val TAG = "GLImage"

        /**
         * Posted from onResume with a 3000 ms delay. The handler shows NoFaceDialog only if no
         * face is being tracked when the message is delivered.
         */
        const val MSG_NO_FACE = 1
        /**
         * Request codes for the VIP screen. The plain codes only close the menu once the user is
         * VIP. The _AFTER_SHOW_REWARDED codes make onActivityResult fall back to a rewarded ad
         * when the user is still not VIP.
         */
        const val REQUEST_MEIFA_SUB_VIP = 1000
        const val REQUEST_MEIFA_SUB_VIP_AFTER_SHOW_REWARDED = 1001
        const val REQUEST_MEIXING_SUB_VIP = 1002
        const val REQUEST_MEIXING_SUB_VIP_AFTER_SHOW_REWARDED = 1003

        /**
         * Values of currentMenu, and MENU_NONE means no control panel is open. On save, MENU_HAIR
         * and MENU_SHAPE can be gated for non-VIP users, while MENU_QUICK_BEAUTY passes through
         * without a check.
         */
        const val MENU_NONE = 0
        const val MENU_HAIR = 1
        const val MENU_SHAPE = 2
        const val MENU_QUICK_BEAUTY = 3

        fun newInstance() = FaceEditorFragment()
    }

    /**
     * Created in initView and set to null in onDestroyView. Its pending messages are removed in
     * onStop.
     */
    private var mainHandler: Handler? = null
    private var faceAdapter: FaceEditorAdapter? = null
    /**
     * Starts with no data. clickFaceItem replaces its list each time a hair, shape or quick-beauty
     * item is chosen.
     */
    private var controlAdapter: FaceEditorAdapter? = null

    /**
     * Created only when the cached input bitmap exists and is not recycled. Otherwise the activity
     * finishes and this stays null, which is why each later use goes through a null-safe call.
     */
    var glImageView: GLImageView? = null
    var faceInterface: FaceInterface? = null
    var faceEditorProxy: FaceEditorProxy? = null

    /**
     * Only showMenu changes this field and currentMenu, and it always changes them together.
     */
    private var menuShown = false

    private var currentMenu = MENU_NONE

    /**
     * Assigned once, and a non-null value stops the handler from showing a second dialog.
     */
    private var noFaceDialog: NoFaceDialog? = null

    private val mGLViewModel by viewModels<GLViewModel>()
    private val editorFaceViewModel by viewModels<EditorFaceViewModel>()

    private val faceRenderer = FaceRenderer()
    /**
     * Cancel writes this back through updateFaceParams2. hasHairEffect and hasShapeEffect compare
     * faceParams against it to decide whether saving needs VIP gating.
     */
    private val originalParams = FaceParams() // 记录进入编辑菜单时的参数

    /**
     * Holds glFaceFilter followed by baseFilter, both added in initView. Export builds its own
     * group and does not use this one.
     */
    private val filterGroup = GLFilterGroup()
    private val baseFilter = GLFilter()

    val glFaceFilter = GLFaceFilter(faceRenderer)
    /**
     * The live parameter set. Changes always arrive as a copy through set() in updateFaceParams2,
     * never as a new object.
     */
    val faceParams = FaceParams()

    /**
     * Created when the fragment is constructed. Both rewarded-ad methods use it, and their
     * callbacks close the menu when the result reports VIP or a granted reward.
     */
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Starts as true so the no-face check stays quiet until the renderer reports. The listener
     * stores the latest tracking result, is registered in initView, removed in onStop and added
     * again in onResume.
     */
    var faceDetected: Boolean = true
    private val faceTrackListener: (Boolean) -> Unit = {
        faceDetected = it
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.e_fragment_face_editor
    }

    override fun initView(rootView: View) {

        context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_page_open)
        iv_save.setOnClickListener(this)
        iv_cancle.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)

        // Shows the input bitmap as a static preview. onResume keeps it visible for 1500 ms while
        // the GL view resumes.
        Glide.with(this)
            .load(BitmapCache.inputBitmap)
            .into(iv_preview)

        val bitmap = BitmapCache.inputBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            faceRenderer.addOnFaceTrackListener(faceTrackListener)
            glImageView = GLImageView(requireContext(), faceRenderer).apply {
                setScaleType(10)
            }

            // MATCH_CONSTRAINT on both axes together with dimensionRatio makes the GL view keep
            // the bitmap's aspect between the top and bottom bars. For example, a 1080×1440 bitmap
            // gives "1080:1440", so the view fills whichever dimension runs out first at 3:4.
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
            layoutParams.topToBottom = R.id.cl_top_bar
            layoutParams.bottomToTop = R.id.cl_bottom
            layoutParams.startToStart = R.id.cl_root
            layoutParams.endToEnd = R.id.cl_root
            layoutParams.dimensionRatio = "${bitmap.width}:${bitmap.height}"
            cl_root?.addView(glImageView, layoutParams)

            glImageView?.setImage(bitmap)
            glImageView?.setOnLongPressListener(this@FaceEditorFragment)

            // Turns on continuous rendering. onPause, onBackPressed and export turn it off again.
            glImageView?.loop(true)

            // Builds the filter chain on the IO dispatcher, then pushes faceParams, still its
            // defaults at this point, into glFaceFilter and asks for a redraw.
            launch(Dispatchers.IO) {
                filterGroup.addFilter(glFaceFilter)
                filterGroup.addFilter(baseFilter)

                glImageView?.filter = filterGroup

                updateFaceParams2(faceParams)
            }
        } else {
            activity?.finish()
        }

        seek_bar.setOnSeekBarChangeListener(this)

        rv_face?.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        // The main list comes from the view model. Both adapters send clicks to clickFaceItem,
        // which casts each item to FaceItemBean.
        faceAdapter = FaceEditorAdapter(editorFaceViewModel.mainFunLists())
        faceAdapter?.let { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val bean = adapter.data[position] as FaceItemBean
                clickFaceItem(rv_face, adapter, position, bean)
            }
            rv_face?.adapter = adapter
        }

        rv_control?.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL, false
        )
        controlAdapter = FaceEditorAdapter(null)
        controlAdapter?.let { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val bean = adapter.data[position] as FaceItemBean
                clickFaceItem(rv_control, adapter, position, bean)
            }
            rv_control?.adapter = adapter
        }

        // Both objects receive this fragment. The seek-bar listener was set earlier, so
        // onProgressChanged calls the proxy through a null-safe call.
        faceInterface = FaceInterfaceImpl(this)
        faceEditorProxy = FaceEditorProxy(this)

        // Runs on the main looper, so the dialog is shown from the UI thread. faceDetected is read
        // when the message is delivered, not when it is posted.
        mainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_NO_FACE -> {
                        if (noFaceDialog == null && !faceDetected) {
                            noFaceDialog = NoFaceDialog.newInstance()
                            noFaceDialog?.show(childFragmentManager, "NoFaceDialog")
                        }
                    }
                }
            }
        }
    }

    /**
     * Results arrive here only from toVipActivityForResult, which meifaToVip and meixingToVip use
     * in non-global builds. Becoming VIP closes the menu, and the _AFTER_SHOW_REWARDED codes offer
     * the matching rewarded ad otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_MEIFA_SUB_VIP -> if (BaseContext.instance.isVip()) {
                showMenu(MENU_NONE, false)
            }
            REQUEST_MEIFA_SUB_VIP_AFTER_SHOW_REWARDED -> if (BaseContext.instance.isVip()) {
                showMenu(MENU_NONE, false)
            } else {
                showRewardedMeifaAd()
            }
            REQUEST_MEIXING_SUB_VIP -> if (BaseContext.instance.isVip()) {
                showMenu(MENU_NONE, false)
            }
            REQUEST_MEIXING_SUB_VIP_AFTER_SHOW_REWARDED -> if (BaseContext.instance.isVip()) {
                showMenu(MENU_NONE, false)
            } else {
                showRewardedMeixingAd()
            }
        }
    }

    override fun onBackPressed() {
        // Ignored while the loading view is up, which happens during the resume warm-up and during
        // export.
        if(view_loading?.visibility == View.VISIBLE)
            return
        if (menuShown) {
            // With a panel open, back behaves as cancel and reverts the parameters to the
            // snapshot.
            iv_cancle?.performClick()
        } else {
            context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_page_close)
            glImageView?.loop(false);
            activity?.finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //保存当前效果
            R.id.iv_save -> {
                // Applies when a non-VIP user saves from the hair menu. If the hair values differ
                // from the snapshot, the meifa switch type picks one of four callbacks: close,
                // subscribe, rewarded ad, or subscribe and then fall back to the ad. If they don't
                // differ, the code falls through and closes the menu.
                if (!BaseContext.instance.isVip() && currentMenu == MENU_HAIR) {
                    context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meifa, R.string.anal_save_click1)
                    if (faceParams.hasHairEffect(originalParams)) {
                        // 修改了美发参数
                        AdServiceWrap.getFunVipConfig().meifa.getVipSwitchType({
                            // 关闭
                            showMenu(MENU_NONE, false)
                        }, {
                            // 显示订阅
                            meifaToVip(REQUEST_MEIFA_SUB_VIP) {
                                // pay success listener
                                if (BaseContext.instance.isVip()) {
                                    // 如果是VIP就关闭美发面板
                                    showMenu(MENU_NONE, false)
                                }
                            }
                        }, {
                            // rewarded ad
                            showRewardedMeifaAd()
                        }, {
                            // 先订阅，未成为VIP则显示激励
                            meifaToVip(REQUEST_MEIFA_SUB_VIP_AFTER_SHOW_REWARDED) {
                                // pay success listener
                                if (BaseContext.instance.isVip()) {
                                    // 如果是VIP就关闭美发面板
                                    showMenu(MENU_NONE, false)
                                } else {
                                    // 否则显示激励
                                    showRewardedMeifaAd()
                                }
                            }
                        })
                        // Returning here keeps the panel open until one of the callbacks closes
                        // it.
                        return
                    }
                } else if (!BaseContext.instance.isVip() && currentMenu == MENU_SHAPE) {
                    // The same gating as the hair branch, using the meixing config, hasShapeEffect
                    // and the meixing helpers.
                    context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meixing, R.string.anal_save_click1)
                    if (faceParams.hasShapeEffect(originalParams)) {
                        // 修改了美型的参数
                        AdServiceWrap.getFunVipConfig().meixing.getVipSwitchType({
                            // 关闭
                            showMenu(MENU_NONE, false)
                        }, {
                            // 显示订阅
                            meixingToVip(REQUEST_MEIXING_SUB_VIP) {
                                // pay success listener
                                if (BaseContext.instance.isVip()) {
                                    // 如果是VIP就关闭美型面板
                                    showMenu(MENU_NONE, false)
                                }
                            }
                        }, {
                            // Rewarded Ad
                            showRewardedMeixingAd()
                        }, {
                            // 先订阅，未成为VIP则显示激励
                            meixingToVip(REQUEST_MEIXING_SUB_VIP_AFTER_SHOW_REWARDED) {
                                // pay success listener
                                if (BaseContext.instance.isVip()) {
                                    // 如果是VIP就关闭美型面板
                                    showMenu(MENU_NONE, false)
                                } else {
                                    // 否则显示激励
                                    showRewardedMeixingAd()
                                }
                            }
                        })
                        return
                    }
                } else if (!BaseContext.instance.isVip() && currentMenu != MENU_QUICK_BEAUTY) {
                    return
                }
                if (currentMenu == MENU_QUICK_BEAUTY) {
                    // 记录一键美颜的数据
                    context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_quick_beauty, R.string.anal_save_click1)
                }
                showMenu(MENU_NONE, false)
            }
            //取消当前效果
            R.id.iv_cancle -> {
                when (currentMenu) {
                    MENU_HAIR -> {
                        context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meifa, R.string.anal_page_close)
                    }
                    MENU_SHAPE -> {
                        context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meixing, R.string.anal_page_close)
                    }
                    MENU_QUICK_BEAUTY -> {
                        context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_quick_beauty, R.string.anal_page_close)
                    }
                }
                // Discards every change made since the panel opened by overwriting faceParams and
                // the filter with the snapshot.
                updateFaceParams2(originalParams)
                showMenu(MENU_NONE, false)
            }
            //关闭界面
            R.id.iv_back -> {
                context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_page_close)
                // Clears any earlier result, then finishes without setting RESULT_OK.
                BitmapCache.outputBitmap = null
                activity?.finish()
            }
            //保存图片
            R.id.export -> {
                context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_save_click1)
                // Stops a second tap from starting another export while one is running.
                if(view_loading?.visibility == View.VISIBLE) return

                launch {
                    //关闭图片实时渲染
                    glImageView?.loop(false)

                    view_loading?.isVisible = true
                    // Short pauses on the main thread around the off-thread render let the loading
                    // view appear before the work and stay up briefly after it.
                    delay(50)
                    withContext(Dispatchers.IO) {
                        // May store null when the input bitmap is gone or glImageView is null, as
                        // save() shows.
                        BitmapCache.outputBitmap = save()
                    }
                    delay(50)
                    view_loading?.isVisible = false
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Global builds open a quick-payment dialog and call the listener when it reports back. Other
     * builds start the VIP activity, and the continuation then runs in onActivityResult under
     * vipSubCode. The same 10120 code is given to showRewardedMeifaAd.
     */
    private fun meifaToVip(vipSubCode: Int, quickPaymentRequestListener: () -> Unit) {
        if (BaseContext.instance.isGlobal()) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                parentFragmentManager,
                10120,
                quickPaymentRequestListener)
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this,
                10120,
                vipSubCode)
        }
    }

    /**
     * The meixing counterpart of meifaToVip, with code 10121 matching showRewardedMeixingAd.
     */
    private fun meixingToVip(vipSubCode: Int, quickPaymentRequestListener: () -> Unit) {
        if (BaseContext.instance.isGlobal()) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                parentFragmentManager,
                10121,
                quickPaymentRequestListener)
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this,
                10121,
                vipSubCode)
        }
    }

    override fun onDestroyView() {
        // Only drops the reference, because pending messages were already removed in onStop.
        mainHandler = null
        super.onDestroyView()
    }

    fun release() {
    }

    // BaseQuickAdapter 的 data 的 setter 为 internal
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun clickFaceItem(
        recyclerView: RecyclerView,
        adapter: FaceEditorAdapter,
        position: Int,
        bean: FaceItemBean
    ) {
        // Highlights the tapped row before any branch runs, control rows included.
        adapter.singleSelect(position, recyclerView)
        // Types 100, 200 and 300 open quick beauty, shape and hair. Each one snapshots faceParams
        // first, so cancel and the save checks compare against the values the panel opened with,
        // then swaps the control list and shows the panel.
        when (bean.faceItemType) {
            //一键美颜
            100 -> {
                context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_quick_beauty, R.string.anal_page_open)
                originalParams.set(faceParams)
                controlAdapter?.data = editorFaceViewModel.quickBeautyList()
                controlAdapter?.notifyDataSetChanged()
                showMenu(MENU_QUICK_BEAUTY, true)
            }
            //美型
            200 -> {
                context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meixing, R.string.anal_page_open)
                originalParams.set(faceParams)
                controlAdapter?.data = editorFaceViewModel.shapeList()
                controlAdapter?.notifyDataSetChanged()
                showMenu(MENU_SHAPE, true)
            }
            //美发
            300 -> {
                context?.analysis(R.string.anal_editor, R.string.anal_face, R.string.anal_meifa, R.string.anal_page_open)
                originalParams.set(faceParams)
                controlAdapter?.data = editorFaceViewModel.hairList()
                controlAdapter?.notifyDataSetChanged()
                showMenu(MENU_HAIR, true)
            }
        }
        // Every click, including control items with other types, goes to the proxy, and the seek
        // bar is then synced with the selection.
        faceEditorProxy?.selectItem(bean)
        faceEditorProxy?.updateSeekBar(seek_bar)
    }

    /**
     * Does nothing when the visibility already matches show. For example, showMenu(MENU_SHAPE,
     * true) while a panel is open leaves currentMenu unchanged. Closing clears the main-list
     * selection and hides the seek bar, and this method never shows the seek bar again.
     */
    fun showMenu(menu: Int, show: Boolean) {
        if (menuShown == show) {
            return
        }
        menuShown = show
        currentMenu = menu
        cl_top_control.isVisible = show
        cl_bottom_control.isVisible = show
        if (!show) {
            faceAdapter?.unSelect()
            seek_bar.isVisible = false
        }
    }

    override fun onProgressChanged(
        seekBar: GreatSeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only drags by the user are forwarded, so the seek-bar updates made by updateSeekBar do
        // not feed back into the parameters.
        if (fromUser) {
            faceEditorProxy?.onProgressChanged(progress)
        }
    }

    /**
     * While the press lasts, the original input bitmap is loaded into the image view that
     * GLImageView supplies. onUpOrCancel clears it on release.
     */
    override fun onLongPress(imageView: AppCompatImageView) {
        ToastUtil.shortCenter(R.string.art_filter_origin)
        Glide.with(this)
            .load(BitmapCache.inputBitmap)
            .into(imageView)
    }

    override fun onUpOrCancel(imageView: AppCompatImageView) {
        imageView.setImageDrawable(null)
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
    }

    override fun onStop() {
        super.onStop()
        // Drops the pending no-face check so the dialog cannot appear while the fragment is
        // stopped.
        mainHandler?.removeCallbacksAndMessages(null)

        faceRenderer.removeFaceTrackListener(faceTrackListener)
    }

    override fun onResume() {
        super.onResume()

        // Covers the GL view with the static preview and the loading view, resumes GL rendering on
        // IO, and hides both after 1500 ms.
        launch {
            view_loading?.isVisible = true
            iv_preview?.isVisible = true
            withContext(Dispatchers.IO) {
                glImageView?.onResume()
                glImageView?.loop(true)
            }

            delay(1500)
            iv_preview?.isVisible = false

            view_loading?.isVisible = false
        }
        if (glImageView != null) {
            // Removing before adding keeps a single registration even if onStop did not run first.
            // When glImageView is null, nothing is registered.
            faceRenderer.removeFaceTrackListener(faceTrackListener)
            faceRenderer.addOnFaceTrackListener(faceTrackListener)
        }
        mainHandler?.sendEmptyMessageDelayed(MSG_NO_FACE, 3000)
    }

    override fun onPause() {
        super.onPause()
        glImageView?.loop(false)
    }

    /**
     * The result callback closes the hair menu when the user is VIP or was rewarded. Otherwise the
     * panel stays open with the changes still applied.
     */
    fun showRewardedMeifaAd() {
        rewardedLauncher?.launch(
            materialRewardedAdInfoBean(10120).apply {
                message = getString(R.string.vip_lib_watch_one_ad_save_image)
                tips = ""
                rewardedVideoPlacementId = "vip_fun_config_rewarded"
                rewardedInterstitialPlacementId = "vip_fun_config_interstitial"
            },
            {
                // listener
                if (it.isVip || it.hasRewarded) {
                    showMenu(MENU_NONE, false)
                }
            })
    }

    /**
     * The shape counterpart of showRewardedMeifaAd, with code 10121.
     */
    fun showRewardedMeixingAd() {
        rewardedLauncher?.launch(
            materialRewardedAdInfoBean(10121).apply {
                message = getString(R.string.vip_lib_watch_one_ad_save_image)
                tips = ""
                rewardedVideoPlacementId = "vip_fun_config_rewarded"
                rewardedInterstitialPlacementId = "vip_fun_config_interstitial"
            },
        ) {
            // listener
            if (it.isVip || it.hasRewarded) {
                showMenu(MENU_NONE, false)
            }
        }
    }

    /**
     * The view model applies the parameters to glFaceFilter, and they are then copied into the
     * live faceParams. When called with this.faceParams, as in initView, the copy is onto itself.
     * This runs from IO during init and from the main thread on cancel.
     */
    fun updateFaceParams2(faceParams: FaceParams) {
        mGLViewModel.updateFaceParams(glFaceFilter, faceParams)
        this.faceParams.set(faceParams)
        glImageView?.requestRender()
    }

    /**
     * Renders with a new FaceRenderer and a filter group built from the current faceParams, so
     * export does not use the on-screen renderer. It returns null when there is no input bitmap or
     * no glImageView.
     */
    fun save(): Bitmap? {
        val bitmap =  BitmapCache.inputBitmap
        if(bitmap != null)
        {
            val glRenderer = FaceRenderer()
            val filterGroup = mGLViewModel.createFilterGroup(faceParams, glRenderer)
            return glImageView?.getGLImage()?.save(bitmap, filterGroup, glRenderer)
        }
        return null
    }
}
