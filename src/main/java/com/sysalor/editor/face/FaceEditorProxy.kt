/*
 * FaceEditorProxy turns the face-editor option the user picks, and later slider moves, into calls
 * on the fragment's faceInterface. It also reads the fragment's faceParams back so the slider can
 * be restored. selectItem has to run first, because it stores the current item (and, for hair dye,
 * the chosen colour pair) that onProgressChanged and updateSeekBar read; before that, both do
 * nothing. Slider values reach the engine as progress/100, as 0.5 + progress/200 for two-way
 * items, or doubled for two skin items. updateSeekBar applies the inverse of each formula.
 */
package com.sysalor.editor.face

import android.view.View
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.face.bean.FaceItemBean
import com.sysalor.editor.face.ui.fragment.FaceEditorFragment
import com.hilyfux.gles.params.FaceParams

/**
 * 美容编辑控制逻辑代理类
 */
class FaceEditorProxy(val face: FaceEditorFragment) {
    /**
     * The last item passed to selectItem. While it is null, onProgressChanged matches no branch
     * and updateSeekBar returns at once.
     */
    private var currentItem: FaceItemBean? = null
    /**
     * The two colour arrays from the last hair-dye (type 5) selection, kept so slider moves can
     * resend them with a new strength. It stays null until a type 5 item is chosen and is not
     * cleared when another type is selected.
     */
    private var hairLabs: Pair<FloatArray, FloatArray>? = null

    /**
     * 根据选中的选项执行美容引擎调整
     */
    fun selectItem(item: FaceItemBean) {
        // Stored before the branch so that any selected item, even one no branch below handles,
        // becomes the target of later slider moves and seekbar restores.
        currentItem = item
        when (item.itemType) {
            // 美颜：仅上报点击统计
            2 -> {
                when (item.faceItemType) {
                    // Type 2 selection only reports a click event; the engine level itself changes
                    // only in onProgressChanged. The safe call skips reporting when the fragment
                    // has no context.
                    401 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_smooth, R.string.anal_click)
                    )
                    402 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_whiten, R.string.anal_click)
                    )
                    403 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_rosy, R.string.anal_click)
                    )
                    404 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_sharpen, R.string.anal_click)
                    )
                    405 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_teeth, R.string.anal_click)
                    )
                    406 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_dark_eye, R.string.anal_click)
                    )
                    407 -> face.context?.analysis(
                        *intArrayOf(R.string.anal_editor, R.string.anal_face, R.string.anal_nasolabial, R.string.anal_click)
                    )
                }
            }
            // 妆容模板 / 美型
            3, 4 -> {
                // applyPreset acts only on codes 102 to 106; any other code of type 3 or 4 passes
                // through it with no engine call.
                applyPreset(item)
            }
            // 染发
            5 -> {
                // The strength comes from the current faceParams, so switching colour keeps the
                // strength the slider already set.
                val strength = face.faceParams.hairStrength
                // Each code maps to two four-element arrays, passed as the first and second
                // arguments of onHairStrengthSelectedLABS. Codes outside 301 to 323 get two
                // all-zero arrays, which are still stored and sent.
                val labs = when (item.faceItemType) {
                    301 -> Pair(floatArrayOf(0.5f, 1.0f, 1.0f, 3.0f), floatArrayOf(0.5f, 0.0f, 0.0f, 3.0f))
                    302 -> Pair(floatArrayOf(1.0f, 0.6f, 0.85f, 4.0f), floatArrayOf(0.0f, 0.5f, 0.5f, 0.0f))
                    303 -> Pair(floatArrayOf(1.0f, 1.0f, 0.15f, 3.0f), floatArrayOf(0.2f, 0.0f, 0.0f, 0.15f))
                    304 -> Pair(floatArrayOf(0.6f, 0.9f, 0.0f, 3.0f), floatArrayOf(0.5f, 1.0f, 0.85f, 3.0f))
                    305 -> Pair(floatArrayOf(1.0f, 0.35f, 0.5f, 3.0f), floatArrayOf(0.3f, 0.7f, 0.0f, 1.6f))
                    306 -> Pair(floatArrayOf(0.82f, 0.58f, 0.65f, 2.6f), floatArrayOf(0.82f, 0.58f, 0.65f, 2.6f))
                    307 -> Pair(floatArrayOf(0.12f, 0.6f, 0.62f, 2.0f), floatArrayOf(0.12f, 0.6f, 0.62f, 2.0f))
                    308 -> Pair(floatArrayOf(0.8f, 0.62f, 0.7f, 2.4f), floatArrayOf(0.8f, 0.62f, 0.7f, 2.4f))
                    309 -> Pair(floatArrayOf(1.0f, 0.6f, 0.6f, 2.4f), floatArrayOf(1.0f, 0.6f, 0.6f, 2.4f))
                    310 -> Pair(floatArrayOf(1.0f, 0.72f, 0.74f, 3.0f), floatArrayOf(1.0f, 0.72f, 0.74f, 3.0f))
                    311 -> Pair(floatArrayOf(0.9f, 0.57f, 0.62f, 2.4f), floatArrayOf(0.9f, 0.57f, 0.62f, 2.4f))
                    312 -> Pair(floatArrayOf(0.84f, 0.8f, 0.65f, 2.4f), floatArrayOf(0.84f, 0.8f, 0.65f, 2.4f))
                    313 -> Pair(floatArrayOf(1.0f, 1.0f, 0.82f, 3.0f), floatArrayOf(1.0f, 1.0f, 0.82f, 3.0f))
                    314 -> Pair(floatArrayOf(86.0f, 3.0f, 85.0f, 3.0f), floatArrayOf(86.0f, 3.0f, 85.0f, 3.0f))
                    315 -> Pair(floatArrayOf(100.0f, 40.0f, 68.0f, 3.0f), floatArrayOf(100.0f, 40.0f, 68.0f, 3.0f))
                    316 -> Pair(floatArrayOf(64.0f, 40.0f, 68.0f, 3.0f), floatArrayOf(64.0f, 40.0f, 68.0f, 3.0f))
                    317 -> Pair(floatArrayOf(62.0f, -46.0f, 10.0f, 3.0f), floatArrayOf(62.0f, -46.0f, 10.0f, 3.0f))
                    318 -> Pair(floatArrayOf(47.0f, -1.0f, -23.0f, 3.0f), floatArrayOf(47.0f, -1.0f, -23.0f, 3.0f))
                    319 -> Pair(floatArrayOf(73.0f, 6.0f, 19.0f, 3.0f), floatArrayOf(73.0f, 6.0f, 19.0f, 3.0f))
                    320 -> Pair(floatArrayOf(55.0f, -15.0f, -42.0f, 3.0f), floatArrayOf(55.0f, -15.0f, -42.0f, 3.0f))
                    321 -> Pair(floatArrayOf(88.0f, -79.0f, 80.0f, 3.0f), floatArrayOf(88.0f, -79.0f, 80.0f, 3.0f))
                    322 -> Pair(floatArrayOf(100.0f, 43.0f, 59.0f, 3.0f), floatArrayOf(100.0f, 43.0f, 59.0f, 3.0f))
                    323 -> Pair(floatArrayOf(45.0f, 69.0f, -27.0f, 3.0f), floatArrayOf(45.0f, 69.0f, -27.0f, 3.0f))
                    else -> Pair(floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f), floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f))
                }
                // Saved before sending so that onProgressChanged can reapply the same pair when
                // only the strength changes.
                hairLabs = labs
                face.faceInterface?.onHairStrengthSelectedLABS(labs.first, labs.second, strength)
            }
        }
    }

    /**
     * 根据进度调整当前选项
     *
     * @param progress 进度条刻度值
     */
    fun onProgressChanged(progress: Int) {
        // Dispatch uses the stored item's type. Type 3, unknown types and a null item fall through
        // with no call.
        when (currentItem?.itemType) {
            2 -> {
                when (currentItem?.faceItemType) {
                    // 前三特效 (模糊、美白、红润)
                    401 -> face.faceInterface?.onBlurLevelSelected(progress / 100f)
                    // Whitening and rosiness use a doubled scale: progress 50 gives 1.0 and 100
                    // gives 2.0. updateSeekBar divides by 2 to undo this.
                    402 -> face.faceInterface?.onColorLevelSelected(progress / 100f * 2f)
                    403 -> face.faceInterface?.onRedLevelSelected(progress / 100f * 2f)
                    // 后四特效 (锐化、美牙、去黑眼圈、去法令纹)
                    404 -> face.faceInterface?.onSharpenLevelSelected(progress / 100f)
                    405 -> face.faceInterface?.onToothWhitenSelected(progress / 100f)
                    406 -> face.faceInterface?.setRemovePouchStrength(progress / 100f)
                    407 -> face.faceInterface?.setRemoveNasolabialFoldsStrength(progress / 100f)
                }
            }
            4 -> {
                when (currentItem?.faceItemType) {
                    201 -> face.faceInterface?.onCheekThinningSelected(progress / 100f)
                    202 -> face.faceInterface?.onCheekNarrowSelected(progress / 100f)
                    203 -> face.faceInterface?.onCheekSmallSelected(progress / 100f)
                    204 -> face.faceInterface?.setCheekbonesIntensity(progress / 100f)
                    205 -> face.faceInterface?.setLowerJawIntensity(progress / 100f)
                    206 -> face.faceInterface?.onEyeEnlargeSelected(progress / 100f)
                    207 -> face.faceInterface?.onEyeCircleSelected(progress / 100f)
                    // This is the two-way mapping: progress 0 gives 0.5 (neutral), 100 gives 1.0
                    // and -100 gives 0.0. For example, -50 gives 0.25. Items 209, 211 and 212 to
                    // 215 share it, and updateSeekBar centres their thumb to match.
                    208 -> face.faceInterface?.onIntensityChinSelected(0.5f + progress / 200f)
                    209 -> face.faceInterface?.onIntensityForeheadSelected(0.5f + progress / 200f)
                    210 -> face.faceInterface?.onIntensityNoseSelected(progress / 100f)
                    211 -> face.faceInterface?.onIntensityMouthSelected(0.5f + progress / 200f)
                    212 -> face.faceInterface?.setEyeSpaceIntensity(0.5f + progress / 200f)
                    213 -> face.faceInterface?.setEyeRotateIntensity(0.5f + progress / 200f)
                    214 -> face.faceInterface?.setLongNoseIntensity(0.5f + progress / 200f)
                    215 -> face.faceInterface?.setPhiltrumIntensity(0.5f + progress / 200f)
                    216 -> face.faceInterface?.setSmileIntensity(progress / 100f)
                }
            }
            5 -> {
                hairLabs?.let {
                    // The slider value becomes the dye strength directly, for example 40 gives
                    // 0.4. If no dye colour has been chosen yet, hairLabs is null and nothing is
                    // sent.
                    val strength = progress / 100f
                    face.faceInterface?.onHairStrengthSelectedLABS(it.first, it.second, strength)
                }
            }
        }
    }

    /**
     * 自动根据选择的特效类型恢复 SeekBar 可视状态
     */
    fun updateSeekBar(seekBar: GreatSeekBar) {
        // Without a selected item there is no value to restore, so the seekbar is left untouched.
        val item = currentItem ?: return
        // The slider is hidden for codes 100, 200 and 300, and for the preset codes 102 to 106,
        // which applyPreset applies as a whole. Every other code shows it.
        seekBar.visibility =
            if (item.faceItemType == 300 ||
                item.faceItemType == 200 ||
                item.faceItemType == 100 ||
                item.faceItemType == 102 ||
                item.faceItemType == 103 ||
                item.faceItemType == 104 ||
                item.faceItemType == 105 ||
                item.faceItemType == 106
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // 恢复特效时指定的 0/0.5 位置以匹配效果需求
        seekBar.setThumbRatio(
            when (item.faceItemType) {
                // 双向调节的 7 项：滑块居中
                208,
                209,
                211,
                212,
                213,
                214,
                215 -> 0.5f
                else -> if (AppUtil.isRtl()) {
                    // One-way items anchor the thumb at the start of the reading direction: ratio
                    // 1 in right-to-left layouts and 0 otherwise.
                    1f
                } else {
                    0f
                }
            }
        )
        // The progress is rebuilt by inverting onProgressChanged's formula so the slider shows the
        // engine's current value. For example, colorLevel 1.0 gives 50, and chin 0.75 gives
        // 0.75*200-100 = 50. Type 3 and unknown types show 0.
        seekBar.setProgress(
            when (item.itemType) {
                2 -> {
                    when (item.faceItemType) {
                        401 -> face.faceParams.blurLevel * 100f
                        402 -> face.faceParams.colorLevel * 100f / 2f
                        403 -> face.faceParams.redLevel * 100f / 2f
                        404 -> face.faceParams.sharpenLevel * 100f
                        405 -> face.faceParams.toothWhiten * 100f
                        406 -> face.faceParams.removePouch * 100f
                        407 -> face.faceParams.removeNasolabialFolds * 100f
                        else -> 0f
                    }
                }
                4 -> {
                    when (item.faceItemType) {
                        201 -> face.faceParams.thinning * 100f
                        202 -> face.faceParams.narrow * 100f
                        203 -> face.faceParams.small * 100f
                        204 -> face.faceParams.bones * 100f
                        205 -> face.faceParams.lowerJaw * 100f
                        206 -> face.faceParams.eyeEnlarge * 100f
                        207 -> face.faceParams.eyeCircle * 100f
                        // This inverts 0.5 + progress/200. A stored 0.5 returns progress 0, and
                        // stored values 0 and 1 return -100 and 100.
                        208 -> face.faceParams.chin * 200f - 100f
                        209 -> face.faceParams.forehead * 200f - 100f
                        210 -> face.faceParams.nose * 100f
                        211 -> face.faceParams.mouth * 200f - 100f
                        212 -> face.faceParams.eyeSpace * 200f - 100f
                        213 -> face.faceParams.eyeRotate * 200f - 100f
                        214 -> face.faceParams.longNose * 200f - 100f
                        215 -> face.faceParams.philtrum * 200f - 100f
                        216 -> face.faceParams.smile * 100f
                        else -> 0f
                    }
                }
                5 -> {
                    // Reads the same hairStrength field that selectItem uses, so a type 5 slider
                    // reflects the strength last stored in faceParams.
                    face.faceParams.hairStrength * 100f
                }
                else -> 0f
            }
        )
        // bringToFront raises the seekbar in its parent's drawing order, and requestLayout asks
        // for a new layout pass so the new visibility and position take effect.
        seekBar.bringToFront()
        seekBar.requestLayout()
    }

    /**
     * 预设妆容参数调配
     */
    fun applyPreset(item: FaceItemBean) {
        // Each preset builds a fresh FaceParams and hands the whole object to setStyle. Any field
        // not set here keeps whatever a new FaceParams holds, so presets do not carry over earlier
        // slider values. Presets 102, 105 and 106 also name a filter and its filterLevel.
        when(item.faceItemType) {
            102 -> {
                val p = FaceParams().apply {
                    setFilterName("ziran2")
                    filterLevel = 0.4f
                    colorLevel = 0.6f
                    blurLevel = 0.7f
                    v = 0.5f
                    eyeEnlarge = 0.4f
                }
                face.faceInterface?.setStyle(p)
            }
            103 -> {
                val p = FaceParams().apply {
                    colorLevel = 0.7f
                    blurLevel = 0.65f
                    eyeEnlarge = 0.65f
                    thinning = 0.3f
                    small = 0.1f
                }
                face.faceInterface?.setStyle(p)
            }
            104 -> {
                val p = FaceParams().apply {
                    colorLevel = 0.5f
                    blurLevel = 0.6f
                    eyeBright = 0.35f
                    toothWhiten = 0.25f
                    thinning = 0.45f
                    v = 0.08f
                    small = 0.1f
                    eyeEnlarge = 0.3f
                }
                face.faceInterface?.setStyle(p)
            }
            105 -> {
                val p = FaceParams().apply {
                    setFilterName("ziran3")
                    filterLevel = 0.3f
                    colorLevel = 0.4f
                    redLevel = 0.2f
                    blurLevel = 0.6f
                    eyeBright = 0.5f
                    toothWhiten = 0.4f
                    thinning = 0.3f
                    nose = 0.5f
                    eyeEnlarge = 0.25f
                }
                face.faceInterface?.setStyle(p)
            }
            106 -> {
                val p = FaceParams().apply {
                    setFilterName("fennen2")
                    filterLevel = 0.5f
                    colorLevel = 0.6f
                    blurLevel = 0.5f
                    thinning = 0.5f
                    eyeEnlarge = 0.65f
                }
                face.faceInterface?.setStyle(p)
            }
        }
    }
}
