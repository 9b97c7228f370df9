package com.sysalor.component.service.editor.wrap

import android.content.Context
import android.net.Uri
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.editor.EditorService

object EditorServiceImplWrap {
    /** Loaded once; without an implementation registered, the editor doesn't open. */
    private val service: EditorService? by lazy { AutoServiceUtil.load(EditorService::class.java) }

    fun startEditorActivity(context: Context, uri: Uri, finishToHome: Boolean) {
        service?.startEditorActivity(context, uri, finishToHome)
    }
}
