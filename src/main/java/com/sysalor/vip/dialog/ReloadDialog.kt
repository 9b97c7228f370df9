/*
 * Shows a modal reload prompt with a transparent window background that a tap outside the dialog
 * cannot cancel. Once the view exists, the retry button and the close icon each get a listener
 * tagged with a type code. Retry hides the retry group, shows the loading group, then calls the
 * callback that the host assigned.
 */
package com.sysalor.vip.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.sysalor.vip.R

class ReloadDialog : DialogFragment() {
    /**
     * The type code picks the action: 0 runs retry against the given dialog, and 1 dismisses it.
     */
    class ReloadClickListener(val type: Int, val dialog: ReloadDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    //重试
                    val tryGroup = dialog.requireView().findViewById<Group>(R.id.try_group)
                    tryGroup.visibility = View.GONE
                    val loadingGroup = dialog.requireView().findViewById<Group>(R.id.group_loading)
                    loadingGroup.visibility = View.VISIBLE
                    // If no callback was set, retry only swaps the groups and the loading group
                    // stays shown.
                    dialog.retryCallback?.invoke()
                }
                1 -> {
                    //取消
                    dialog.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The host should assign this before the user can press retry, since it is read at click time.
     */
    var retryCallback: (() -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //点击空白处不可取消
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        //去除DialogFragment自带的背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_lib_material_reload_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are attached here because the view is now created.
        requireView().findViewById<AppCompatButton>(R.id.btn_retry)
            .setOnClickListener(ReloadClickListener(0, this))
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener(ReloadClickListener(1, this))
    }
}
