/*
 * Turns a share intent into share targets for BottomShareDialog as one step of an Rx chain: apply
 * checks that the dialog still has a context, then queryShares asks the package manager for every
 * activity that matches the intent.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Intent
import com.sysalor.quickart.bean.Share
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * The activities of the installed apps that take the share intent, as share targets.
 */
class ItemMapper(private val dialog: BottomShareDialog) : Function<Intent, ObservableSource<List<Share>>> {
    override fun apply(intent: Intent): ObservableSource<List<Share>> {
        // A null context makes the stream complete without emitting a list.
        val context = dialog.context ?: return Observable.empty()
        return Observable.just(queryShares(context, intent))
    }

    companion object {
        @JvmStatic
        fun queryShares(context: android.content.Context, intent: Intent): List<Share> {
            val pm = context.packageManager
            // Flags 0 means no extra filtering; each match's label is used as both the first and
            // the last Share argument.
            return pm.queryIntentActivities(intent, 0).map {
                val name = it.loadLabel(pm).toString()
                Share(name, it.loadIcon(pm), it.activityInfo.packageName, it.activityInfo.name, name)
            }
        }
    }
}
