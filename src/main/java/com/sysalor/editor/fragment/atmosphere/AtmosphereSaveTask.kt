/*
 * Coroutine body that renders the editor's result into the shared bitmap cache, then, on the main
 * thread, reports success, hides the loading view and closes the host activity.
 */
package com.sysalor.editor.fragment.atmosphere

import android.app.Activity
import android.view.View
import androidx.core.view.isVisible
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AtmosphereSaveTask(val fragment: AtmosphereFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If editorView is null, the cache is set to null and the result is still reported as OK.
        BitmapCache.outputBitmap = fragment.editorView?.save()

        // The activity and view calls below are switched to the main dispatcher because they touch
        // the UI.
        withContext(Dispatchers.Main) {
            fragment.activity?.setResult(Activity.RESULT_OK)
            fragment.view?.findViewById<View>(R.id.view_loading)?.let {
                it.isVisible = false
            }
            fragment.activity?.finish()
        }
    }
}
