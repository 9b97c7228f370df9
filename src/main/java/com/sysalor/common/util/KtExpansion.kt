/*
 * Gathers small Kotlin extensions for Android code: view enable, select, visibility and size
 * helpers, a shared background executor, resource lookups, and shortcuts for text-change listeners
 * and WebView setup. It also has a handler that turns a scoped-storage security exception into a
 * system permission prompt. The functions are independent of one another. The only shared state is
 * IO_EXECUTOR, whose single worker runs queued tasks in submission order.
 */
package com.sysalor.common.util

import android.app.Activity
import com.sysalor.common.BaseContext
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@DimenRes
fun Int.dimenToInt(context: Context): Int {
    // getDimension returns a density-scaled pixel float, and toInt truncates it, so 10.7px becomes
    // 10.
    return context.resources.getDimension(this).toInt()
}

fun isEnabled(isEnabled: Boolean, vararg view: View) {
    for (mView in view) {
        mView.isEnabled = isEnabled
    }
}

fun isSelect(isSelect: Boolean, vararg view: View) {
    for (mView in view) {
        mView.isSelected = isSelect
    }
}

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // False maps to INVISIBLE, so the view keeps its layout space; use isGone to free that
        // space.
        visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        // Setting false always makes the view VISIBLE, even if it was INVISIBLE before.
        visibility = if (value) View.GONE else View.VISIBLE
    }

fun View.postGoneDelayed(gone: Boolean, duration: Long) {
    // Only hiding is delayed by duration milliseconds; showing takes effect at once, so a hide
    // posted earlier can still fire afterwards and hide the view again.
    if (gone) {
        postDelayed({
            visibility = if (gone) View.GONE else View.VISIBLE
        }, duration)
    } else {
        visibility = if (gone) View.GONE else View.VISIBLE
    }

}

/**
 * Runs block with this view after l1 milliseconds on the view's message queue; this overload
 * changes no visibility by itself.
 */
fun <T : View> T.postGoneDelayed(block: (T) -> Unit, l1: Long) {
    postDelayed({
        block(this)
    }, l1)
}

fun View.height(height: Int) {
    // The params are changed in place without requesting a layout, so the new size appears on the
    // next layout pass; layoutParams must already be set.
    layoutParams.height = height
}

fun View.size(size: Int) {
    layoutParams.width = size
    layoutParams.height = size
}

fun View.size(context: Context, @DimenRes width: Int, @DimenRes height: Int) {
    this.layoutParams.width = context.resources.getDimension(width).toInt()
    this.layoutParams.height = context.resources.getDimension(height).toInt()
}

fun View.width(width: Int) {
    layoutParams.width = width
}

/**
 * One worker thread serves the whole process, so tasks run one at a time in the order queued and a
 * slow task delays the rest.
 */
val IO_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()

/**
 * 在io线程中执行
 */
inline fun runOnIoThread(crossinline f: () -> Unit) {
    // crossinline is required because f is called inside another lambda, and it also forbids
    // non-local returns from f.
    IO_EXECUTOR.execute { f() }
}

val Activity.TAG: String
    get() = this::class.java.simpleName

fun Context.toHexString(@ColorRes colorResId: Int): String {
    // The ARGB int is printed without zero padding: opaque red gives ffff0000, but a fully
    // transparent color loses its leading zeros.
    return Integer.toHexString(ContextCompat.getColor(this, colorResId))
}

fun Fragment.androidQRecoverableSecurity(intentSender: IntentSender, requestCode: Int) {
    // No fill-in intent or flags are passed; the result comes back to this fragment's
    // onActivityResult under requestCode.
    startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null)
}

fun Fragment.androidQRecoverableSecurity(exception: Exception, requestCode: Int) {
    // Below Android Q nothing happens, not even the toast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val e = exception as? RecoverableSecurityException
        val intentSender = e?.userAction?.actionIntent?.intentSender

        // An exception that is not recoverable, or that carries no action intent, is shown as a
        // long toast instead.
        if (intentSender == null) {
            Toast.makeText(context, exception.message, Toast.LENGTH_LONG).show()
            return
        }

        startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null)
    }
}


inline fun AppCompatEditText.addTextChangeListener(crossinline textChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only onTextChanged is forwarded; the other two callbacks stay empty.
            textChanged(s, start, before, count)
        }
    })
}

fun WebView.getDefaultSettings() {
    settings.apply {
        javaScriptEnabled = true              // 设置支持 JavaScript
        useWideViewPort = true                // 使用宽视口
        loadWithOverviewMode = true           // 以概览模式加载内容，使其适应 WebView 的显示区域
        displayZoomControls = false           // 不显示缩放控件
        allowFileAccess = false               // 禁止访问文件
        javaScriptCanOpenWindowsAutomatically =
            true    // 允许 JavaScript 打开新的窗口
        loadsImagesAutomatically = true       // 允许自动加载图片
        defaultTextEncodingName = "utf-8"
        domStorageEnabled = true              // 开启 DOM 存储
        setAppCacheEnabled(false)
    }
}

fun Int.resToString(
    context: Context = BaseContext.getInstance().context,
    formatObject: Any? = ""
): String {
    // The default formatObject is an empty string, so calls without it still use the formatting
    // overload; only an explicit null selects the plain getString. The default context comes from
    // BaseContext.
    return if (formatObject != null) {
        context.getString(this, formatObject)
    } else {
        context.getString(this)
    }
}

fun String?.toFile(): File {
    return File(this)
}

fun String?.toUri(): Uri {
    return Uri.fromFile(File(this))
}
