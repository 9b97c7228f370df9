/*
 * Implements RemoveBrushService by reading a remote switch and by opening RemoveBrushActivity for
 * a result from an Activity or a Fragment. The launch methods forward the image Uri and request
 * code unchanged and differ only in the integer passed second: 1, 2 or 3.
 */
package com.sysalor.quickart.service.removebrush

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.service.removebrush.RemoveBrushService
import com.sysalor.editor.activity.RemoveBrushActivity
import com.google.auto.service.AutoService
import com.sysalor.quickart.config.AbTestConfig

@AutoService(RemoveBrushService::class)
class RemoveBrushServiceImpl : RemoveBrushService {
    override suspend fun useServiceRetouch(): Boolean {
        // The remote switch; false when the config doesn't hold it.
        return AbTestConfig.instance.isNewStyle("AiqiRetouchSwitch", false)
    }

    override fun startRemoveBrushActivity(activity: Activity, imageUri: Uri) {

    }

    override fun startRemoveBrushActivityForResult(
        activity: Activity,
        imageUri: Uri,
        requestCode: Int
    ) {
        // The Activity and Fragment overloads both pass 1. They differ only in which component
        // starts the activity and receives its result.
        RemoveBrushActivity.startActivityForResult(activity, 1, imageUri, requestCode)
    }

    override fun startRemoveBrushActivityForResult(
        fragment: Fragment,
        imageUri: Uri,
        requestCode: Int
    ) {
        RemoveBrushActivity.startActivityForResult(fragment, 1, imageUri, requestCode)
    }

    override fun startBlemishActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        // Same call as the Fragment overload above, except the integer is 2.
        RemoveBrushActivity.startActivityForResult(fragment, 2, imageUri, requestCode)
    }

    override fun startCloneStampActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        // Same call again, with the integer 3.
        RemoveBrushActivity.startActivityForResult(fragment, 3, imageUri, requestCode)
    }
}
