package com.sysalor.common.extensions

import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for one runtime permission and answers through one of three calls: granted (at once when
 * it is held already), denied, or denied for good (the system no longer asks).
 */
fun FragmentActivity.requestPermission(
    permission: String,
    grantedCall: () -> Unit,
    deniedCall: () -> Unit = {},
    foreverDeniedCall: () -> Unit = {}
) {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        grantedCall()
        return
    }
    val request = PermissionRequestFragment()
    request.answer = { granted ->
        when {
            granted -> grantedCall()
            shouldShowRequestPermissionRationale(permission) -> deniedCall()
            else -> foreverDeniedCall()
        }
    }
    supportFragmentManager.beginTransaction().add(request, PermissionRequestFragment.TAG).commitNow()
    request.requestPermissions(arrayOf(permission), PermissionRequestFragment.REQUEST_CODE)
}

/** A fragment without a view that receives the answer to one permission request, then leaves. */
class PermissionRequestFragment : Fragment() {
    var answer: ((Boolean) -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        answer?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        answer = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "permission_request"
        const val REQUEST_CODE = 7301
    }
}
