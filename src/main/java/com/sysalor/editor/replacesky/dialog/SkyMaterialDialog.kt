/*
 * Shows the sky material layout as a bottom sheet that does not block the screen behind it. In
 * onStart the window gets no dim and stops intercepting outside touches. Outside taps do not
 * dismiss it, and the back key is passed to the host activity. The peek height comes from a
 * dimension resource.
 */
package com.sysalor.editor.replacesky.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.sysalor.editor.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SkyMaterialDialog : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.e_dialog_sky_material_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setOnShowListener {
        }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setDimAmount(0f)
        // Lets touches outside the sheet reach the windows behind it, so the screen underneath
        // stays usable. Because of the line above, those taps do not cancel the sheet.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Consuming both the down and the up events of the back key stops the dialog from
        // cancelling itself. Only the up event calls onBackPressed, so one press acts once.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) activity?.onBackPressed()
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })
        // Looks up the behaviour on the inflated view's parent.
        val behavior =
            BottomSheetBehavior.from<View>(view?.parent as View)
        behavior.peekHeight = resources.getDimension(R.dimen.y405).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
