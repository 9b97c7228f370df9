/*
 * Holds five optional callbacks. Each setter function only stores its lambda in the property of
 * the same name, so a builder lambda can set them by calling clickLeftBtnListener with a lambda,
 * and so on. Unset callbacks stay null, and calling a setter again replaces the earlier lambda.
 */
package com.sysalor.component.service.appimage

import android.net.Uri

/** The save-materials dialog's callbacks; the caller sets those it needs, the dialog calls them. */
class NormalSaveMaterialDialogListener {
    var clickLeftBtnListener: (() -> Unit)? = null
    var clickRightBtnListener: (() -> Unit)? = null
    var closeDialogListener: (() -> Unit)? = null
    var cancelDialogListener: (() -> Unit)? = null
    var saveSuccessListener: ((Uri) -> Unit)? = null

    fun clickLeftBtnListener(listener: () -> Unit) {
        clickLeftBtnListener = listener
    }

    fun clickRightBtnListener(listener: () -> Unit) {
        clickRightBtnListener = listener
    }

    fun closeDialogListener(listener: () -> Unit) {
        closeDialogListener = listener
    }

    fun cancelDialogListener(listener: () -> Unit) {
        cancelDialogListener = listener
    }

    fun saveSuccessListener(listener: (Uri) -> Unit) {
        saveSuccessListener = listener
    }
}
