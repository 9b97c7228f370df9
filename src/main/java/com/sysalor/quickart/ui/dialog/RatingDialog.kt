/*
 * Dialog fragment that shows a five-star rating prompt over a transparent window. initView turns
 * off cancel by back press and outside touch, plays a GIF chosen by layout direction, and logs
 * that the page opened. It also wires each star, the submit label and the close button to a
 * RatingClickListener, which keeps the chosen rating in the rating field.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.AppUtil
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_rating.*

class RatingDialog : BaseDialogFragment() {

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View = inflater.inflate(R.layout.dialog_rating, container)

    // Selected star count, "0" while nothing has been chosen
    var rating = "0"

    // Set by the caller. The listener invokes it only after a five-star submit, passing "5".
    var onRatingSelected: ((rating: String) -> Unit)? = null

    override fun initView(rootView: View?) {
        // Back presses and outside touches do not close the dialog, so it closes through the
        // listener's submit or close branches.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Transparent window background, so that only the layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Right-to-left layouts get the mirrored animation.
        val resId = if (AppUtil.isRtl()) R.drawable.rating_star_rtl else R.drawable.rating_star
        // Loads the resource as an animated GIF, caching it on disk but not in memory, and hands
        // this dialog to PlayAnimListener.
        Glide.with(this)
            .asGif()
            .load(resId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .listener(PlayAnimListener(this))
            .into(iv_anim)

        context?.run {
            analysis(
                com.sysalor.common.R.string.anal_rating_star,
                com.sysalor.common.R.string.anal_rating_select,
                com.sysalor.common.R.string.anal_page_start
            )
        }

        // Indices 0 to 6 must match the branches in RatingClickListener.onClick; changing one here
        // changes what that view does.
        iv_rating_star_1.setOnClickListener(RatingClickListener(0, this))
        iv_rating_star_2.setOnClickListener(RatingClickListener(1, this))
        iv_rating_star_3.setOnClickListener(RatingClickListener(2, this))
        iv_rating_star_4.setOnClickListener(RatingClickListener(3, this))
        iv_rating_star_5.setOnClickListener(RatingClickListener(4, this))
        tv_rating.setOnClickListener(RatingClickListener(5, this))
        iv_close.setOnClickListener(RatingClickListener(6, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
