/*
 * Holds one process-wide AdjustParams value, null until something assigns it.
 */
package com.sysalor.editor.cache

import com.sysalor.editor.view.editor.params.AdjustParams

object ParamsCache {
    var adjustParams: AdjustParams? = null
}
