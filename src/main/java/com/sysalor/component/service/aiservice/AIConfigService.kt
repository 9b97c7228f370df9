/*
 * Declares UI hooks for cutout features: a switch check, a Boolean display query, and a factory
 * that builds a waiting dialog.
 */
package com.sysalor.component.service.aiservice

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

interface AIConfigService {
    /**
     * The answer arrives through request, not as a return value.
     */
    fun getServiceCutoutSwitch(fragmentManager: FragmentManager, clickPos: Int, request: (Boolean) -> Unit)

    fun needShowCutoutImageSubVip(): Boolean

    fun getCutoutImageWaitDialogInstance(
        clickPos: Int,
        onClickCloseListener: () -> Unit,
        dismissListener: () -> Unit
    ): DialogFragment
}
