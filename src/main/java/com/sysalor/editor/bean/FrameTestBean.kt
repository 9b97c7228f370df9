/*
 * Named path entry with a selection flag that starts unselected.
 */
package com.sysalor.editor.bean

data class FrameTestBean(
        var name: String,
        var path: String,
        var isSelect: Boolean = false
)
