/*
 * Connects each FaceInterface callback from the face editor to the fragment's face parameters and
 * GL filter. All the methods follow one two-step pattern: write the matching field of
 * glf.faceParams, then queue a coroutine on the shared single-lane faceDispatcher that calls the
 * filter method of the same name and asks glImageView to redraw. glf.faceParams and
 * glf.glFaceFilter are the only state touched, and faceDispatcher is the only member this class
 * holds besides glf. Any new setting added to FaceInterface needs both steps here for the stored
 * value and the rendered image to match.
 */
package com.sysalor.editor.face.interfaces

import com.sysalor.editor.face.ui.fragment.FaceEditorFragment
import com.hilyfux.gles.face.FaceInterface
import com.hilyfux.gles.params.FaceParams
import kotlinx.coroutines.Dispatchers

/**
 * Forwards each face setting from the editor UI to glf. Every method first records the value in
 * glf.faceParams on the caller's thread, then applies it to glf.glFaceFilter in a coroutine on
 * Dispatchers.IO, one at a time in call order, so faceParams already holds the new value before
 * the filter has applied it, and the filter ends on the last value.
 */
class FaceInterfaceImpl(private val glf: FaceEditorFragment) : FaceInterface {

    /**
     * limitedParallelism(1) gives a view of the IO pool that runs at most one of its tasks at a
     * time, though successive tasks may land on different IO threads. Each FaceInterfaceImpl
     * builds its own view, so updates from two instances are not serialized against each other.
     */
    private val faceDispatcher = Dispatchers.IO.limitedParallelism(1)

    override fun onCheekThinningSelected(value: Float) {
        glf.faceParams.thinning = value
        // Each call launches its own coroutine. They run one after another in call order, so quick
        // successive calls each run their own filter update and render request, the last one last.
        glf.launch(faceDispatcher) {
            // This runs on an IO pool thread rather than the main thread, so every glFaceFilter
            // method called from this class has to accept being invoked off the main thread.
            glf.glFaceFilter.onCheekThinningSelected(value)
            // If glImageView is null by the time the coroutine runs, the filter still holds the
            // new value but this call requests no redraw.
            glf.glImageView?.requestRender()
        }
    }

    /**
     * Example: calls with 0.3 then 0.6 leave faceParams.small at 0.6 at once, while the filter may
     * still hold 0.3 until the second coroutine has run.
     */
    override fun onCheekSmallSelected(value: Float) {
        glf.faceParams.small = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onCheekSmallSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onCheekNarrowSelected(value: Float) {
        glf.faceParams.narrow = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onCheekNarrowSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onIntensityMouthSelected(value: Float) {
        glf.faceParams.mouth = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onIntensityMouthSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onIntensityNoseSelected(value: Float) {
        glf.faceParams.nose = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onIntensityNoseSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onIntensityForeheadSelected(value: Float) {
        glf.faceParams.forehead = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onIntensityForeheadSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onIntensityChinSelected(value: Float) {
        glf.faceParams.chin = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onIntensityChinSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onEyeEnlargeSelected(value: Float) {
        glf.faceParams.eyeEnlarge = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onEyeEnlargeSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onEyeCircleSelected(value: Float) {
        glf.faceParams.eyeCircle = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onEyeCircleSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onToothWhitenSelected(value: Float) {
        glf.faceParams.toothWhiten = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onToothWhitenSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onSharpenLevelSelected(value: Float) {
        glf.faceParams.sharpenLevel = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onSharpenLevelSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onBlurLevelSelected(value: Float) {
        glf.faceParams.blurLevel = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onBlurLevelSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onColorLevelSelected(value: Float) {
        glf.faceParams.colorLevel = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onColorLevelSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onRedLevelSelected(value: Float) {
        glf.faceParams.redLevel = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onRedLevelSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    /**
     * The three faceParams fields are set one after another on the caller's thread, so code
     * reading faceParams between these lines could see the new first colour with the old second
     * colour and strength.
     */
    override fun onHairStrengthSelectedLABS(labs0: FloatArray, labs1: FloatArray, strength: Float) {
        glf.faceParams.hairColor1 = labs0
        glf.faceParams.hairColor2 = labs1
        glf.faceParams.hairStrength = strength

        glf.launch(faceDispatcher) {
            // labs0 and labs1 are the same array objects just stored in faceParams, not copies, so
            // if the caller changes their contents before this coroutine runs, both faceParams and
            // the filter see the changed values.
            glf.glFaceFilter.onHairStrengthSelectedLABS(labs0, labs1, strength)
            glf.glImageView?.requestRender()
        }
    }

    override fun onEyeBrightSelected(value: Float) {
        glf.faceParams.eyeBright = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onEyeBrightSelected(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun onStickerSelected(bundlePath: String) {
        // The path is stored and passed on as given; no check for an empty string or a missing
        // bundle is made here.
        glf.faceParams.stickerPath = bundlePath
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.onStickerSelected(bundlePath)
            glf.glImageView?.requestRender()
        }
    }

    override fun setRemovePouchStrength(value: Float) {
        glf.faceParams.removePouch = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setRemovePouchStrength(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setRemoveNasolabialFoldsStrength(value: Float) {
        glf.faceParams.removeNasolabialFolds = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setRemoveNasolabialFoldsStrength(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setSmileIntensity(value: Float) {
        glf.faceParams.smile = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setSmileIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setCheekbonesIntensity(value: Float) {
        // The value is stored under faceParams.bones, while the filter method is
        // setCheekbonesIntensity; a search by either name alone misses the other.
        glf.faceParams.bones = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setCheekbonesIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setEyeSpaceIntensity(value: Float) {
        glf.faceParams.eyeSpace = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setEyeSpaceIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setEyeRotateIntensity(value: Float) {
        glf.faceParams.eyeRotate = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setEyeRotateIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setLongNoseIntensity(value: Float) {
        glf.faceParams.longNose = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setLongNoseIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setPhiltrumIntensity(value: Float) {
        glf.faceParams.philtrum = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setPhiltrumIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setLowerJawIntensity(value: Float) {
        glf.faceParams.lowerJaw = value
        glf.launch(faceDispatcher) {
            glf.glFaceFilter.setLowerJawIntensity(value)
            glf.glImageView?.requestRender()
        }
    }

    override fun setStyle(params: FaceParams) {
        // Unlike the other methods, which assign single fields, this hands the whole params object
        // to faceParams.set, so what gets recorded depends on that method; glf.faceParams itself
        // keeps pointing at the same object.
        glf.faceParams.set(params)
        glf.launch(faceDispatcher) {
            // The filter reads the caller's params object when the coroutine runs, not
            // glf.faceParams, so changes the caller makes to params in between reach the filter.
            glf.glFaceFilter.setStyle(params)
            glf.glImageView?.requestRender()
        }
    }
}
