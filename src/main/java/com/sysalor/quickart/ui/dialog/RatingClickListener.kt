/*
 * Handles every click in the rating dialog, with one listener instance per view and index choosing
 * the action. Indices 0 to 4 are the five stars: each stores the star count as a string in the
 * dialog's rating field and redraws the stars, emoji and texts to match. Index 5 is the submit
 * label, which reads that stored rating, logs it and dismisses; index 6 closes. A star must be
 * clicked before submit has any effect, since rating starts at "0" and only the star branches
 * change it.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_rating.*

class RatingClickListener(val index: Int, val target: Any) : View.OnClickListener {
    // target must be a RatingDialog: every branch casts it, so any other object throws
    // ClassCastException on click. An index outside 0 to 6 matches no branch and the click does
    // nothing.
    override fun onClick(view: View) {
        when (index) {
            // The star index is one less than the rating. Index 0 stores "1", selects only star 1
            // and clears stars 2 to 5, so picking a lower star after a higher one deselects the
            // extra stars.
            0 -> {
                (target as RatingDialog).rating = "1"
                (target as RatingDialog).iv_rating_star_1.isSelected = true
                (target as RatingDialog).iv_rating_star_2.isSelected = false
                (target as RatingDialog).iv_rating_star_3.isSelected = false
                (target as RatingDialog).iv_rating_star_4.isSelected = false
                (target as RatingDialog).iv_rating_star_5.isSelected = false
                (target as RatingDialog).tv_rating.isSelected = true
                (target as RatingDialog).iv_emoji.setImageResource(R.drawable.ic_rating_emoji_star_1)
                (target as RatingDialog).tv_desc.setText(com.sysalor.common.R.string.rating_star_1_desc)
                (target as RatingDialog).tv_advise.setText(com.sysalor.common.R.string.rating_star_1_advise)
                (target as RatingDialog).tv_rating.setText(com.sysalor.common.R.string.rating_rating)
            }
            // Each star branch sets all five star states, so the result does not depend on the
            // previous selection.
            1 -> {
                (target as RatingDialog).rating = "2"
                (target as RatingDialog).iv_rating_star_1.isSelected = true
                (target as RatingDialog).iv_rating_star_2.isSelected = true
                (target as RatingDialog).iv_rating_star_3.isSelected = false
                (target as RatingDialog).iv_rating_star_4.isSelected = false
                (target as RatingDialog).iv_rating_star_5.isSelected = false
                (target as RatingDialog).tv_rating.isSelected = true
                (target as RatingDialog).iv_emoji.setImageResource(R.drawable.ic_rating_emoji_star_2)
                (target as RatingDialog).tv_desc.setText(com.sysalor.common.R.string.rating_star_2_desc)
                (target as RatingDialog).tv_advise.setText(com.sysalor.common.R.string.rating_star_2_advise)
                (target as RatingDialog).tv_rating.setText(com.sysalor.common.R.string.rating_rating)
            }
            // Example: index 2 stores "3", selects stars 1 to 3 and clears stars 4 and 5.
            2 -> {
                (target as RatingDialog).rating = "3"
                (target as RatingDialog).iv_rating_star_1.isSelected = true
                (target as RatingDialog).iv_rating_star_2.isSelected = true
                (target as RatingDialog).iv_rating_star_3.isSelected = true
                (target as RatingDialog).iv_rating_star_4.isSelected = false
                (target as RatingDialog).iv_rating_star_5.isSelected = false
                (target as RatingDialog).tv_rating.isSelected = true
                (target as RatingDialog).iv_emoji.setImageResource(R.drawable.ic_rating_emoji_star_3)
                (target as RatingDialog).tv_desc.setText(com.sysalor.common.R.string.rating_star_3_desc)
                (target as RatingDialog).tv_advise.setText(com.sysalor.common.R.string.rating_star_3_advise)
                (target as RatingDialog).tv_rating.setText(com.sysalor.common.R.string.rating_rating)
            }
            // Same pattern for four stars: only star 5 is cleared.
            3 -> {
                (target as RatingDialog).rating = "4"
                (target as RatingDialog).iv_rating_star_1.isSelected = true
                (target as RatingDialog).iv_rating_star_2.isSelected = true
                (target as RatingDialog).iv_rating_star_3.isSelected = true
                (target as RatingDialog).iv_rating_star_4.isSelected = true
                (target as RatingDialog).iv_rating_star_5.isSelected = false
                (target as RatingDialog).tv_rating.isSelected = true
                (target as RatingDialog).iv_emoji.setImageResource(R.drawable.ic_rating_emoji_star_4)
                (target as RatingDialog).tv_desc.setText(com.sysalor.common.R.string.rating_star_4_desc)
                (target as RatingDialog).tv_advise.setText(com.sysalor.common.R.string.rating_star_4_advise)
                (target as RatingDialog).tv_rating.setText(com.sysalor.common.R.string.rating_rating)
            }
            // Five stars differs from the lower ratings only in the submit label text, which gets
            // rating_rating_5_google instead of rating_rating.
            4 -> {
                (target as RatingDialog).rating = "5"
                (target as RatingDialog).iv_rating_star_1.isSelected = true
                (target as RatingDialog).iv_rating_star_2.isSelected = true
                (target as RatingDialog).iv_rating_star_3.isSelected = true
                (target as RatingDialog).iv_rating_star_4.isSelected = true
                (target as RatingDialog).iv_rating_star_5.isSelected = true
                (target as RatingDialog).tv_rating.isSelected = true
                (target as RatingDialog).iv_emoji.setImageResource(R.drawable.ic_rating_emoji_star_5)
                (target as RatingDialog).tv_desc.setText(com.sysalor.common.R.string.rating_star_5_desc)
                (target as RatingDialog).tv_advise.setText(com.sysalor.common.R.string.rating_star_5_advise)
                (target as RatingDialog).tv_rating.setText(com.sysalor.common.R.string.rating_rating_5_google)
            }
            // Submit. If the dialog has no context, nothing in this branch runs and the dialog
            // stays open.
            5 -> {
                (target as RatingDialog).context?.let {
                    // Only "1" to "5" are handled. With the initial "0" no branch matches, so
                    // submitting before choosing a star neither logs nor dismisses.
                    when ((target as RatingDialog).rating) {
                        "1" -> {
                            (target as RatingDialog).context?.run {
                                // Logs the selection with the star count formatted into
                                // anal_rating_star_num. Ratings 1 to 4 then dismiss without
                                // calling onRatingSelected.
                                analysis(
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_select),
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_num, (target as RatingDialog).rating)
                                )
                            }
                            (target as RatingDialog).dismissAllowingStateLoss()
                        }
                        "2" -> {
                            (target as RatingDialog).context?.run {
                                // Same logging as the one-star case, with "2" formatted in.
                                analysis(
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_select),
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_num, (target as RatingDialog).rating)
                                )
                            }
                            (target as RatingDialog).dismissAllowingStateLoss()
                        }
                        "3" -> {
                            (target as RatingDialog).context?.run {
                                // Same logging with "3" formatted in, followed by a plain dismiss.
                                analysis(
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_select),
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_num, (target as RatingDialog).rating)
                                )
                            }
                            (target as RatingDialog).dismissAllowingStateLoss()
                        }
                        "4" -> {
                            (target as RatingDialog).context?.run {
                                // Same logging with "4" formatted in, followed by a plain dismiss.
                                analysis(
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_select),
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_num, (target as RatingDialog).rating)
                                )
                            }
                            (target as RatingDialog).dismissAllowingStateLoss()
                        }
                        "5" -> {
                            (target as RatingDialog).context?.run {
                                // The five-star branch logs the same way, but it is the only
                                // branch that does more than dismiss afterwards.
                                analysis(
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_select),
                                    (target as RatingDialog).getString(com.sysalor.common.R.string.anal_rating_star_num, (target as RatingDialog).rating)
                                )
                            }
                            // Stores five_stars as true through SPUtil. It then passes the rating
                            // to onRatingSelected, if one is set, before dismissing. The callback
                            // is never invoked for fewer stars.
                            SPUtil.setSP("five_stars", true)
                            (target as RatingDialog).onRatingSelected?.invoke((target as RatingDialog).rating)
                            (target as RatingDialog).dismissAllowingStateLoss()
                        }
                    }
                }
            }
            // Close button. The dialog ignores back presses and outside touches, so this branch
            // and a submitted rating are what close it from here.
            6 -> {
                (target as RatingDialog).dismissAllowingStateLoss()
            }
        }
    }
}
