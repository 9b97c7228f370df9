/*
 * RxJava completion callback for a material download. It redraws the adapter row at the stored
 * position; a null adapter makes it a no-op.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import io.reactivex.functions.Action

internal class DownloadFinishAction(
    private val adapter: ServiceMaterialAdapter?,
    private val position: Int,
) : Action {
    override fun run() {
        adapter?.notifyItemChanged(position)
    }
}
