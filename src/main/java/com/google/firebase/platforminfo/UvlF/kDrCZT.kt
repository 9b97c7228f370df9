/*
 * Groups unrelated string literals as public mutable fields of one object, read directly by name.
 * With @JvmField each field compiles to a public static field, so Java callers skip accessors, and
 * a reassignment by any caller is seen everywhere afterwards. Some fields declare String
 * explicitly and others infer it, with the same resulting type.
 */
package com.google.firebase.platforminfo.UvlF

/**
 * Shared string constants.
 */
object kDrCZT {
    @JvmField var DDrtk = "[DEFAULT]"
    @JvmField var xRnLhRbMxLE = "aero"
    /**
     * The dollar sign is escaped, so the value starts with a literal $ followed by activityName
     * instead of interpolating a variable.
     */
    @JvmField var sdOyVwK = "\$activityName"
    @JvmField var YSK = "this.add(other)"
    @JvmField var EYttCZKIPESjDQ = "android.app.shortcuts"
    @JvmField var wPST = "ArrayBuffer must be non-null"
    @JvmField var yYvoekTE = "creation_timestamp"
    @JvmField var xbSENqwrT = ":"
    @JvmField var ZXZhalnQO = "cached"
    @JvmField var sdDKMXDN = "Cannot set the result of a completed task."
    @JvmField var pjAprPsU = "mCursor="
    @JvmField var SlkwYTVBw = "cognito-sync"
    @JvmField var OBAShdYcNpoam = "guava.concurrent.generate_cancellation_cause"
    @JvmField var jquScuwYAQTyQfE = "com.google.android.gms.location.EXTRA_LOCATION_AVAILABILITY"
    @JvmField var faGeOsLRERu = "defaultValue"
    @JvmField var OBudBAaKhYuhaTm = "EnjoyExifInterface"
    @JvmField var vUtXTHQB = "Failed to get FIS auth token"
    @JvmField var lJWBXAdTMlXXZx = "Failed to sync file output stream"
    @JvmField var QZLcZi = "AssertionError (GSON 2.9.1): "
    @JvmField var RnJGYBhQyx = "The generated IV for dataKey = "
    @JvmField var oZwGoFvoAhhEKK = "highlight"
    /**
     * The two literals are joined at initialization into one string, with a space after the comma.
     */
    @JvmField var xHIHDzSMRRxDpD = ("CustomerUserId not set, " +
            "generate User Invite Link is disabled")
    @JvmField var EWpTwytZM = "loginClient"
    @JvmField var lRrWRi = "Unable to release "

    @JvmField var VOivdyAN = "binding.binaryMessenger"
    @JvmField var VXWgzbocwseKNYw: String = "NO"
    @JvmField var mFNXpzbRYKM: String = "japenstyle"
    @JvmField var nUjGSFjtTfgwwHk: String = "other"
    /**
     * Holds a single %s slot for String.format.
     */
    @JvmField var nhRAYneXVsrwsdJ: String = "Key already present: %s"
    @JvmField var oRQY: String = "proxy"
    @JvmField var fSNueDfiUIDVD: String =
        "Property filter with no ID. Audience definition ignored. appId, audienceId"
    @JvmField var KVX: String = "XksProxyConfiguration"
    @JvmField var KrNWgUp: String = "view is not a child, cannot hide "
    @JvmField var IggahRf: String = ".none."
    @JvmField var FzYuIgcder: String = "The value supplied is null"
    /**
     * Same text as PhotoGalleryConstants.COROUTINE_RESUME_ORDER_ERROR, but the two fields are
     * independent and can diverge if either is reassigned.
     */
    @JvmField var PMidocTH: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var MFy: String = ", music="
    @JvmField var tMjPsiFI: String = "mlkit.quality.aesthetic"
    @JvmField var uxOn: String = "<this>"
}
