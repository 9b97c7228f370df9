/*
 * Holds a fixed pool of string literals as static fields of an open class, reached through its
 * companion object rather than through instances. Nothing in the class reads or combines them.
 * Callers pick a field by name and use its current text, so the values form mutable state shared
 * across the process.
 */
package com.facebook.core.DN

open class KgqsFdRwE {

    companion object {
        @JvmField var PHjOFFuvpHYCbj = "Creating a Fragment requires that this FragmentTransaction was built with FragmentManager.beginTransaction()"
        @JvmField var Njcl = "navy"
        @JvmField var UctUqJSInDHx = "androidx.core.app.EXTRA_CALLING_ACTIVITY"
        @JvmField var tGQ = "UserMessagingPlatform"
        @JvmField var nmFUZiqGxMU = "Default instance must be immutable."
        @JvmField var zlpFqkZTH = "No more elements"
        @JvmField var blVbJKFSe = "call to 'resume' before 'invoke' with coroutine"
        @JvmField var fUHLPvENUnEXabH = "aggregatedOnDeviceFaceMeshLogEvent"
        @JvmField var gbmjRbPJNKwG = "application/json"
        @JvmField var zKZweedlqNyYQ = "zze"
        @JvmField var BiBS = "defaultCaptureMode"
        @JvmField var TkjLIXAFkaXVVv = "cenc"
        @JvmField var MFzYOlTnMEyb = "DAEMON_REQUEST_EXECUTE_ASYNC_FAILED"
        @JvmField var zoDaJudM = "CIPAACDecoder"
        @JvmField var pHsswIJ = "Cannot use Intent.FILL_IN_CATEGORIES unless the category is marked as mutable."
        @JvmField var qQohKh = "logMissingMethod"
        @JvmField var RkZfjzl = "ac3"
        /**
         * The backslash escapes the dollar sign, so the stored text is the literal $firstCompleted
         * rather than a Kotlin string template.
         */
        @JvmField var jFiASQZDTrkwMSR = "\$firstCompleted"
        @JvmField var QjHzKCnmJUGt = "<this>"
        @JvmField var DbfvOSMztYxaJ = "Invalid service endpoint ("
        @JvmField var GOF = ", headers="
        @JvmField var BinnARTrWEMGS = ","
        @JvmField var amjsGeEmWKrRJGV = "  header:"
        @JvmField var hoPh = "]"
        @JvmField var McuUa = "-----END PUBLIC KEY-----"
        @JvmField var kuqJRLThBD = "Can only encode CODE_128, but got "
        /**
         * Carries one %s placeholder, so it expects a single argument when passed to
         * String.format.
         */
        @JvmField var knad = "Invalid padding: %s"
        @JvmField var lhuBCbYJX = "sink"
        @JvmField var idmA = "source2 is null"
        @JvmField var qblhIE = "source5 is null"
        @JvmField var VuQ = "!"
        @JvmField var MrNI = "hasWindowFocus"
        @JvmField var ZobtAjwYgthaf = "draftEntity"
        @JvmField var VUZjvahiMi = "application/x-scte35"
        @JvmField var KiT = "java.util.Collections.list(this)"
        @JvmField var gkP = "Invalid time zone indicator '"
        @JvmField var zeLDMZrcgcgr = "context"
        @JvmField var BTl = "adPlacementId"
        @JvmField var OtIJYGSSGr = "options"
        @JvmField var ImKMdzIxkDNSJp = "reason"
        @JvmField var XvmWTYxZy = "defaultValue"
        @JvmField var IEhbAP = "99"
        @JvmField var jqBzvNYTTu = "The ObservableSource supplied is null"
        @JvmField var IRA = "Shutting down is not allowed."
        @JvmField var gdPeUkpY = "MediaCodecVideoRenderer"
        @JvmField var wOyRClqMv = "valueSelector"
    }
}
