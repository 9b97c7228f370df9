package com.sysalor.editor.activity

import com.sysalor.component.service.appimage.NormalSaveMaterialDialogListener

/**
 * A no-op callback, so passing it leaves the listener unchanged.
 */
object ReplaceBgOnCreateListener: Function1<NormalSaveMaterialDialogListener, Unit> {
    override fun invoke(listener: NormalSaveMaterialDialogListener) {
        // The dialog listener needs no extra setup here.
    }
}
