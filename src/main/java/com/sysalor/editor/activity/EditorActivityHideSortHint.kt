/*
 * Hides the sort hint five seconds later, switching to the main thread for the view change.
 */
package com.sysalor.editor.activity

import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun EditorActivity.hideSortHintAfterDelay() {
    delay(5000)
    withContext(Dispatchers.Main) {
        // Returns quietly if the view is absent.
        val view = findViewById<AppCompatTextView>(R.id.tv_sort_hint) ?: return@withContext
        view.isVisible = false
    }
}
