package com.sysalor.quickart.service.jump

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.auto.service.AutoService
import com.sysalor.component.service.jump.JumpService
import com.sysalor.editor.activity.ReplaceBgActivity
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.FestivalWebActivity
import com.sysalor.quickart.ui.dialog.ExitAdDialog
import com.sysalor.quickart.ui.dialog.SubmitCompetitionDialog
import com.sysalor.quickarte.R

/**
 * Registered through AutoService so the service loader can discover this implementation.
 * The exit dialogs are ExitAdDialog, shown under the tag "ExitDialog" that the screens look for:
 * its yes button runs the caller's confirm, its no button the caller's cancel, and it shows the
 * ad cached for the placement, if any.
 */
@AutoService(JumpService::class)
class JumpServiceImpl : JumpService {
    override fun getExitDialog(adPlacement: String, clickListener: () -> Unit, cancelListener: () -> Unit): DialogFragment =
        exitDialog(App.getApp().getString(R.string.exit_tips), false, adPlacement, clickListener, cancelListener)

    override fun showExitDialog(
        fragmentManager: FragmentManager,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        exitDialog(App.getApp().getString(R.string.exit_tips), false, adPlacement, clickListener, cancelListener)
            .show(fragmentManager, "ExitDialog")
    }

    override fun showExitDialog(fragmentManager: FragmentManager, clickListener: () -> Unit, cancelListener: () -> Unit) {
        showExitDialog(fragmentManager, "", clickListener, cancelListener)
    }

    override fun showExitDialog(
        fragmentManager: FragmentManager,
        tips: String,
        hideCancelBtn: Boolean,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
        exitDialog(tips, hideCancelBtn, adPlacement, clickListener, cancelListener).show(fragmentManager, "ExitDialog")
    }

    private fun exitDialog(
        tips: String,
        hideCancelBtn: Boolean,
        adPlacement: String,
        clickListener: () -> Unit,
        cancelListener: () -> Unit
    ) = ExitAdDialog.newInstance(tips, adPlacement, hideCancelBtn).apply {
        yesListener = View.OnClickListener { clickListener() }
        noListener = View.OnClickListener { cancelListener() }
    }

    /** Opens the app's own screen that handles the link, telling it where the click came from. */
    override fun gotoActivityByUri(context: Context, clickPos: Int, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
            .putExtra("intent_click_position", clickPos)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, com.sysalor.common.R.string.device_does_not_support, Toast.LENGTH_SHORT).show()
        }
    }

    override fun jumpReplaceBg(fragment: Fragment, requestCode: Int) {
        ReplaceBgActivity.startActivityForResult(fragment, 10132, null, requestCode)
    }

    override fun openWebActivity(context: Context, title: String, url: String) {
        FestivalWebActivity.start(context, url, title)
    }

    /** The competition entry's submit dialog: its submit button hands on to the editor's Instagram share. */
    override fun showInsSubmitDialog(fragmentManager: FragmentManager, clickListener: () -> Unit) {
        SubmitCompetitionDialog().apply { submitCallback = clickListener }.show(fragmentManager)
    }
}
