package com.sysalor.component.service.editor

import android.content.Context
import android.net.Uri

/** The layered editor, as the other modules open it. */
interface EditorService {
    fun startEditorActivity(context: Context, uri: Uri, finishToHome: Boolean)
}
