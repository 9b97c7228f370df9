/*
 * Top-level helpers for view sizing and state, text input, WebView setup, background work, RxJava
 * disposal, list scrolling, resources, scoped-storage permission prompts and bitmap checks. Apart
 * from IO_EXECUTOR, the single background thread behind runOnIoThread, they hold no state. Several
 * read the app-wide BaseContext for a default context or the VIP flag.
 */
@file:JvmName("ExtensionKt")

package com.sysalor.common.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.BaseContext
import com.sysalor.common.api.NetApi
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Edits the existing layout params in place, so the view must already have them. The new height is
 * used at the next layout pass.
 */
fun View.height(height: Int) {
    val lp = layoutParams
    lp.height = height
}

fun View.width(width: Int) {
    val lp = layoutParams
    lp.width = width
}

/**
 * getDimension returns pixels as a float and toInt truncates it, so 10.7px becomes 10.
 */
fun View.size(context: Context, @DimenRes width: Int, @DimenRes height: Int) {
    layoutParams.width = context.resources.getDimension(width).toInt()
    layoutParams.height = context.resources.getDimension(height).toInt()
}

fun View.size(size: Int) {
    layoutParams.width = size
    layoutParams.height = size
}

/**
 * Only onTextChanged is forwarded. The before and after callbacks do nothing.
 */
fun AppCompatEditText.addTextChangeListener(
        textChanged: ((text: CharSequence?,
                       start: Int,
                       before: Int,
                       count: Int) -> Unit)
) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textChanged(s, start, before, count)
        }
    })
}

/**
 * Resolves this dimension resource id to pixels, truncated toward zero.
 */
@DimenRes
fun Int.dimenToInt(context: Context) = context.resources.getDimension(this).toInt()

/**
 * Enables JavaScript and DOM storage, blocks file access and turns off the app cache.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.getDefaultSettings() {
    settings.apply {

        javaScriptEnabled = true
        //将图片调整到适合webView的大小(自适应屏幕)
        useWideViewPort = true
        loadWithOverviewMode = true
        //隐藏缩放控件
        setDisplayZoomControls(false)
        //本地文件访问权限
        allowFileAccess = false
        javaScriptCanOpenWindowsAutomatically = true
        //自动加载图片
        loadsImagesAutomatically = true
        defaultTextEncodingName = "utf-8"
        //开启 DOM storage API 功能
        domStorageEnabled = true
        //关闭 application Caches 功能
        setAppCacheEnabled(false)
    }
}

fun isEnabled(isEnabled: Boolean, vararg views: View) {
    views.forEach {
        it.isEnabled = isEnabled
    }
}

fun isSelect(isSelect: Boolean, vararg views: View) {
    views.forEach {
        it.isSelected = isSelect
    }
}

/**
 * 获取activity的TAG
 */
val Activity.TAG: String get() = javaClass.simpleName

/**
 * Tasks share one background thread, so they run one at a time in submission order.
 */
fun runOnIoThread(f: () -> Unit) {
    IO_EXECUTOR.execute { f() }
}

private val IO_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()

fun Disposable.toCompositeDisposable(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun HashMap<String, String>.addDefaultConfig() {
    NetApi.addDefaultNetParams(this)
}

fun <T> RecyclerView.addHalfPositionListener(
        adapter: BaseQuickAdapter<T, BaseViewHolder>?,
        halfPositionListener: (position: Int) -> Unit
) {
    // Drops positions outside 0 until the size of the adapter's data. A null adapter or null data
    // gives a size of 0, so nothing is forwarded.
    addHalfPositionListener {
        val size = if (adapter != null && adapter.data != null) adapter.data.size else 0
        if (it < size && it >= 0) {
            halfPositionListener(it)
        }
    }
}

fun RecyclerView.addHalfPositionListener(halfPositionListener: (position: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast fails for a layout manager that is not a LinearLayoutManager or a subclass
            // of it. A null layout manager skips the callback.
            val layoutManager: LinearLayoutManager? =
                    recyclerView.layoutManager as LinearLayoutManager?
            layoutManager?.apply {
                val lastVisibleItem = findLastVisibleItemPosition()
                val firstVisibleItem = findFirstVisibleItemPosition()
                // With items 3 to 10 visible, the middle is 3 + 7 / 2 = 6. When nothing is
                // visible, both positions are -1, which gives -1 and is clamped to 0 below.
                var middlePosition = firstVisibleItem + (lastVisibleItem - firstVisibleItem) / 2
                if (middlePosition < 0) {
                    middlePosition = 0
                }
                // Fires on every scroll callback, so the same position can be reported many times.
                halfPositionListener(middlePosition)
            }
        }
    })
}

/**
 * 延迟执行block
 */
fun <T : View> T.postGoneDelayed(block: T.() -> Unit, duration: Long) {
    // Runs block with the view as its receiver on the view's message queue, after duration
    // milliseconds.
    postDelayed({
        block()
    }, duration)
}

/**
 * 为true时延迟隐藏，否则立即显示
 */
fun View.postGoneDelayed(boolean: Boolean, duration: Long) {
    if (boolean) {
        postDelayed({
            visibility = if (boolean) View.GONE else View.VISIBLE
        }, duration)
    } else {
        visibility = if (boolean) View.GONE else View.VISIBLE
    }
}

/**
 * 移除广告
 */
fun ViewGroup.removeAdView() {
    // Clears and hides the container only when the VIP flag is set. Otherwise the view is left
    // untouched.
    if (BaseContext.getInstance().isVip) {
        removeAllViews()
        visibility = View.GONE
    }
}

fun String?.toFile(): File {
    return File(this)
}

fun String?.toUri(): Uri {
    // Builds a file scheme Uri from the path string.
    return Uri.fromFile(this.toFile())
}

fun Int.resToString(
        context: Context = BaseContext.getInstance().context,
        formatObject: Any? = ""
): String {
    // formatObject defaults to an empty string, so by default the id is formatted with one
    // argument. Pass null to call getString with no arguments.
    return if (formatObject != null) {
        context.getString(this, formatObject)
    } else {
        context.getString(this)
    }
}

fun Context.toHexString(@ColorRes colorResId: Int): String {
    // Writes the ARGB color without leading zeros. 0xFF00FF00 gives ff00ff00, but an alpha of 0x0A
    // gives seven digits, as in a123456 for 0x0A123456.
    return Integer.toHexString(ContextCompat.getColor(this, colorResId))
}

/**
 * Catches and prints every Throwable from block. Because the function is inline, a return inside
 * block returns from the caller.
 */
inline fun tryMethod(block: () -> Unit) {
    try {
        block()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

fun Fragment.androidQRecoverableSecurity(exception: Throwable, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only a RecoverableSecurityException carries a user action. For any other exception,
            // or for one without a sender, the exception's message is shown as a toast. Below Q
            // nothing happens.
            val intentSender = (exception as? RecoverableSecurityException)
                ?.userAction?.actionIntent?.intentSender
            if (intentSender == null) {
                Toast.makeText(context, exception.message, Toast.LENGTH_LONG).show()
                return
            }
            // The user's choice comes back through onActivityResult with requestCode.
            startIntentSenderForResult(
                intentSender,
                requestCode,
                null, 0, 0, 0, null
            )
        }
}

fun Fragment.androidQRecoverableSecurity(intentSender: IntentSender, requestCode: Int) {
    // Launches the given sender directly, with no API level check. The result arrives in
    // onActivityResult with requestCode.
    startIntentSenderForResult(
        intentSender,
        requestCode,
        null, 0, 0, 0, null
    )
}

fun Bitmap?.isUseful(): Boolean {
    // True only for a non-null, unrecycled bitmap that has a positive width and height and a known
    // config.
    return this != null && !this.isRecycled && this.width > 0 && this.height > 0 && this.config != null
}
