/*
 * Implements EditorService by turning each request into a start of the editor, cutout or
 * replace-background screen. The editor calls pass straight through to EditorActivityObj. The
 * cutout and background calls pack the picture Uri as Intent data and their options as extras,
 * then leave the launch to the target activity's own start method.
 */
package com.sysalor.editor.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.editor.EditorService
import com.sysalor.component.service.editor.ReplaceBgOptions
import com.sysalor.editor.activity.CutoutActivity
import com.sysalor.editor.activity.EditorActivityObj
import com.sysalor.editor.activity.ReplaceBgActivity

/** The editor's screens as the other modules open them (registered in META-INF/services). */
class EditorServiceImpl : EditorService {
    /** finishToHome: the editor was opened for a competition entry and goes home when it is done. */
    override fun startEditorActivity(context: Context, uri: Uri, finishToHome: Boolean) {
        EditorActivityObj.startActivity(context, uri, finishToHome)
    }

    override fun startEditor(context: Context, uri: Uri, materialJumpData: EditorMaterialJumpData?) {
        // Null jump data chooses the overload that takes none.
        if (materialJumpData == null) {
            EditorActivityObj.startActivity(context, uri)
        } else {
            EditorActivityObj.startActivity(context, uri, materialJumpData)
        }
    }

    override fun startCutoutActivityForResult(fragment: Fragment, uri: Uri?, clickPos: Int, options: CutoutOptions, requestCode: Int) {
        // The fragment and requestCode are passed on to CutoutActivity's own start method.
        CutoutActivity.startActivityForResult(fragment, Intent().apply {
            // A null uri leaves the intent without data.
            data = uri
            putExtra(CutoutActivity.EXTRA_CLICK_POS, clickPos)
            putExtra(CutoutActivity.EXTRA_CUTOUT_OPTIONS, options)
        }, requestCode)
    }

    override fun startAddBgActivity(
        activity: Activity,
        uri: Uri?,
        imageResId: Int,
        materialJumpData: EditorMaterialJumpData?,
        options: ReplaceBgOptions
    ) {
        ReplaceBgActivity.startActivity(activity, Intent().apply {
            data = uri
            // A resource id of 0 means no resource extra is added.
            if (imageResId != 0) putExtra(ReplaceBgActivity.EXTRA_IMAGE_RES, imageResId)
            // The jump data is put even when it is null.
            putExtra(ReplaceBgActivity.EXTRA_MATERIAL_REQUEST_DATA, materialJumpData)
            putExtra(ReplaceBgActivity.EXTRA_REPLACE_BG_OPTIONS, options)
        })
    }
}
