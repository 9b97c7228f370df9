/*
 * Forwards navigation and dialog requests to a JumpService implementation that AutoServiceUtil
 * loads once, when this object is first used. Every method goes through a safe call. When no
 * implementation is loaded, the Unit methods do nothing and getExitDialog returns null, so callers
 * that need a result must handle that case.
 */
package com.sysalor.component.service.jump.wrap

import android.content.Context
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.jump.JumpService

object JumpServiceImplWrap {
    private val service = AutoServiceUtil.load(JumpService::class.java)

    fun openWebActivity(context: Context, title: String, url: String) {
        service?.openWebActivity(context, title, url)
    }

    fun jumpReplaceBg(fragment: Fragment, requestCode: Int) {
        service?.jumpReplaceBg(fragment, requestCode)
    }

    /**
     * Delegates to gotoActivityByUri with clickPos and uri passed through unchanged; when no
     * service is loaded, no activity is opened and the caller gets no signal of that.
     */
    fun openActivity(context: Context, clickPos: Int, uri: Uri) {
        service?.gotoActivityByUri(context, clickPos, uri)
    }

    fun showInsSubmitDialog(fragmentManager: FragmentManager, clickListener: () -> Unit) {
        service?.showInsSubmitDialog(fragmentManager, clickListener)
    }

    fun showExitDialog(
        fragmentManager: FragmentManager,
        tips: String,
        hideCancelBtn: Boolean,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        service?.showExitDialog(
            fragmentManager,
            tips,
            hideCancelBtn,
            adPlacement,
            clickListener,
            cancelListener
        )
    }

    /**
     * Unlike the showExitDialog overloads, this takes no FragmentManager and hands the
     * DialogFragment back to the caller. The result is null when no service is loaded.
     */
    fun getExitDialog(
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ): DialogFragment? =
        service?.getExitDialog(adPlacement, clickListener, cancelListener)

    fun showExitDialog(
        fragmentManager: FragmentManager,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        service?.showExitDialog(fragmentManager, adPlacement, clickListener, cancelListener)
    }

    fun showExitDialog(
        fragmentManager: FragmentManager,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        service?.showExitDialog(fragmentManager, clickListener, cancelListener)
    }
}
