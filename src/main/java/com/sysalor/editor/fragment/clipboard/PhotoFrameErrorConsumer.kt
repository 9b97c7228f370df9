/*
 * Handles failed photo-frame loads. With no frames yet, it installs a horizontal footer showing
 * the fail view. Tapping that footer switches it to the loading view, resets load-more and
 * retries. With frames already shown, it only marks load-more as failed. The error is logged in
 * both cases.
 */
package com.sysalor.editor.fragment.clipboard

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.sysalor.common.util.ListUtil
import com.sysalor.editor.R
import io.reactivex.functions.Consumer
import timber.log.Timber

class PhotoFrameErrorConsumer(
    private val fragment: ClipboardFragment
) : Consumer<Throwable> {
    override fun accept(
        t: Throwable?
    ) {
        val adapter = fragment.photoFrameAdapter
        if (ListUtil.isEmpty(adapter?.data)) {
            adapter?.let {
                val loadMoreView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.common_material_load_more_horizontal, null)
                val flLoading: FrameLayout = loadMoreView.findViewById(
                    R.id.fl_loading_layout_load_more)
                val flLoadFail: FrameLayout = loadMoreView.findViewById(
                    R.id.fl_fail_layout_load_more)
                flLoading.visibility = View.GONE
                flLoadFail.visibility = View.VISIBLE
                // The retry reuses photoFramePageNo, so the page that failed is requested again.
                flLoadFail.setOnClickListener {
                    flLoading.visibility = View.VISIBLE
                    flLoadFail.visibility = View.GONE
                    fragment.photoFrameAdapter?.loadMoreModule?.loadMoreComplete()
                    fragment.loadPhotoFrameData(fragment.photoFramePageNo)
                }
                it.setFooterView(loadMoreView, 0, LinearLayout.HORIZONTAL)
            }
        } else {
            fragment.photoFrameAdapter?.loadMoreModule?.loadMoreFail()
        }
        Timber.e(t)
    }
}
