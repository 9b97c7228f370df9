/*
 * Runs the photo adjust screen. It takes the cached input bitmap and shows it in a GL view drawn
 * through a chain of five filters: auto, tone curve, HSL, a multi-parameter filter and emboss. Two
 * sliders, a curve editor and list taps all write into one shared AdjustParams object, whose
 * values are pushed into those filters before each re-render. initView checks and scales the
 * bitmap and wires the listeners; loadData then creates the GL view, loads
 * ParamsCache.adjustParams into the filters and syncs the slider, in that order. currentFun is 0
 * on the main list, 1 in the curve editor and 2 in the HSL editor; entering an editor snapshots
 * its params so close can roll them back, while VIP results or a rewarded ad commit them.
 */
package com.sysalor.editor.fragment.adjust

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.adapter.adjust.AdjustFunAdapter
import com.sysalor.editor.adapter.adjust.ColorChannelAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.curve.CurveParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.sysalor.editor.viewmodel.AdjustViewModel
import com.sysalor.photolab.utils.TouchUtil
import com.hilyfux.gles.GLImageView
import com.hilyfux.gles.GLLib
import com.hilyfux.gles.filter.GLAutoFilter
import com.hilyfux.gles.filter.GLEmbossFilter
import com.hilyfux.gles.filter.GLFilterGroup
import com.hilyfux.gles.filter.GLHSLFilter0
import com.hilyfux.gles.filter.GLMultipleFilter
import com.hilyfux.gles.filter.GLToneCurveFilter
import kotlinx.android.synthetic.main.e_fragment_adjust.*

class AdjustFragment : BaseFragment() {

    companion object {
        /**
         * Request code passed to the VIP screen; onActivityResult commits the HSL edits for it
         * only when the user is VIP afterwards.
         */
        const val REQUEST_HSL_SUB_VIP = 5001

        /**
         * Request code for the VIP screen opened around a rewarded ad prompt; if the result is OK
         * but the user is still not VIP, onActivityResult shows the rewarded ad.
         */
        const val REQUEST_HSL_SUB_VIP_AFTER_SHOW_REWARDED = 5002

        /**
         * Stores level in the arguments. initTopView reads it back to pick the back icon, and
         * onBackPressed uses it to choose which analytics event to log. Values other than 0 and 1
         * keep the layout's icon and log nothing on close.
         */
        fun newInstance(level: Int = 0): AdjustFragment = AdjustFragment().apply {
            arguments = Bundle().apply {
                putInt("level", level)
            }
        }
    }

    override fun getLayoutId() = R.layout.e_fragment_adjust

    // Supplies the lists for the adjust-function row and the HSL color-channel grid.
    private val viewModel: AdjustViewModel by viewModels()

    // Built in initAdjustFunList; until then updateSeekBar and the main slider listener return
    // early because getItem cannot be reached.
    internal var adjustFunAdapter: AdjustFunAdapter? = null

    // Built in initHsl; select marks the channel whose values the HSL slider edits.
    private var colorChannelAdapter: ColorChannelAdapter? = null

    // Set in initView from BitmapCache, possibly replaced by a scaled copy. initAdjustParams reads
    // it with a non-null assertion, so it must be set before loadData runs. Recycled by release.
    private var bitmap: Bitmap? = null
    // Snapshot of the curve params taken in openFunCurve; iv_close puts it back into adjustParams
    // to discard curve edits.
    private var originalCurveParams: CurveParams? = null

    // 参数调节
    internal var adjustParams: AdjustParams? = null
    // Snapshot of the HSL params taken in openFunHsl. Closing restores it, while VIP or reward
    // results overwrite it with the current values to commit them.
    internal var originalHslParams: HslParams? = null
    // Separate object filled from the params loaded in initAdjustParams, used by the back button
    // to undo every change made on this screen.
    private var originalAdjustParams: AdjustParams? = null

    // 当前正在使用的功能
    internal var currentFun = 0

    // 当前选中的调节项&通道
    private var selectedFunIndex = 0
    // Index 0 to 7 in the color-channel grid. It picks which of the eight hueAdjust, satAdjust and
    // lumAdjust fields the HSL slider reads and writes.
    private var selectedChannel = 0

    // 效果图
    var glImageView: GLImageView? = null

    // 页面层级
    internal var level = 0

    // Holds the five filters below. initAdjustParams adds them in a fixed order, so the image
    // passes through auto, tone curve, HSL, the multi-parameter filter and emboss in that
    // sequence.
    private val filterGroup = GLFilterGroup()
    private val autoFilter = GLAutoFilter()
    val toneCurveFilter = GLToneCurveFilter()
    private val hslFilter = GLHSLFilter0()
    private val multipleFilter = GLMultipleFilter()
    // Driven only by the depth item; every other slider item goes to the multi-parameter filter.
    private val embossFilter = GLEmbossFilter()

    // Created when the fragment object is constructed, with this fragment as owner. showRewardedAd
    // launches it and reads the reward result.
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    // HSL 当前调节项：11 色相，12 饱和度，13 明度
    private var colorMode = 11

    // Nine colors used to paint the HSL slider background. Indexes 0 to 7 match the eight color
    // channels in order; index 8 is the fixed start of every saturation gradient.
    private val hslColors = intArrayOf(
        Color.parseColor("#ff0000"),
        Color.parseColor("#ff8000"),
        Color.parseColor("#ffff00"),
        Color.parseColor("#00ff00"),
        Color.parseColor("#00ffff"),
        Color.parseColor("#0080ff"),
        Color.parseColor("#ff00ff"),
        Color.parseColor("#ff0080"),
        Color.parseColor("#808080")
    )

    // 初始化数据
    override fun loadData() {
        // Order matters here. initGlImageView creates the view that initAdjustParams hands the
        // filter group to, and updateSeekBar reads the params that initAdjustParams has just
        // loaded. Both GL steps need the bitmap that initView set.
        launch {
            initGlImageView()
            initAdjustParams()
            updateSeekBar()
        }
    }

    // Global builds show the quick payment dialog, which runs callback itself. Otherwise the VIP
    // screen is opened for a result and the outcome arrives in onActivityResult with requestCode,
    // so callback is not called on that path.
    internal fun hslToVip(requestCode: Int, callback: () -> Unit) {
        if (BaseContext.getInstance().isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10060) {
                callback()
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10060, requestCode)
        }
    }

    private fun initAdjustParams() {
        // When the cache holds no params, every filter keeps its defaults and adjustParams stays
        // null until openFunCurve or openFunHsl creates one.
        val params = ParamsCache.adjustParams
        adjustParams = params
        if (params != null) {
            // A separate AdjustParams filled via set, kept as the state to return to when the back
            // button is pressed.
            originalAdjustParams = AdjustParams().also { it.set(params) }
            // Average RGB of the input image, scaled from 0..255 to 0..1 for the auto filter; an
            // average red of 51 becomes 0.2. The bitmap must already be set or the assertion
            // throws.
            val avgRGB = GLLib.nativeCalculateAvgRGB(bitmap!!)
            autoFilter.setAvgRGB(
                floatArrayOf(
                    (avgRGB[0] / 255.0).toFloat(),
                    (avgRGB[1] / 255.0).toFloat(),
                    (avgRGB[2] / 255.0).toFloat()
                )
            )
            // Pushes every stored value into its filter so that a re-opened screen renders the
            // earlier edits. The vignette color is fixed at 0,0,0 and its center at the middle of
            // the image.
            autoFilter.setMix(params.auto)
            applyCurveParams(params.curveParams)
            applyHslParams(params.hslParams)
            multipleFilter.setExposure(params.exposure)
            multipleFilter.setBrightness(params.brightness)
            multipleFilter.setContrast(params.contrast)
            multipleFilter.setHighlights(params.highlight)
            multipleFilter.setShadows(params.shadow)
            multipleFilter.setTemperature(params.warmth)
            multipleFilter.setTint(params.tint)
            multipleFilter.setHue(params.hue)
            multipleFilter.setVibrance(params.vibrance)
            multipleFilter.setSaturation(params.saturation)
            multipleFilter.setVignetteColor(floatArrayOf(0f, 0f, 0f))
            multipleFilter.setVignetteCenter(PointF(0.5f, 0.5f))
            multipleFilter.setVignetteStart(params.vignette)
            multipleFilter.setFade(params.fade)
            multipleFilter.setSharpness(params.sharpen)
            multipleFilter.setSize(params.grain)
            multipleFilter.setGamma(params.structure)
            embossFilter.setIntensity(params.depth)
        }
        // The filters are added whether or not params were loaded, so the chain is always in place
        // before rendering.
        filterGroup.addFilter(autoFilter)
        filterGroup.addFilter(toneCurveFilter)
        filterGroup.addFilter(hslFilter)
        filterGroup.addFilter(multipleFilter)
        filterGroup.addFilter(embossFilter)
        // Safe calls: if initGlImageView returned early for lack of a context, nothing is set or
        // rendered.
        glImageView?.setFilter(filterGroup)
        glImageView?.requestRender()
    }

    private fun initGlImageView() {
        // Returns without creating a view when there is no context; later calls on glImageView
        // then do nothing.
        val context = context ?: return
        glImageView = GLImageView(context)
        // Zero width and height with constraints on all four sides make the view fill the space
        // between the top and bottom bars, and dimensionRatio keeps the image's aspect. A
        // 1080x1440 bitmap gives 1080:1440; a missing bitmap falls back to 3:4.
        val layoutParams = ConstraintLayout.LayoutParams(0, 0)
        layoutParams.topToBottom = R.id.cl_top_bar
        layoutParams.bottomToTop = R.id.cl_bottom_bar
        layoutParams.startToStart = R.id.cl_root
        layoutParams.endToEnd = R.id.cl_root
        layoutParams.dimensionRatio = "${bitmap?.width ?: 3}:${bitmap?.height ?: 4}"
        cl_root.addView(glImageView, layoutParams)
        glImageView?.setScaleType(10)
        glImageView?.setImage(bitmap)
        // The GL view was added last, so it would draw over earlier children; bringing seek_bar to
        // the front keeps the slider visible and touchable above the image.
        seek_bar.bringToFront()
        seek_bar.requestLayout()
    }

    // Passes all four point lists so the curve widget shows the same curves the filter uses.
    private fun updateCurveView(curveParams: CurveParams) {
        tcv_curve.setPoints(
            curveParams.redPoints,
            curveParams.greenPoints,
            curveParams.bluePoints,
            curveParams.compositePoints
        )
    }

    // 根据当前调节项把参数换算为进度条的值
    private fun updateSeekBar() {
        // Returns while the function list is not built. Each branch converts the stored value back
        // into slider units with the inverse of the formula in the slider listener in initView, so
        // the knob lands where the value was set. A fixed fallback is used when adjustParams is
        // null. The first setProgress argument is 0f for some items and 0.5f for others.
        val adjustFunBean = adjustFunAdapter?.getItem(selectedFunIndex) ?: return
        when (adjustFunBean.itemType) {
            1 -> {
                seek_bar.visibility = View.VISIBLE
                // Item 1 is the auto mix: 0.6 shows as 60, and with no params the slider shows
                // 100.
                seek_bar.setProgress(0f, adjustParams?.let { 100f * it.auto } ?: 100f)
            }
            2 -> {
                // The curve item hides the slider, shows the curve editor and rebinds its handlers
                // to the current curve params.
                tcv_curve.visibility = View.VISIBLE
                seek_bar.visibility = View.GONE
                initToneCurveView()
            }
            3 -> {
                seek_bar.visibility = View.GONE
                // The HSL item has its own slider, so the shared one is hidden and the HSL slider
                // is reloaded.
                updateHslSeekBar()
            }
            4 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0f, adjustParams?.let { 100f * it.fade } ?: 100f)
            }
            5 -> {
                seek_bar.visibility = View.VISIBLE
                // Exposure is stored as progress times 1.5 over 100, so 0.75 maps back to 50.
                seek_bar.setProgress(0.5f, adjustParams?.let { it.exposure * 100f / 1.5f } ?: 50f)
            }
            6 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0.5f, adjustParams?.let { it.brightness * 100f / 0.2f } ?: 50f)
            }
            7 -> {
                seek_bar.visibility = View.VISIBLE
                // Contrast is stored as (progress + 100) / 100, so 1.2 maps back to 20 and 1.0 to
                // 0.
                seek_bar.setProgress(0.5f, adjustParams?.let { it.contrast * 100f - 100f } ?: 50f)
            }
            8 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0f, adjustParams?.let { 100f * it.highlight } ?: 100f)
            }
            9 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0f, adjustParams?.let { it.shadow * 100f } ?: 0f)
            }
            10 -> {
                seek_bar.visibility = View.VISIBLE
                // Warmth is stored as (progress / 100 + 5) * 1000, so 5500 maps back to 50 and
                // 5000 to 0.
                seek_bar.setProgress(0.5f, adjustParams?.let { (it.warmth / 1000f - 5f) * 100f } ?: 50f)
            }
            11 -> {
                seek_bar.visibility = View.VISIBLE
                // Tint is stored in slider units without conversion.
                seek_bar.setProgress(0.5f, adjustParams?.let { it.tint } ?: 50f)
            }
            12 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0.5f, adjustParams?.let { it.hue / 180f * 100f } ?: 50f)
            }
            13 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0.5f, adjustParams?.let { it.vibrance * 100f } ?: 50f)
            }
            14 -> {
                seek_bar.visibility = View.VISIBLE
                // Saturation is stored as progress / 100 + 1, so 1.3 maps back to 30.
                seek_bar.setProgress(0.5f, adjustParams?.let { (it.saturation - 1f) * 100f } ?: 50f)
            }
            15 -> {
                seek_bar.visibility = View.VISIBLE
                // The vignette slider runs reversed: vignette is (100 - progress) / 100 * 0.75, so
                // 0.75 maps back to 0 and 0 maps back to 100.
                seek_bar.setProgress(0f, adjustParams?.let { 100f - it.vignette / 0.75f * 100f } ?: 100f)
            }
            16 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0.5f, adjustParams?.let { it.sharpen / 4f * 100f } ?: 50f)
            }
            17 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(0f, adjustParams?.let { it.grain * 100f } ?: 0f)
            }
            18 -> {
                seek_bar.visibility = View.VISIBLE
                seek_bar.setProgress(
                    0.5f,
                    adjustParams?.let { (it.structure * 100f - 50f) * 2f - 100f } ?: 50f
                )
            }
            19 -> {
                seek_bar.visibility = View.VISIBLE
                // Depth is stored as progress / 100 * 0.8, so 0.4 maps back to 50.
                seek_bar.setProgress(0f, adjustParams?.let { it.depth / 0.8f * 100f } ?: 0f)
            }
        }
    }

    private fun initAdjustFunList() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_adjust_fun.layoutManager = layoutManager

        adjustFunAdapter = AdjustFunAdapter(R.layout.e_rv_item_adjust_fun, viewModel.getAdjustFunList().toMutableList())
        adjustFunAdapter?.setOnItemClickListener { _, _, position ->
            if (TouchUtil.isFastClick(500)) return@setOnItemClickListener
            adjustFunAdapter?.singleSelect(position, rv_adjust_fun)
            // Stored before the branches so that updateSeekBar below reads the newly chosen item.
            selectedFunIndex = position
            val adjustFunBean = adjustFunAdapter?.getItem(position) ?: return@setOnItemClickListener
            // Item 2 opens the curve editor and item 3 the HSL editor. Every other item returns to
            // the main menu and uses the shared slider.
            when (adjustFunBean.itemType) {
                2 -> {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_adjust,
                        R.string.anal_graffiti_edit,
                        R.string.anal_curve_click
                    )
                    // 曲线调节功能
                    openFunCurve()
                }
                3 -> {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_adjust,
                        R.string.anal_graffiti_edit,
                        R.string.anal_hsl_click
                    )
                    openFunHsl()
                }
                else -> {
                    restoreMainMenu()
                }
            }
            // Runs after the panel switch so the slider, curve view or HSL slider shows the
            // selected item's value.
            updateSeekBar()
        }
        rv_adjust_fun.adapter = adjustFunAdapter
        // The first item starts selected, matching selectedFunIndex 0.
        adjustFunAdapter?.singleSelect(0, rv_adjust_fun)
    }

    private fun initHsl() {
        // Each mode button sets colorMode, marks its own label and value as selected, clears the
        // other two, then reloads the slider for that mode.
        cl_hue.setOnClickListener {
            colorMode = 11
            tv_hue.isSelected = true
            tv_hue_value.isSelected = true
            tv_sat.isSelected = false
            tv_sat_value.isSelected = false
            tv_lum.isSelected = false
            tv_lum_value.isSelected = false
            updateHslSeekBar()
        }
        cl_sat.setOnClickListener {
            colorMode = 12
            tv_sat.isSelected = true
            tv_sat_value.isSelected = true
            tv_lum.isSelected = false
            tv_lum_value.isSelected = false
            tv_hue.isSelected = false
            tv_hue_value.isSelected = false
            updateHslSeekBar()
        }
        cl_lum.setOnClickListener {
            colorMode = 13
            tv_lum.isSelected = true
            tv_lum_value.isSelected = true
            tv_sat.isSelected = false
            tv_sat_value.isSelected = false
            tv_hue.isSelected = false
            tv_hue_value.isSelected = false
            updateHslSeekBar()
        }

        seek_bar_hsl.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(greatSeekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Ignored until adjustParams exists. openFunHsl creates one, so this can only
                // return if the slider moves outside the HSL editor.
                val hslParams = adjustParams?.hslParams ?: return
                // The slider value is stored divided by 200, and updateHslSeekBar multiplies by
                // 200 to read it back: progress 100 is stored as 0.5.
                val value = progress / 200f
                when (colorMode) {
                    // colorMode picks hue, saturation or luminance, and selectedChannel picks
                    // which of the eight fields. A channel outside 0 to 7 writes nothing, but the
                    // filter is still refreshed.
                    11 -> {
                        when (selectedChannel) {
                            0 -> hslParams.hueAdjust1 = value
                            1 -> hslParams.hueAdjust2 = value
                            2 -> hslParams.hueAdjust3 = value
                            3 -> hslParams.hueAdjust4 = value
                            4 -> hslParams.hueAdjust5 = value
                            5 -> hslParams.hueAdjust6 = value
                            6 -> hslParams.hueAdjust7 = value
                            7 -> hslParams.hueAdjust8 = value
                        }
                        tv_hue_value.text = progress.toString()
                    }
                    12 -> {
                        when (selectedChannel) {
                            0 -> hslParams.satAdjust1 = value
                            1 -> hslParams.satAdjust2 = value
                            2 -> hslParams.satAdjust3 = value
                            3 -> hslParams.satAdjust4 = value
                            4 -> hslParams.satAdjust5 = value
                            5 -> hslParams.satAdjust6 = value
                            6 -> hslParams.satAdjust7 = value
                            7 -> hslParams.satAdjust8 = value
                        }
                        tv_sat_value.text = progress.toString()
                    }
                    13 -> {
                        when (selectedChannel) {
                            0 -> hslParams.lumAdjust1 = value
                            1 -> hslParams.lumAdjust2 = value
                            2 -> hslParams.lumAdjust3 = value
                            3 -> hslParams.lumAdjust4 = value
                            4 -> hslParams.lumAdjust5 = value
                            5 -> hslParams.lumAdjust6 = value
                            6 -> hslParams.lumAdjust7 = value
                            7 -> hslParams.lumAdjust8 = value
                        }
                        tv_lum_value.text = progress.toString()
                    }
                }
                // Pushes all 24 values, not only the changed one, then asks the GL view to redraw.
                applyHslParams(hslParams)
                glImageView?.requestRender()
            }

            override fun onStartTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }
        })

        // Eight columns, so the eight color channels sit in one row.
        val layoutManager = GridLayoutManager(context, 8)
        rv_color_channel.layoutManager = layoutManager

        colorChannelAdapter =
            ColorChannelAdapter(R.layout.e_rv_item_color_channel, viewModel.getColorChannels().toMutableList())
        // Changing channel reloads the slider background and value for the current mode.
        colorChannelAdapter?.setOnItemClickListener { _, _, position ->
            colorChannelAdapter?.select(position)
            selectedChannel = position
            updateHslSeekBar()
        }
        rv_color_channel.adapter = colorChannelAdapter

        // Deferred with post so the hue button is selected and the slider set up for hue after the
        // current setup has run. The safe call skips it if the view is gone by then.
        cl_hue.post {
            cl_hue?.performClick()
        }
        // Marks the channel in selectedChannel as selected; this is 0 on first setup.
        colorChannelAdapter?.select(selectedChannel)
    }

    private fun initToneCurveView() {
        // Read once here. updateSeekBar calls this method again whenever the curve item is picked,
        // so the callback and the points follow the params current at that moment.
        val curveParams = adjustParams?.curveParams
        // Deferred with post so the points are set once the curve view has had a chance to lay
        // out; nothing happens when there are no params.
        tcv_curve?.post {
            curveParams?.let { params ->
                updateCurveView(params)
            }
        }
        // ToneCurveCallback receives this fragment and the params read above.
        tcv_curve?.onCurveChangedListener = ToneCurveCallback(this, curveParams)
        iv_reset.setOnClickListener {
            // Reset and every channel button ignore taps while a finger is on the curve.
            if (tcv_curve.touching) return@setOnClickListener
            tcv_curve.resetCurve()
        }
        iv_channel_composite.setOnClickListener {
            if (tcv_curve.touching) return@setOnClickListener
            // Channel 0 is the composite curve, 1 red, 2 green and 3 blue. Only the tapped
            // button's selection marker is shown.
            tcv_curve.switchChannel(0)
            iv_channel_composite_select.visibility = View.VISIBLE
            iv_channel_red_select.visibility = View.GONE
            iv_channel_green_select.visibility = View.GONE
            iv_channel_blue_select.visibility = View.GONE
        }
        iv_channel_red.setOnClickListener {
            if (tcv_curve.touching) return@setOnClickListener
            tcv_curve.switchChannel(1)
            iv_channel_composite_select.visibility = View.GONE
            iv_channel_red_select.visibility = View.VISIBLE
            iv_channel_green_select.visibility = View.GONE
            iv_channel_blue_select.visibility = View.GONE
        }
        iv_channel_green.setOnClickListener {
            if (tcv_curve.touching) return@setOnClickListener
            tcv_curve.switchChannel(2)
            iv_channel_composite_select.visibility = View.GONE
            iv_channel_red_select.visibility = View.GONE
            iv_channel_green_select.visibility = View.VISIBLE
            iv_channel_blue_select.visibility = View.GONE
        }
        iv_channel_blue.setOnClickListener {
            if (tcv_curve.touching) return@setOnClickListener
            tcv_curve.switchChannel(3)
            iv_channel_composite_select.visibility = View.GONE
            iv_channel_red_select.visibility = View.GONE
            iv_channel_green_select.visibility = View.GONE
            iv_channel_blue_select.visibility = View.VISIBLE
        }

    }

    private fun initTopView() {
        // Missing arguments give level 0.
        level = arguments?.getInt("level") ?: 0
        when (level) {
            0 -> {
                iv_back.setImageResource(R.drawable.ic_back_0)
            }
            1 -> {
                iv_back.setImageResource(R.drawable.ic_back_2)
            }
        }
        iv_back.setOnClickListener {
            if (isBusy()) return@setOnClickListener
            // Copies the snapshot taken in initAdjustParams back into adjustParams, undoing every
            // edit made on this screen before leaving. Nothing is restored when no params were
            // loaded.
            adjustParams?.let { a ->
                originalAdjustParams?.let { b ->
                    a.set(b)
                }
            }
            // With currentFun 0 this logs the close event and finishes the activity.
            onBackPressed()
        }
        export.setOnClickListener(TopSaveClickListener(this))

        iv_close.setOnClickListener {
            if (isBusy()) return@setOnClickListener
            // In the curve editor (1) and the HSL editor (2), close throws away the edits made
            // since the editor opened and returns to the main list. Otherwise it only returns to
            // the main list.
            when (currentFun) {
                1 -> {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_adjust,
                        R.string.anal_graffiti_edit,
                        R.string.anal_curve_close
                    )
                    // 关闭曲线调节
                    tcv_curve.visibility = View.GONE
                    // The snapshot object itself becomes the live curve params, is pushed to the
                    // filter and redrawn in the curve view. With no snapshot, the current curve
                    // stays.
                    originalCurveParams?.let { c ->
                        adjustParams?.curveParams = c
                        applyCurveParams(c)
                        updateCurveView(c)
                    }
                    glImageView?.requestRender()
                    restoreMainMenu()
                    // Clears the function list's selection for the closed editor.
                    adjustFunAdapter?.unSelect(1)
                }
                2 -> {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_adjust,
                        R.string.anal_graffiti_edit,
                        R.string.anal_hsl_close
                    )
                    // 关闭HSL调节
                    originalHslParams?.let { a ->
                        adjustParams?.hslParams = a
                        // The HSL snapshot replaces the live params and is pushed to the filter,
                        // discarding this session's edits.
                        applyHslParams(a)
                    }
                    glImageView?.requestRender()
                    restoreMainMenu()
                    adjustFunAdapter?.unSelect(2)
                }
                else -> {
                    restoreMainMenu()
                }
            }
        }
        // Done is handled by TopViewClickListener, which receives this fragment.
        iv_done.setOnClickListener(TopViewClickListener(this))

        iv_tutorial.setOnClickListener {
            if (isBusy()) return@setOnClickListener
            // Ignored while busy, like back and close.
            TutorialServiceWrap.showTutorial(parentFragmentManager, "TutorialsHSL")
        }
    }

    internal fun isBusy(): Boolean {
        // Busy means a finger is on the curve or on either slider, or the loading view is showing.
        // Back, close, tutorial and onBackPressed all check it, so a tap cannot switch panels
        // mid-gesture or mid-load. A view that cannot be found counts as not busy.
        return tcv_curve?.touching == true ||
                seek_bar?.touching == true ||
                seek_bar_hsl?.touching == true ||
                view_loading?.visibility == View.VISIBLE
    }

    internal fun restoreMainMenu() {
        // Returns to the main list. It hides the editors' close, done and tutorial buttons and
        // both bottom panels, and shows back, export and the function row. It does not touch the
        // params, so callers restore or commit them first.
        currentFun = 0

        iv_close.visibility = View.GONE
        iv_done.visibility = View.GONE
        iv_back.visibility = View.VISIBLE
        export.visibility = View.VISIBLE

        cl_bottom_curve.visibility = View.GONE
        cl_bottom_hsl.visibility = View.GONE
        tcv_curve.visibility = View.GONE
        cl_adjust_fun.visibility = View.VISIBLE
        iv_tutorial.visibility = View.GONE
    }

    override fun initView(rootView: View) {
        try {
            // This is the bitmap that initGlImageView displays and initAdjustParams averages.
            bitmap = BitmapCache.inputBitmap
            // An unusable input bitmap ends the activity. A usable one is first passed through
            // CutoutBitmapUtil.scaleToLimit.
            val imageSafe = bitmap.isUseful()
            if (imageSafe) {
                bitmap = CutoutBitmapUtil.scaleToLimit(bitmap)
            }
            if (!imageSafe) {
                activity?.finish()
                return
            }

            // Listeners are wired here; the GL view and filters are only created in loadData.
            initTopView()
            initToneCurveView()
            initHsl()

            seek_bar.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(greatSeekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                    // Does nothing without params or before the function list exists. Each item
                    // type converts the slider value into the stored parameter and passes it to
                    // its filter, then the image is redrawn. Items 2 and 3 are not handled because
                    // they have their own editors.
                    val params = adjustParams ?: return
                    val adjustFunBean = adjustFunAdapter?.getItem(selectedFunIndex) ?: return
                    when (adjustFunBean.itemType) {
                        1 -> {
                            params.auto = progress / 100f
                            autoFilter.setMix(params.auto)
                        }
                        4 -> {
                            params.fade = progress / 100f
                            multipleFilter.setFade(params.fade)
                        }
                        5 -> {
                            // Example: progress 50 gives exposure 0.75.
                            params.exposure = progress * 1.5f / 100f
                            multipleFilter.setExposure(params.exposure)
                        }
                        6 -> {
                            params.brightness = progress * 0.2f / 100f
                            multipleFilter.setBrightness(params.brightness)
                        }
                        7 -> {
                            // Example: progress 20 gives contrast 1.2; progress 0 gives 1.0.
                            params.contrast = (progress + 100f) / 100f
                            multipleFilter.setContrast(params.contrast)
                        }
                        8 -> {
                            params.highlight = progress / 100f
                            multipleFilter.setHighlights(params.highlight)
                        }
                        9 -> {
                            params.shadow = progress / 100f
                            multipleFilter.setShadows(params.shadow)
                        }
                        10 -> {
                            // Example: progress 50 gives warmth 5500, and progress 0 gives 5000.
                            params.warmth = (progress / 100f + 5f) * 1000f
                            multipleFilter.setTemperature(params.warmth)
                        }
                        11 -> {
                            params.tint = progress.toFloat()
                            multipleFilter.setTint(params.tint)
                        }
                        12 -> {
                            params.hue = progress / 100f * 180f
                            multipleFilter.setHue(params.hue)
                        }
                        13 -> {
                            params.vibrance = progress / 100f
                            multipleFilter.setVibrance(params.vibrance)
                        }
                        14 -> {
                            params.saturation = progress / 100f + 1f
                            multipleFilter.setSaturation(params.saturation)
                        }
                        15 -> {
                            // Reversed: progress 100 gives 0, and progress 0 gives 0.75.
                            params.vignette = (100f - progress) / 100f * 0.75f
                            multipleFilter.setVignetteStart(params.vignette)
                        }
                        16 -> {
                            params.sharpen = progress / 100f * 4f
                            multipleFilter.setSharpness(params.sharpen)
                        }
                        17 -> {
                            params.grain = progress / 100f
                            multipleFilter.setSize(params.grain)
                        }
                        18 -> {
                            // Example: progress 0 gives (100 / 2 + 50) / 100 = 1.0.
                            params.structure = ((progress + 100f) / 2f + 50f) / 100f
                            multipleFilter.setGamma(params.structure)
                        }
                        19 -> {
                            params.depth = progress / 100f * 0.8f
                            // Depth is the only value sent to the emboss filter instead of the
                            // multi-parameter filter.
                            embossFilter.setIntensity(params.depth)
                        }
                    }
                    glImageView?.requestRender()
                }

                override fun onStartTrackingTouch(greatSeekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(greatSeekBar: GreatSeekBar?) {
                }
            })
            // Starts at auto * 100, or 0 when adjustParams is still null.
            seek_bar.setProgress(adjustParams?.auto?.times(100) ?: 0f)

            initAdjustFunList()

            // Preloads the ad for this placement using this fragment's lifecycleScope, ahead of
            // showRewardedAd.
            this.lifecycleScope.preloadAd("materialunlock_ad_rewarded")

        } catch (throwable: Throwable) {
            // Any failure during setup closes the activity instead of leaving a half-built screen.
            activity?.finish()
        }
    }

    internal fun showRewardedAd() {
        // Shows the rewarded flow with its message and placement ids.
        rewardedLauncher?.launch(
            materialRewardedAdInfoBean(10060).apply {
                message = getString(R.string.vip_lib_watch_one_ad_save_image)
                tips = ""
                rewardedVideoPlacementId = "vip_fun_config_rewarded"
                rewardedInterstitialPlacementId = "vip_fun_config_interstitial"
            },
            ActivityResultCallback<RewardedResultBean> { result ->
                if (result.isVip || result.hasRewarded) {
                    // Becoming VIP or earning the reward commits the HSL edits: the snapshot takes
                    // the current values, so a later close has nothing to undo, and the editor
                    // closes. With neither, the editor stays open with its edits.
                    originalHslParams?.set(adjustParams?.hslParams)
                    restoreMainMenu()
                    adjustFunAdapter?.unSelect(2)
                }
            }
        )
    }

    private fun applyCurveParams(curveParams: CurveParams) {
        // Sets all four channels on every call; the caller must request a render.
        toneCurveFilter.setRedControlPoints(curveParams.redPoints)
        toneCurveFilter.setGreenControlPoints(curveParams.greenPoints)
        toneCurveFilter.setBlueControlPoints(curveParams.bluePoints)
        toneCurveFilter.setRgbCompositeControlPoints(curveParams.compositePoints)
    }

    private fun applyHslParams(hslParams: HslParams) {
        // Channels 0 to 7 in HslParams map to filter slots 1 to 8. The caller must request a
        // render.
        hslFilter.setHue(1, hslParams.hueAdjust1)
        hslFilter.setHue(2, hslParams.hueAdjust2)
        hslFilter.setHue(3, hslParams.hueAdjust3)
        hslFilter.setHue(4, hslParams.hueAdjust4)
        hslFilter.setHue(5, hslParams.hueAdjust5)
        hslFilter.setHue(6, hslParams.hueAdjust6)
        hslFilter.setHue(7, hslParams.hueAdjust7)
        hslFilter.setHue(8, hslParams.hueAdjust8)
        hslFilter.setSat(1, hslParams.satAdjust1)
        hslFilter.setSat(2, hslParams.satAdjust2)
        hslFilter.setSat(3, hslParams.satAdjust3)
        hslFilter.setSat(4, hslParams.satAdjust4)
        hslFilter.setSat(5, hslParams.satAdjust5)
        hslFilter.setSat(6, hslParams.satAdjust6)
        hslFilter.setSat(7, hslParams.satAdjust7)
        hslFilter.setSat(8, hslParams.satAdjust8)
        hslFilter.setLum(1, hslParams.lumAdjust1)
        hslFilter.setLum(2, hslParams.lumAdjust2)
        hslFilter.setLum(3, hslParams.lumAdjust3)
        hslFilter.setLum(4, hslParams.lumAdjust4)
        hslFilter.setLum(5, hslParams.lumAdjust5)
        hslFilter.setLum(6, hslParams.lumAdjust6)
        hslFilter.setLum(7, hslParams.lumAdjust7)
        hslFilter.setLum(8, hslParams.lumAdjust8)
    }

    private fun updateHslSeekBar() {
        // Reads the stored hue, saturation and luminance of selectedChannel in slider units
        // (stored value times 200) and sets the slider background and value for colorMode. The hue
        // background is built from the previous, the current and the next channel color;
        // saturation uses hslColors[8] and the current color; luminance uses a fixed drawable. All
        // three value labels are refreshed at the end.
        val h: Float
        val s: Float
        val l: Float
        when (selectedChannel) {
            0 -> {
                // With no params, all three read 0.
                h = adjustParams?.let { it.hslParams.hueAdjust1 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust1 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust1 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        // Channel 0 wraps around: its neighbors are index 7 and index 1.
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[7], hslColors[0], hslColors[1]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[0]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            1 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust2 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust2 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust2 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[0], hslColors[1], hslColors[2]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[1]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            2 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust3 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust3 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust3 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[1], hslColors[2], hslColors[3]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[2]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            3 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust4 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust4 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust4 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[2], hslColors[3], hslColors[4]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[3]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            4 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust5 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust5 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust5 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[3], hslColors[4], hslColors[5]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[4]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            5 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust6 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust6 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust6 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[4], hslColors[5], hslColors[6]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[5]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            6 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust7 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust7 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust7 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[5], hslColors[6], hslColors[7]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[6]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            7 -> {
                h = adjustParams?.let { it.hslParams.hueAdjust8 * 200f } ?: 0f
                s = adjustParams?.let { it.hslParams.satAdjust8 * 200f } ?: 0f
                l = adjustParams?.let { it.hslParams.lumAdjust8 * 200f } ?: 0f
                when (colorMode) {
                    11 -> {
                        // Channel 7 wraps around: its neighbors are index 6 and index 0.
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[6], hslColors[7], hslColors[0]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(h)
                    }
                    12 -> {
                        seek_bar_hsl.setDefaultBack(
                            BitmapDrawable(
                                resources,
                                BitmapUtil.createGradientBitmap(
                                    320, 10,
                                    intArrayOf(hslColors[8], hslColors[7]), null, 1
                                )
                            )
                        )
                        seek_bar_hsl.setProgress(s)
                    }
                    13 -> {
                        seek_bar_hsl.setDefaultBack(R.drawable.e_shape_rect_gradient_black_white)
                        seek_bar_hsl.setProgress(l)
                    }
                }
            }
            else -> {
                // A channel outside 0 to 7 leaves the slider unchanged and shows 0 in all labels.
                h = 0f
                s = 0f
                l = 0f
            }
        }
        // Labels show the whole part: a stored 0.2512 becomes 50.24 and is shown as 50.
        tv_hue_value.text = h.toInt().toString()
        tv_sat_value.text = s.toInt().toString()
        tv_lum_value.text = l.toInt().toString()
    }

    fun release() {
        // Frees the bitmap's pixels. It must not be drawn or read afterwards, so the field is also
        // cleared.
        bitmap?.recycle()
        bitmap = null
    }

    override fun onDestroyView() {
        // Called before the superclass so the bitmap is freed along with the view.
        release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The GL view pauses and resumes with the fragment. Pause runs before the superclass and
        // resume after it.
        glImageView?.onResume()
    }

    override fun onPause() {
        glImageView?.onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        // Ignored mid-gesture or while loading.
        if (isBusy()) return
        when (currentFun) {
            1 -> {
                // Inside the curve or HSL editor, back behaves like the close button and discards
                // that editor's edits.
                iv_close.performClick()
            }
            2 -> {
                iv_close.performClick()
            }
            else -> {
                // On the main list, logs a close event for the level and finishes the activity; no
                // params are restored here.
                when (level) {
                    0 -> {
                        context?.analysis(
                            R.string.anal_editor,
                            R.string.anal_adjust,
                            R.string.anal_page_close
                        )
                    }
                    1 -> {
                        context?.analysis(
                            R.string.anal_editor,
                            R.string.anal_add,
                            R.string.anal_adjust,
                            R.string.anal_page_close
                        )
                    }
                }
                activity?.finish()
            }
        }
    }

    private fun openFunCurve() {
        // A fresh snapshot of the current curve params is taken each time the editor opens, so
        // close returns to the state at this moment.
        originalCurveParams = CurveParams()
        // Creates params if none were cached, so the editor has an object to write into.
        if (adjustParams == null) {
            adjustParams = AdjustParams()
        }
        originalCurveParams?.set(adjustParams?.curveParams)
        // Marks the curve editor as open; close and back branch on this value.
        currentFun = 1

        iv_close.visibility = View.VISIBLE
        iv_done.visibility = View.VISIBLE
        iv_back.visibility = View.GONE
        export.visibility = View.GONE

        cl_adjust_fun.visibility = View.GONE
        cl_bottom_curve.visibility = View.VISIBLE
        cl_bottom_hsl.visibility = View.GONE

    }

    private fun openFunHsl() {
        // Same snapshot pattern as openFunCurve, for the HSL params.
        originalHslParams = HslParams()
        if (adjustParams == null) {
            adjustParams = AdjustParams()
        }
        originalHslParams?.set(adjustParams?.hslParams)
        currentFun = 2

        iv_close.visibility = View.VISIBLE
        iv_done.visibility = View.VISIBLE
        iv_back.visibility = View.GONE
        export.visibility = View.GONE

        cl_adjust_fun.visibility = View.GONE
        cl_bottom_curve.visibility = View.GONE
        cl_bottom_hsl.visibility = View.VISIBLE
        // Loads the current channel and mode into the HSL slider before the panel is used.
        updateHslSeekBar()

        iv_tutorial.visibility = View.VISIBLE
        // The flag is cleared before the tutorial is shown, so it appears on its own only at the
        // first opening; the tutorial button stays available after that.
        if (SPUtil.getSP("first_show_hsl_tutorial", true)) {
            SPUtil.setSP("first_show_hsl_tutorial", false)
            TutorialServiceWrap.showTutorial(parentFragmentManager, "TutorialsHSL")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; any other result leaves the HSL editor open with its edits.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_HSL_SUB_VIP -> {
                    // Commits the HSL edits and closes the editor, as showRewardedAd does after a
                    // reward.
                    if (BaseContext.getInstance().isVip) { //是VIP
                        originalHslParams?.set(adjustParams?.hslParams)
                        restoreMainMenu()
                        adjustFunAdapter?.unSelect(2)
                    }
                }
                REQUEST_HSL_SUB_VIP_AFTER_SHOW_REWARDED -> {
                    // If the user is not yet VIP after this request, the rewarded ad is offered as
                    // the next way to unlock.
                    if (BaseContext.getInstance().isVip) { //是VIP
                        originalHslParams?.set(adjustParams?.hslParams)
                        restoreMainMenu()
                        adjustFunAdapter?.unSelect(2)
                    } else {
                        //展示激励广告
                        showRewardedAd()
                    }
                }
            }
        }
    }
}
