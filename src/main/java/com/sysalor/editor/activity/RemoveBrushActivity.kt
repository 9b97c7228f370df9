/*
 * Hosts one RemoveBrushFragment that works on a single image in one of three modes chosen by an
 * integer extra. Callers start it through the companion helpers, which put the image in the intent
 * data and the mode under "intent_remove_fun_type"; the result variants also set
 * "intent_remove_from_editor". onCreate reads those extras and hands them to the fragment.
 * onBackPressed uses the editor flag to choose between leaving at once and leaving through an exit
 * dialog, analytics and an interstitial. Every entry and exit uses the same alpha fade pair.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sysalor.common.analytics.analysis
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.fragment.remove.RemoveBrushFragment

class RemoveBrushActivity : BaseActivity() {

    companion object {
        const val FUN_TYPE_REMOVE_BRUSH = 1
        const val FUN_TYPE_BLEMISH = 2
        const val FUN_TYPE_CLONE_STAMP = 3

        /**
         * This launch sets no editor flag, so a later back press in the screen goes through the
         * exit dialog.
         */
        fun startActivity(activity: Activity, funcType: Int, imageUri: Uri) {
            val intent = Intent(activity, RemoveBrushActivity::class.java)
            intent.data = imageUri
            intent.putExtra("intent_remove_fun_type", funcType)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        fun startActivityForResult(
            activity: Activity,
            functionType: Int,
            imageUri: Uri,
            requestCode: Int
        ) {
            val intent = Intent(activity, RemoveBrushActivity::class.java)
            intent.putExtra("intent_remove_fun_type", functionType)
            intent.putExtra("intent_remove_from_editor", true)
            intent.data = imageUri
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        /**
         * Here the result goes to the fragment, and the fade is skipped when the fragment has no
         * activity.
         */
        fun startActivityForResult(
            fragment: Fragment,
            functionType: Int,
            imageUri: Uri,
            requestCode: Int
        ) {
            val intent = Intent(fragment.context, RemoveBrushActivity::class.java)
            intent.putExtra("intent_remove_fun_type", functionType)
            intent.putExtra("intent_remove_from_editor", true)
            intent.data = imageUri
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    override fun enableShots() = false
    /**
     * The fade is applied after super.finish so closing matches the opening animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    private var imageUri: Uri? = null
    private var fromEditor = false

    private var removeBrushFragment: RemoveBrushFragment? = null

    /**
     * Stays remove-brush when the extra is missing, since onCreate passes this value as the
     * default.
     */
    private var funType = FUN_TYPE_REMOVE_BRUSH

    override fun onBackPressed() {
        when {
            fromEditor -> {
                super.onBackPressed()
            }
            else -> {
                // Ask for confirmation before leaving when not opened from the editor
                JumpServiceImplWrap.showExitDialog(supportFragmentManager, "Mainfunction_exit_ad", {
                    // For blemish or clone, only the mode event is chosen; for remove-brush or any
                    // other value, a quit-midway event is logged first if the fragment reports
                    // progress.
                    val analRemove = when (funType) {
                        FUN_TYPE_BLEMISH -> R.string.anal_blemish
                        FUN_TYPE_CLONE_STAMP -> R.string.anal_clone
                        else -> {
                            removeBrushFragment?.let {
                                if(it.progressing()) {
                                    this@RemoveBrushActivity.analysis(R.string.anal_remove_object_quits_midway)
                                }
                            }
                            R.string.anal_remove
                        }
                    }

                    analysis(
                        analRemove,
                        R.string.anal_edit_photo,
                        R.string.anal_exit_confirm_button,
                        R.string.anal_click
                    )
                    // The real back navigation runs only inside this callback; the second, empty
                    // lambda given to the dialog does nothing.
                    showInterstitial("back_home", "main_ad", {
                        super.onBackPressed()
                    })
                }, {})


            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_remove_brush)

        funType = intent.getIntExtra("intent_remove_fun_type", FUN_TYPE_REMOVE_BRUSH)
        fromEditor = intent.getBooleanExtra("intent_remove_from_editor", false)
        imageUri = intent?.data
        // After recreation the restored fragment is reused, so a second copy is not placed in the
        // same container.
        removeBrushFragment = supportFragmentManager.findFragmentById(R.id.fl_content) as? RemoveBrushFragment
        if (removeBrushFragment == null) {
            removeBrushFragment = RemoveBrushFragment.newInstance(imageUri, funType, fromEditor)
            supportFragmentManager.beginTransaction().replace(
                R.id.fl_content,
                removeBrushFragment!!,
                null
            ).commit()
        }
    }
}
