/*
 * Lets the user mark any of five feedback reasons before going to a web feedback screen. Each
 * option layout flips its own selected flag and calls updateOptionSelection, which keeps a count
 * and a list of chosen option numbers and posts the count to LiveData. The observer enables and
 * highlights the commit button only while that count is above zero. Commit logs analytics for the
 * submit click and for each chosen option, dismisses the dialog and opens FeedbackWebActivity;
 * cancel logs its click and dismisses.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.withAnalytics
import com.sysalor.quickart.ui.activity.FeedbackWebActivity
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import com.sysalor.common.R as CommonR
import com.sysalor.quickart.R as AppR

class FeedbackOptionDialog : BaseDialogFragment() {

    /**
     * Kept in step with selectedOptions by updateOptionSelection: each add raises it by one and
     * each remove lowers it by one.
     */
    var selectedCount = 0
    /**
     * Option numbers 1 to 5 in the order they were chosen; remove(option) removes by value, so
     * choosing 2, then 4, then clearing 2 leaves [4].
     */
    private val selectedOptions = arrayListOf<Int>()
    private val selectedCountLiveData = MutableLiveData<Int>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_feedback_option, container, false)
    }

    override fun initView(rootView: View?) {
        // Clears the window's default background so only what the inflated layout draws is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        context?.analysis(
            CommonR.string.anal_rating_star,
            CommonR.string.anal_feedback,
            CommonR.string.anal_page_start
        )
        // Until the first toggle posts a value, this observer is not called and the commit button
        // keeps the state set in its layout; after that a count of 0 disables it and 1 or more
        // enables and selects it.
        selectedCountLiveData.observe(this, Observer<Int> {
            requireView().findViewById<AppCompatTextView>(AppR.id.tv_commit)
                .isEnabled = it > 0
            requireView().findViewById<AppCompatTextView>(AppR.id.tv_commit)
                .isSelected = it > 0
        })

        requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_1)
            .setOnClickListener {
                // The layout's selected flag is flipped first, and updateOptionSelection then
                // reads it to decide whether option 1 is added or removed; the other four options
                // repeat this with their own numbers.
                requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_1)
                    .let { layout ->
                        layout.isSelected = !layout.isSelected
                        updateOptionSelection(layout, 1)
                    }
            }
        requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_2)
            .setOnClickListener {
                requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_2)
                    .let { layout ->
                        layout.isSelected = !layout.isSelected
                        updateOptionSelection(layout, 2)
                    }
            }
        requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_3)
            .setOnClickListener {
                requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_3)
                    .let { layout ->
                        layout.isSelected = !layout.isSelected
                        updateOptionSelection(layout, 3)
                    }
            }
        requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_4)
            .setOnClickListener {
                requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_4)
                    .let { layout ->
                        layout.isSelected = !layout.isSelected
                        updateOptionSelection(layout, 4)
                    }
            }
        requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_5)
            .setOnClickListener {
                requireView().findViewById<ConstraintLayout>(AppR.id.cl_opt_5)
                    .let { layout ->
                        layout.isSelected = !layout.isSelected
                        updateOptionSelection(layout, 5)
                    }
            }
        requireView().findViewById<AppCompatTextView>(AppR.id.tv_commit)
            .setOnClickListener {
                context?.analysis(
                    CommonR.string.anal_rating_star,
                    CommonR.string.anal_feedback,
                    CommonR.string.anal_submit,
                    CommonR.string.anal_click
                )
                // The dialog is dismissed before the remaining work, and the rest of this handler
                // still uses requireContext to log events and start the activity.
                dismissAllowingStateLoss()
                withAnalytics()
                    .setEvent("求好评跳转")
                    .setLabel("用户反馈")
                    .addParams("channel", "googleplay")
                    .apply(requireContext())
                // Sends one event per chosen option in selection order, so choices [3, 1] log
                // submit_3 before submit_1; a number outside 1 to 5 matches no branch and logs
                // nothing.
                selectedOptions.forEach {
                    when (it) {
                        1 -> {
                            context?.analysis(CommonR.string.anal_feedback_submit_1)
                        }
                        2 -> {
                            context?.analysis(CommonR.string.anal_feedback_submit_2)
                        }
                        3 -> {
                            context?.analysis(CommonR.string.anal_feedback_submit_3)
                        }
                        4 -> {
                            context?.analysis(CommonR.string.anal_feedback_submit_4)
                        }
                        5 -> {
                            context?.analysis(CommonR.string.anal_feedback_submit_5)
                        }
                    }
                }
                requireContext().apply {
                    startActivity(Intent(this, FeedbackWebActivity::class.java))
                }
            }
        requireView().findViewById<AppCompatTextView>(AppR.id.tv_cancel)
            .setOnClickListener {
                context?.analysis(
                    CommonR.string.anal_rating_star,
                    CommonR.string.anal_feedback,
                    CommonR.string.anal_cancel,
                    CommonR.string.anal_click
                )
                dismissAllowingStateLoss()
            }
    }

    /**
     * Expects view.isSelected to already hold the new state: true adds the option and raises the
     * count, false removes it and lowers the count. Tapping option 3 twice goes from count 0 to 1
     * to 0 and from list [] to [3] to [].
     */
    private fun updateOptionSelection(view: View, option: Int) {
        if (view.isSelected) {
            selectedCount++
            selectedOptions.add(option)
        } else {
            selectedCount--
            selectedOptions.remove(option)
        }
        // postValue hands the count to the main thread later, and quick toggles can be merged so
        // the observer sees only the last count.
        selectedCountLiveData.postValue(selectedCount)
    }
}
