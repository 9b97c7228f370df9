/*
 * Pairs a permission name with an icon and the string resources used to explain it, plus a
 * canCancel flag. The companion object builds the three preset entries for camera, phone state and
 * external storage.
 */
package com.sysalor.quickart.bean

import android.Manifest
import com.sysalor.quickarte.R
import java.io.Serializable

data class PermissionExplainBean(
    var permission: String?,
    var iconResId: Int,
    var title: Int,
    var desc: Int,
    var canCancel: Boolean = false
) :
    Serializable {
    companion object {
        /**
         * The camera and phone state presets both pass canCancel as true.
         */
        fun cameraPermissionBean(): PermissionExplainBean {
            return PermissionExplainBean(Manifest.permission.CAMERA,
                R.drawable.ic_permission_camera,
                com.sysalor.common.R.string.camera_permission,
                com.sysalor.common.R.string.camera_permission_explanation,
                true)
        }

        fun readPhoneStatePermissionBean(): PermissionExplainBean {
            return PermissionExplainBean(Manifest.permission.READ_PHONE_STATE,
                R.drawable.ic_permission_phone,
                com.sysalor.common.R.string.get_phone_state_permission,
                com.sysalor.common.R.string.check_in_permission,
                true)
        }
        /**
         * Leaves canCancel at its default of false, unlike the other two presets.
         */
        fun writeExternalStorageBean(): PermissionExplainBean {
            return PermissionExplainBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.drawable.ic_permission_storage,
                com.sysalor.common.R.string.dialog_23,
                com.sysalor.common.R.string.dialog_24)
        }
    }
}
