// Stand-in for the GL image library's face parameters (com.hilyfux.gles): the values that the face
// controls set, 0..1 each; the two-sided ones rest at 0.5.
package com.hilyfux.gles.params

class FaceParams {
    @set:JvmName("putFilterName")
    var filterName: String = ""
    var filterLevel = 0f
    var blurLevel = 0f
    var colorLevel = 0f
    var redLevel = 0f
    var sharpenLevel = 0f
    var eyeBright = 0f
    var toothWhiten = 0f
    var removePouch = 0f
    var removeNasolabialFolds = 0f
    var thinning = 0f
    var narrow = 0f
    var small = 0f
    var v = 0f
    var bones = 0f
    var lowerJaw = 0f
    var eyeEnlarge = 0f
    var eyeCircle = 0f
    var chin = 0.5f
    var forehead = 0.5f
    var nose = 0f
    var mouth = 0.5f
    var eyeSpace = 0.5f
    var eyeRotate = 0.5f
    var longNose = 0.5f
    var philtrum = 0.5f
    var smile = 0f
    var hairColor1 = FloatArray(4)
    var hairColor2 = FloatArray(4)
    var hairStrength = 0f
    var stickerPath: String = ""

    fun setFilterName(name: String) {
        filterName = name
    }

    fun set(other: FaceParams) {
        filterName = other.filterName; filterLevel = other.filterLevel
        blurLevel = other.blurLevel; colorLevel = other.colorLevel; redLevel = other.redLevel
        sharpenLevel = other.sharpenLevel; eyeBright = other.eyeBright; toothWhiten = other.toothWhiten
        removePouch = other.removePouch; removeNasolabialFolds = other.removeNasolabialFolds
        thinning = other.thinning; narrow = other.narrow; small = other.small; v = other.v
        bones = other.bones; lowerJaw = other.lowerJaw; eyeEnlarge = other.eyeEnlarge
        eyeCircle = other.eyeCircle; chin = other.chin; forehead = other.forehead; nose = other.nose
        mouth = other.mouth; eyeSpace = other.eyeSpace; eyeRotate = other.eyeRotate
        longNose = other.longNose; philtrum = other.philtrum; smile = other.smile
        hairColor1 = other.hairColor1.copyOf(); hairColor2 = other.hairColor2.copyOf()
        hairStrength = other.hairStrength; stickerPath = other.stickerPath
    }

    internal fun shape() = floatArrayOf(
        thinning, narrow, small, v, bones, lowerJaw, eyeEnlarge, eyeCircle, chin, forehead, nose,
        mouth, eyeSpace, eyeRotate, longNose, philtrum, smile
    )
}

/** Whether the hair colour or strength differs from [other]. */
fun FaceParams.hasHairEffect(other: FaceParams): Boolean =
    hairStrength != other.hairStrength || !hairColor1.contentEquals(other.hairColor1) ||
        !hairColor2.contentEquals(other.hairColor2)

/** Whether any face-shape value differs from [other]. */
fun FaceParams.hasShapeEffect(other: FaceParams): Boolean = !shape().contentEquals(other.shape())
