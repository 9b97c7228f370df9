/*
 * Shows a dialog with a transparent window that switches between a retry state (try_group) and a
 * loading state (group_loading). Tapping retry moves to loading before calling retryListener. The
 * host calls showRetry to go back to the retry state. Tapping close calls closeListener and then
 * dismisses.
 */
package com.sysalor.quickart.ui.dialog.rewardedad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.sysalor.quickarte.R

class ReloadDialog : DialogFragment() {

    var retryListener: (() -> Unit)? = null

    var closeListener: (() -> Unit)? = null

    /**
     * Uses requireView, so calling it before the view is created or after it is destroyed throws
     * IllegalStateException.
     */
    fun showLoading() {
        requireView().findViewById<Group>(R.id.try_group).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_loading).visibility = View.VISIBLE
    }

    /**
     * Uses safe calls, so unlike showLoading it does nothing when the view is absent.
     */
    fun showRetry() {
        view?.findViewById<Group>(R.id.try_group)?.isVisible = true
        view?.findViewById<Group>(R.id.group_loading)?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tapping outside cannot dismiss the dialog. It closes through iv_close, or through the
        // back key, which stays enabled here.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_lib_material_reload_dialog, container, false)
    }

    override fun onDestroyView() {
        retryListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener {
            //loading
            showLoading()
            // The loading group is shown before the listener runs, so the host sees the dialog
            // already in its loading state.
            retryListener?.invoke()
        }
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            closeListener?.invoke()
            dismiss()
        }

    }
}
