package com.sysalor.quickart.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R

/**
 * A tool's tutorial: its pages in order, each a title (a string resource) and the name of its
 * video; "Got it" closes it. The videos are not shipped, so a page shows its title.
 */
class TutorialsDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(pages: LinkedHashMap<Int, String>): TutorialsDialog {
            return TutorialsDialog().apply {
                arguments = Bundle().apply {
                    putIntArray("titles", pages.keys.toIntArray())
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.dialog_tutorials, container, false)

    override fun initView(rootView: View?) {
        val pages = rootView?.findViewById<LinearLayout>(R.id.ll_pages) ?: return
        arguments?.getIntArray("titles")?.forEach { title ->
            pages.addView(TextView(requireContext()).apply { setText(title) })
        }
        rootView.findViewById<View>(R.id.btn_got_it).setOnClickListener { dismiss() }
    }
}
