/*
 * Passes each editor call straight to the EditorService implementation with the same arguments.
 * The implementation is looked up on the first call and then kept; when none is registered, every
 * method returns without opening anything and without telling the caller.
 */
package com.sysalor.component.service.editor.wrap

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.editor.EditorService
import com.sysalor.component.service.editor.ReplaceBgOptions

object EditorServiceImplWrap {
    /** Loaded once; without an implementation registered, the editor doesn't open. */
    private val service: EditorService? by lazy { AutoServiceUtil.load(EditorService::class.java) }

    fun startEditorActivity(context: Context, uri: Uri, finishToHome: Boolean) {
        service?.startEditorActivity(context, uri, finishToHome)
    }

    fun startEditor(context: Context, uri: Uri, materialJumpData: EditorMaterialJumpData?) {
        service?.startEditor(context, uri, materialJumpData)
    }

    /**
     * uri is nullable here and is passed on as given, so any check for a missing image is left to
     * the implementation; the same holds for startAddBgActivity.
     */
    fun startCutoutActivityForResult(fragment: Fragment, uri: Uri?, clickPos: Int, options: CutoutOptions, requestCode: Int) {
        service?.startCutoutActivityForResult(fragment, uri, clickPos, options, requestCode)
    }

    fun startAddBgActivity(
        activity: Activity,
        uri: Uri?,
        imageResId: Int,
        materialJumpData: EditorMaterialJumpData?,
        options: ReplaceBgOptions
    ) {
        service?.startAddBgActivity(activity, uri, imageResId, materialJumpData, options)
    }
}
