/*
 * Implements the face renderer interface on top of the Statue flags and BundleLoader handles. Both
 * onDrawFrame overloads return the input texture id; the texture-only one first checks that the
 * surface is created and bundles are loaded. setStyle spreads one FaceParams over the per-feature
 * setters. onSurfaceDestroyed clears handles and flags, and face-track listeners sit in a
 * self-locked list.
 */
package com.sysalor.editor.face.renderer

import android.util.Log
import com.sysalor.editor.EditorLib
import com.sysalor.editor.face.bundle.BundleLoader
import com.hilyfux.gles.params.FaceParams

class FaceRenderer(): com.hilyfux.gles.face.FaceRenderer {
    /**
     * Guarded by synchronizing on the list itself in both add and remove.
     */
    private val faceTrackListeners = ArrayList<(Boolean) -> Unit>()
    /**
     * Four floats each, filled by copying, so later edits to the caller's arrays do not change
     * them.
     */
    private var hairColor1 = FloatArray(4)
    private var hairColor2 = FloatArray(4)
    /**
     * Last sticker path sent to BundleLoader, compared in onStickerSelected to skip repeated
     * selections.
     */
    private var currentBundlePath: String = ""

    override fun onSurfaceCreated() {
    }

    override fun onDrawFrame(bytes: ByteArray, photoTexId: Int, photoWidth: Int, photoHeight: Int): Int {
        return photoTexId
    }

    override fun onDrawFrame(photoTexId: Int, photoWidth: Int, photoHeight: Int): Int {
        // Either gate failing hands back the photo texture unchanged.
        if (!Statue.created) return photoTexId
        if (!Statue.loaded) return photoTexId

        return photoTexId
    }

    fun onFilterNameSelected(name: String) {
    }

    fun onFilterLevelSelected(level: Float) {
    }

    override fun onBlurLevelSelected(level: Float) {
    }

    override fun onColorLevelSelected(level: Float) {
    }

    override fun onRedLevelSelected(level: Float) {
    }

    override fun onSharpenLevelSelected(level: Float) {
    }

    override fun onEyeBrightSelected(level: Float) {
    }

    override fun onToothWhitenSelected(level: Float) {
    }

    override fun onCheekThinningSelected(level: Float) {
    }

    override fun onCheekNarrowSelected(level: Float) {
    }

    override fun onCheekSmallSelected(level: Float) {
    }

    fun onCheekVSelected(level: Float) {
    }

    override fun onIntensityNoseSelected(level: Float) {
    }

    override fun onIntensityForeheadSelected(level: Float) {
    }

    override fun onIntensityMouthSelected(level: Float) {
    }

    override fun onIntensityChinSelected(level: Float) {
    }

    override fun onEyeCircleSelected(level: Float) {
    }

    override fun onEyeEnlargeSelected(level: Float) {
    }

    override fun onStickerSelected(bundlePath: String) {
        // Repeated selection of one path is ignored: selecting "a" twice loads once, then "b"
        // loads again.
        if (currentBundlePath != bundlePath) {
            currentBundlePath = bundlePath
            BundleLoader.loadStickerBundle(EditorLib.getContext(), bundlePath)
        }
    }

    override fun onHairStrengthSelectedLABS(
        labs0: FloatArray,
        labs1: FloatArray,
        strength: Float
    ) {
        // Copies exactly four values from each array, so both inputs need at least four elements
        // or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(labs0, 0, hairColor1, 0, 4)
        System.arraycopy(labs1, 0, hairColor2, 0, 4)
    }

    override fun setEyeSpaceIntensity(intensity: Float) {
    }

    override fun setEyeRotateIntensity(intensity: Float) {
    }

    override fun setLongNoseIntensity(intensity: Float) {
    }

    override fun setPhiltrumIntensity(intensity: Float) {
    }

    override fun setSmileIntensity(intensity: Float) {
    }

    override fun setCheekbonesIntensity(intensity: Float) {
    }

    override fun setLowerJawIntensity(intensity: Float) {
    }

    override fun setRemovePouchStrength(intensity: Float) {
    }

    override fun setRemoveNasolabialFoldsStrength(intensity: Float) {
    }

    /**
     * Applies hair colours first, then beauty, face-shape, eye and fine-tune values, and the
     * filter last; each value goes to the same setter that can also be called on its own.
     */
    override fun setStyle(params: FaceParams) {
        onHairStrengthSelectedLABS(
            params.hairColor1,
            params.hairColor2,
            params.hairStrength
        )
        onBlurLevelSelected(params.blurLevel)
        // 设置美颜参数
        onColorLevelSelected(params.colorLevel)
        onRedLevelSelected(params.redLevel)
        onSharpenLevelSelected(params.sharpenLevel)
        onEyeBrightSelected(params.eyeBright)
        onToothWhitenSelected(params.toothWhiten)
        setRemovePouchStrength(params.removePouch)
        setRemoveNasolabialFoldsStrength(params.removeNasolabialFolds)
        //瘦脸
        // 设置瘦脸
        onCheekThinningSelected(params.thinning)
        onCheekNarrowSelected(params.narrow)
        onCheekSmallSelected(params.small)
        setCheekbonesIntensity(params.bones)
        setLowerJawIntensity(params.lowerJaw)
        //大眼
        // 设置大眼
        onEyeEnlargeSelected(params.eyeEnlarge)
        onEyeCircleSelected(params.eyeCircle)
        setEyeSpaceIntensity(params.eyeSpace)
        setEyeRotateIntensity(params.eyeRotate)
        //微调
        // 设置微调参数
        onIntensityChinSelected(params.chin)
        onIntensityForeheadSelected(params.forehead)
        onIntensityNoseSelected(params.nose)
        setLongNoseIntensity(params.longNose)
        onIntensityMouthSelected(params.mouth)
        setPhiltrumIntensity(params.philtrum)
        setSmileIntensity(params.smile)
        // 合成风格
        onFilterNameSelected(params.filterName)
        // 设置组合滤镜强度
        onFilterLevelSelected(params.filterLevel)
    }

    override fun onSurfaceDestroyed() {
        // Teardown runs only when the surface was created and bundles were loaded; in any other
        // state nothing is reset.
        if (Statue.created) {
            if (Statue.loaded) {
                Log.e(Statue.TAG, "onSurfaceDestroyed releaseAllAiModel")

                // With loaded cleared after this, onDrawFrame goes back to returning the input
                // texture.
                BundleLoader.destroyHandles()
                Statue.frameId = 0
                Statue.loaded = false
                Statue.created = false
            }
        }
    }

    override fun onSurfaceRestore() {
        onSurfaceCreated()
    }

    fun addOnFaceTrackListener(listener: (Boolean) -> Unit) {
        synchronized(faceTrackListeners) {
            this.faceTrackListeners.add(listener)
            // A new listener is called with false right away, still holding the list lock.
            listener(false)
        }
    }

    fun removeFaceTrackListener(listener: (Boolean) -> Unit) {
        synchronized(faceTrackListeners) {
            // Removal matches by equality, so pass the same lambda instance that was added.
            this.faceTrackListeners.remove(listener)
        }
    }
}
