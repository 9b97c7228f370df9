package com.sysalor.quickart.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.App
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Answers whether pictures may be saved to the public folders: always from Android 10 (the media
 * store needs no permission), else once the storage permission is granted; a missing permission is
 * asked for and answered false.
 */
fun FragmentActivity.requestStoragePermission(result: (Boolean) -> Unit): Disposable {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    val granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    if (!granted) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), 0)
    }
    result(granted)
    return Disposables.disposed()
}

/** The banner container shows for users without VIP only. */
fun updateAdLayout(adContainer: ViewGroup) {
    adContainer.visibility = if (App.getApp().isVip) View.GONE else View.VISIBLE
}
