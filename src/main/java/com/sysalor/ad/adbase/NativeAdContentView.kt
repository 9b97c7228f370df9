package com.sysalor.ad.adbase

import android.view.View
import android.view.ViewGroup
import java.io.Serializable

/**
 * Every view defaults to null, so a layout sets only the slots it actually contains.
 */
class NativeAdContentView(
    /**
     * Advertising layout
     */
    var contentView:View?=null,

    /**
     * app logo
     */
    var iconView:View?=null,

    /**
     * App title
     */
    var titleView:View?=null,

    /**
     * Title content (advertising copy)
     */
    var titleDescView:View?=null,

    /**
     * Ad image
     */
    var contentImage:View?=null,

    /**
     * Subscribe button
     */
    var callActionView:View?=null,

    /**
     * Ad playback disc
     */
    var mediaViewContent:ViewGroup?=null,

    /**
     * Advertising ratings bar
     */
    var ratingBar:View?=null,

    /**
     * Advertiser
     */
    var advertiserView:View?=null
): Serializable
