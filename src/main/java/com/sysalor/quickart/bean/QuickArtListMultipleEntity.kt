/*
 * One list row: a type plus an optional art item or ad view.
 */
package com.sysalor.quickart.bean

import android.view.View

data class QuickArtListMultipleEntity(
    var itemType: Int,
    var quickArtItem: QuickArtItem?,
    var adView: View?
)
