package com.sysalor.component.service.editor

import com.sysalor.component.bean.material.EditorMaterialJumpData
import java.io.Serializable

/** How the cutout screen runs, handed to it in the intent (CutoutActivity.EXTRA_CUTOUT_OPTIONS). */
data class CutoutOptions(
    var showExitDialog: Boolean = false,
    var saveImageToInternalDirectory: Boolean = false,
    var saveDirectory: String = "DCIM/quickArt/Materials/",
    var internalDirectory: String = "",
    var materialJumpData: EditorMaterialJumpData? = null
) : Serializable
