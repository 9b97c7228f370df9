/*
 * Holds a pool of text constants in one singleton object so that other code can read shared
 * literals by field name. Every member is a @JvmField var, so Java sees each one as a public
 * static field with no getter. Any caller can reassign a field, which changes the text every later
 * reader gets. No member refers to another and none runs logic, so no call order applies.
 */
package androidx.viewpager2.adapter.CeWu

object eLUBvNgu {
    @JvmField var AgM = "message"
    @JvmField var AwSaJSAzxoC = "vcd"
    @JvmField var DzfobXOEaXvUt = "audio/eac3"
    @JvmField var EOR = "data"
    @JvmField var GTwgYBeVs = "isModelUpdateEnabled"
    @JvmField var HPBABVcBrVbiRR = "InvalidArnException"
    @JvmField var HVTeYni = "recentlyGrantedPermissions"
    @JvmField var IWvxovBtRJAmx = "CharSource.concat("
    @JvmField var JWbCy = "Starting intent sender with a requestCode requires a FragmentActivity host"
    @JvmField var KtN = "FATAL! Couldn't extract the library from the APK!"
    @JvmField var MibNL = "null cannot be cast to non-null type kotlin.Array<kotlin.String?>"
    @JvmField var MqCGjLvsuK = "Policy"
    @JvmField var NkevJVvvyl = "Expires"
    @JvmField var OpCQJg = "Cannot reset"
    @JvmField var PtRFcnkY = "selector"
    @JvmField var QKOWv = "context"
    /**
     * Same value as tugz below, and SvY equals VvBoCgDafkV; each is a separate field, so
     * reassigning one leaves its twin unchanged.
     */
    @JvmField var SYJzaBksTi = "<this>"
    @JvmField var SvY = "other"
    @JvmField var XrOoy = " parts: "
    @JvmField var TVvDILeK = "mMediaCollection.voiceList[fxIndex + 1]"
    @JvmField var VvBoCgDafkV = "other"
    @JvmField var WKBtNHWjub = ", positionY="
    @JvmField var WWH = "T?"
    @JvmField var WYPURRFOlROKHbl = "maxConcurrency"
    @JvmField var bamT = "kotlin.Array"
    /**
     * Format pattern taking one string and two floating-point arguments; String.format(WxCGXtr,
     * "x", 1.0, 2.0) yields "x is out of range of [1.000000, 2.000000] (too high)".
     */
    @JvmField var WxCGXtr = "%s is out of range of [%f, %f] (too high)"
    @JvmField var XrpixmP = "Couldn't create RTB adapter : "
    @JvmField var YVUHPP = "No factory is available for message type: "
    @JvmField var YivuRq = "Service updating"
    @JvmField var ZMseKsYeT = "purchaseTime"
    @JvmField var aotuOpmgQzqcugT = " (not a valid adapter)."
    @JvmField var cMkhy = "fm"
    @JvmField var cNj = "/"
    @JvmField var dNQv = "PENDING"
    @JvmField var eBVD = "Sqflite"
    @JvmField var fNPUldQVzQ = "target_origin"
    @JvmField var fjVSzFqKsP = "CLOUD_IMAGE_PROPERTIES_CLOSE"
    @JvmField var gNg = "routeDatabase"
    @JvmField var hRNXodA = "LT"
    @JvmField var kAXYvrIbuitzFJj = "uploadId"
    @JvmField var koRTLIIERM = "Date"
    @JvmField var lSZSxH = "G1"
    @JvmField var liqf = "ACTION_PAGE_DOWN"
    @JvmField var mUnSMzCmjga = "MODEL_INFO_DOWNLOAD_UNSUCCESSFUL_HTTP_STATUS"
    @JvmField var npAjBlynM = "_se.tap"
    @JvmField var oLF = "}"
    @JvmField var mdSoJULjtGCHl = "ECC_NIST_P384"
    @JvmField var nCPahrzUlsSLHQR = "androidx.browser.trusted.displaymode.KEY_STICKY"
    @JvmField var rGHW = "Lazy value not initialized yet."
    /**
     * The backslash keeps the dollar signs literal, so the value is the text $this$none rather
     * than a Kotlin string template.
     */
    @JvmField var rUHlzYtmQJs = "\$this\$none"
    @JvmField var teecudwl = "key must be repeating"
    @JvmField var tgAtHEhU = ", facebookErrorType: "
    @JvmField var tugz = "<this>"
    @JvmField var vWOhXsX = "sender_person"
    @JvmField var wdaXKiiwlnv = "ON_DEVICE_BARCODE_CREATE"
    @JvmField var xDHeMQ = "MotionLayout"
    @JvmField var ztzBYLOsE = "Duplicated keys ("
    @JvmField var yzozVbQF = "400"
}
