/*
 * Declares the entry points other modules use: opening the editor with or without material data,
 * opening the cutout screen for a fragment result, and opening the add-background screen, with
 * CutoutOptions and ReplaceBgOptions carrying each screen's settings.
 */
package com.sysalor.component.service.editor

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.bean.material.EditorMaterialJumpData

/** The layered editor, as the other modules open it. */
interface EditorService {
    fun startEditorActivity(context: Context, uri: Uri, finishToHome: Boolean)

    fun startEditor(context: Context, uri: Uri, materialJumpData: EditorMaterialJumpData?)

    fun startCutoutActivityForResult(fragment: Fragment, uri: Uri?, clickPos: Int, options: CutoutOptions, requestCode: Int)

    fun startAddBgActivity(
        activity: Activity,
        uri: Uri?,
        imageResId: Int,
        materialJumpData: EditorMaterialJumpData?,
        options: ReplaceBgOptions
    )
}
