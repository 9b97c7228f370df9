/*
 * Declares the navigation and dialog operations that a separate implementation provides. These are
 * exit dialogs in several forms, opening an activity from a uri, the replace-background screen, a
 * web page and a submit dialog.
 */
package com.sysalor.component.service.jump

import android.content.Context
import android.net.Uri

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface JumpService {
    /**
     * Builds the exit dialog without showing it, leaving display to the caller, unlike the
     * showExitDialog overloads.
     */
    fun getExitDialog(adPlacement: String, clickListener: () -> Unit, cancelListener: () -> Unit): DialogFragment

    fun showExitDialog(
        fragmentManager: FragmentManager,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    )

    /**
     * Same as the overload above but takes no ad placement.
     */
    fun showExitDialog(
        fragmentManager: FragmentManager,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    )

    /**
     * Adds tip text and the option to hide the cancel button.
     */
    fun showExitDialog(
        fragmentManager: FragmentManager,
        tips: String,
        hideCancelBtn: Boolean,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    )

    fun gotoActivityByUri(context: Context, clickPos: Int, uri: Uri)

    /**
     * Opens the replace-background screen on the picture in the editor's BitmapCache.outputBitmap;
     * its result comes back to [fragment] under [requestCode].
     */
    fun jumpReplaceBg(fragment: Fragment, requestCode: Int)

    fun openWebActivity(context: Context, title: String, url: String)

    fun showInsSubmitDialog(fragmentManager: FragmentManager, clickListener: () -> Unit)
}
