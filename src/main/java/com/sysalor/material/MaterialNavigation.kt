/*
 * Gives callers a small fluent starter for the material center: toMaterialCenterActivity hands out
 * a new Navigation, setMaterialOptions replaces its options, and either startForResult passes them
 * with the request code to MaterialCenterActivity.
 */
package com.sysalor.material

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.sysalor.material.ui.activity.MaterialCenterActivity

/** Opens the material center for a result, through MaterialCenterActivity's own starters. */
class MaterialNavigation {

    fun toMaterialCenterActivity(context: Context) = Navigation()

    class Navigation {
        // Without a call to setMaterialOptions, the center opens with the defaults of
        // MaterialOptions.
        private var materialOptions = MaterialOptions()

        fun setMaterialOptions(materialOptions: MaterialOptions) = apply {
            this.materialOptions = materialOptions
        }

        fun startForResult(activity: Activity, requestCode: Int) =
            MaterialCenterActivity.startActivityForResult(activity, materialOptions, requestCode)

        fun startForResult(fragment: Fragment, requestCode: Int) =
            MaterialCenterActivity.startActivityForResult(fragment, materialOptions, requestCode)
    }
}
