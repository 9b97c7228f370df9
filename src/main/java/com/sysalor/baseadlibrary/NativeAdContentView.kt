/*
 * Holds mutable, nullable references to the views of one native ad layout. All default to null, so
 * a layout may set only some, and the media slot must be a ViewGroup.
 */
package com.sysalor.baseadlibrary

import android.view.View
import android.view.ViewGroup
import java.io.Serializable

class NativeAdContentView (
    var contentView: View? = null,
    var iconView: View? = null,
    var titleView: View? = null,
    var titleDescView: View? = null,
    var contentImage: View? = null,
    var callActionView: View? = null,
    var mediaViewContent: ViewGroup? = null,
    var ratingBar: View? = null,
    var advertiserView: View? = null
) : Serializable
