package com.sysalor.quickart.service.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.quickart.ui.activity.GalleryActivity

/** Opens the gallery for a caller and hands back the picture picked there (null when none is). */
class GalleryLauncher(caller: ActivityResultCaller) :
    BaseActivityResultLauncher<GalleryRequestInfo, GalleryImage>(caller, GalleryContract)

/** The gallery as an activity result: the request's position, extras and pictures put at the top. */
object GalleryContract : ActivityResultContract<GalleryRequestInfo, GalleryImage>() {
    override fun createIntent(context: Context, input: GalleryRequestInfo): Intent =
        Intent(context, GalleryActivity::class.java).apply {
            input.extraData?.extras?.let { putExtras(it) }
            putExtra("intent_click_position", input.clickPos)
            putExtra("sysalor.gallery.showSample", input.simpleImage.isNotEmpty())
            putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop", input.simpleImage)
        }

    override fun parseResult(resultCode: Int, intent: Intent?): GalleryImage? =
        if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra("sysalor.gallery.image") else null
}
