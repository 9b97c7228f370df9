/*
 * Implements TutorialService by showing one of two dialogs. One is an inspiration dialog keyed by
 * a package type string. The other is a tutorials dialog that gets a copied list through its
 * fragment arguments.
 */
package com.sysalor.quickart.service.tutorial

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.TutorialBean
import com.sysalor.component.service.tutorial.TutorialService
import com.sysalor.quickart.ui.dialog.TutorialsDialogNew
import com.sysalor.quickart.ui.dialog.video.LookingForInspirationDialog
import com.google.auto.service.AutoService

@AutoService(TutorialService::class)
class TutorialServiceImpl : TutorialService {
    override fun showTutorial(fragmentManager: FragmentManager, packageTypeApi: String) {
        LookingForInspirationDialog.showDialog(fragmentManager, packageTypeApi)
    }

    override fun showTutorial(fragmentManager: FragmentManager, tutorials: ArrayList<TutorialBean>) {
        // Each bean is rebuilt with every field copied except the sixth constructor argument,
        // which is set to null. This leaves the caller's list and beans untouched. An empty input
        // still shows the dialog with an empty list.
        val tempData = java.util.ArrayList<TutorialBean>()
        tutorials.forEach {
            tempData.add(
                TutorialBean(
                    it.videoTitle,
                    it.videoDesc,
                    it.videoName,
                    it.videoUrl,
                    it.videoLocalPath,
                    null,
                    it.isDownloading,
                    it.isClick
                )
            )
        }
        TutorialsDialogNew().apply {
            arguments = Bundle().apply {
                // The dialog reads these values back by key, so renaming a key here alone breaks
                // the handoff. Auto play is always on when the dialog is opened from here.
                putParcelableArrayList("tutorial_list", tempData)
                putBoolean("auto_play_video", true)
            }
        }.show(fragmentManager)
    }
}
