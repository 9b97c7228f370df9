/*
 * RxJava subscribe callback for a material download. When the stream is subscribed, it redraws the
 * adapter row at the stored position, so the item refreshes as the download begins.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class DownloadStartConsumer(
    private val adapter: ServiceMaterialAdapter?,
    private val position: Int,
) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        adapter?.notifyItemChanged(position)
    }
}
