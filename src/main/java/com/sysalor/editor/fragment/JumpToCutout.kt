/*
 * Caches a copy of the editor's first-layer bitmap in BitmapCache. It then starts the cutout
 * activity for a result under REQUEST_CUT_OUT_IMAGE, forwarding any material data found in the
 * host activity's intent.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.constans.ClickPos
import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap
import com.sysalor.editor.cache.BitmapCache

class JumpToCutout(val fragment: EditorHomeFragment) {
    suspend fun execute() {
        // Without an attached activity there is no intent to read, so nothing is cached or
        // launched.
        if (fragment.activity == null) {
            return
        }
        // Unlike the crop jump, this copy runs on the caller's dispatcher.
        BitmapCache.inputBitmap = BitmapUtil.copy(fragment.editorView?.getLayers()?.get(0)?.bitmap)
        // The safe cast turns a missing or differently typed extra into null.
        val materialJumpData = fragment.activity
            ?.intent
            ?.getSerializableExtra("MATERIAL_DATA") as? EditorMaterialJumpData
        EditorServiceImplWrap.startCutoutActivityForResult(
            fragment,
            null,
            ClickPos.CLICK_POS_EDITOR,
            CutoutOptions(
                false,
                false,
                saveDirectory = "DCIM/quickArt/Materials/",
                materialJumpData = materialJumpData
            ),
            EditorHomeFragment.REQUEST_CUT_OUT_IMAGE
        )
    }
}
