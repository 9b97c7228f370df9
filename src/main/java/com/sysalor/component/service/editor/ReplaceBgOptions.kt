package com.sysalor.component.service.editor

import java.io.Serializable

/** How the replace-background screen runs, handed to it in the intent (ReplaceBgActivity.EXTRA_REPLACE_BG_OPTIONS). */
data class ReplaceBgOptions(
    var showExitDialog: Boolean = false,
    var clickPos: Int = 0
) : Serializable
