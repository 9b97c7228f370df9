/*
 * Builds and launches Android share intents for images and text. The image helpers send one Uri as
 * a single EXTRA_STREAM under ACTION_SEND, and switch to ACTION_SEND_MULTIPLE when there are more.
 * The helpers that target a package first call checkAppInstalled, so a missing app ends in a toast
 * and a false result instead of a launch. Every helper except shareToInsStory wraps its intent in
 * an untitled chooser.
 */
package com.sysalor.editor.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.editor.R

object ShareUtil {

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; catching it leaves
     * packageInfo null, so the result is false.
     */
    fun checkAppInstalled(context: Context, packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * Wraps the single Uri in a one-element list and delegates, so the call always takes the
     * single-stream branch below.
     */
    fun isShareToFbOrIns(
        context: Context,
        packageName: String,
        type: String = "image/png",
        imageUri: Uri,
        appName: String
    ) =
        isShareToFbOrIns(context, packageName, type, ArrayList(listOf(imageUri)), appName)

    fun isShareToFbOrIns(
        context: Context,
        packageName: String,
        type: String = "image/png",
        imageUris: ArrayList<Uri>,
        appName: String
    ): Boolean {
        // A missing target app produces a toast whose format string gets appName substituted, and
        // nothing is launched.
        if (!checkAppInstalled(context, packageName)) {
            ToastUtil.shortTop(
                String.format(
                    context.resources.getString(R.string.z108),
                    appName
                )
            )
            return false
        }
        val appUtil = AppUtil
        // Puts '#' followed by this app's name on the clipboard before the share opens.
        appUtil.copyToClipboard(context, "#${appUtil.getAppName(context)}")

        val share = Intent(Intent.ACTION_SEND)
        // Needs at least one Uri: two or more go as an ArrayList under ACTION_SEND_MULTIPLE,
        // exactly one goes as a single stream, and an empty list throws at imageUris[0].
        if (imageUris.size > 1) {
            share.action = Intent.ACTION_SEND_MULTIPLE
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        } else {
            share.putExtra(Intent.EXTRA_STREAM, imageUris[0])
        }
        // The read grant lets the receiving app open the content Uris; NEW_TASK allows starting
        // from a Context that is not an Activity.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.type = type
        // Fixing the package limits the chooser to that one app.
        share.`package` = packageName
        context.startActivity(Intent.createChooser(share, ""))
        return true
    }

    /**
     * Builds the same image intent as isShareToFbOrIns but with no target package and no clipboard
     * step; any failure, including an empty list, is caught and only logged.
     */
    fun shareFromSystem(
        context: Context,
        type: String = "image/*",
        imageUris: ArrayList<Uri>
    ) {
        try {
            val share = Intent(Intent.ACTION_SEND)
            if (imageUris.size > 1) {
                share.action = Intent.ACTION_SEND_MULTIPLE
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            } else {
                share.putExtra(Intent.EXTRA_STREAM, imageUris[0])
            }
            // Assigning flags replaces any earlier ones; the chooser also gets NEW_TASK because it
            // is the intent actually started.
            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            share.type = type
            context.startActivity(Intent.createChooser(share, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shares link as plain text to any app through an untitled chooser.
     */
    fun shareFromSystemText(
        context: Context,
        link: String
    ) {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, link)
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.type = "text/plain"
        context.startActivity(Intent.createChooser(share, ""))
    }

    fun shareToInsStory(context: Context, packageName: String, imageUri: Uri) {
        // Sends the image to the given package with the Uri both as data and as EXTRA_STREAM;
        // there is no chooser and no install check, so isShareToInsStory checks first.
        val intent = Intent("com.instagram.share.ADD_TO_FEED")
        intent.setDataAndType(imageUri, "image/*")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.`package` = packageName
        context.startActivity(intent)
    }

    fun isShareToInsStory(
        context: Context,
        imageUri: Uri,
        packageName: String,
        appName: String
    ): Boolean {
        // When the app is installed, a fixed hashtag goes to the clipboard and a toast is shown
        // before launching; otherwise the toast names appName and appears at the bottom rather
        // than the top.
        if (checkAppInstalled(context, packageName)) {
            AppUtil.copyToClipboard(context, "#QuickArtBattle")
            ToastUtil.shortTop(R.string.a235)
            shareToInsStory(context, packageName, imageUri)
            return true
        } else {
            ToastUtil.shortBottom(
                String.format(
                    context.resources.getString(R.string.z108),
                    appName
                )
            )
            return false
        }
    }

    fun isShareToFbOrInsText(
        context: Context,
        packageName: String,
        link: String
    ): Boolean {
        // Text counterpart of isShareToFbOrIns, limited to packageName; a missing app shows a
        // fixed toast without appName.
        if (checkAppInstalled(context, packageName)) {
            val share = Intent(Intent.ACTION_SEND)
            share.putExtra(Intent.EXTRA_TEXT, link)
            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            share.type = "text/plain"
            share.`package` = packageName
            context.startActivity(Intent.createChooser(share, ""))
            return true
        } else {
            ToastUtil.shortTop(R.string.a114)
            return false
        }
    }
}
