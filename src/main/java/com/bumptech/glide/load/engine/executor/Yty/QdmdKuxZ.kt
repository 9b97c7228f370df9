/*
 * Gathers a further set of string literals into a singleton object so callers share them by field
 * name rather than repeating the text. All fields are @JvmField vars, visible to Java as public
 * static fields and open to reassignment by any code, with no check on what is written. The object
 * holds no logic, so nothing depends on the order of access.
 */
package com.bumptech.glide.load.engine.executor.Yty

object QdmdKuxZ {
    @JvmField var DncGUXQVYzMh = "TYPE_FIXED64"
    @JvmField var EfmtPTkEzI = "Limit"
    @JvmField var HCPKTVzxgbwe = "eventCount"
    @JvmField var InMy = "alpha"
    @JvmField var JaacxTvWsRHPu = "dynamite_load"
    @JvmField var KiMiRAH = "java.vm.specification.vendor"
    @JvmField var MTht = "x-amz-wrap-alg"
    @JvmField var MdzgCvJp = "onWindowLayoutChangeListenerAdded"
    @JvmField var NPHEqdfEhHxAGLn = "OPTIONAL_MODULE_CUSTOM_IMAGE_LABELING_INIT"
    @JvmField var NbASIUzw = "onReceive: "
    @JvmField var OAGRtMybe = "Functions.forPredicate("
    @JvmField var ObXYQvtCkEIQWys = "bitrate"
    @JvmField var OiDebgsLH = "Hex string has odd number of characters"
    @JvmField var OuYCwkNpzBz = "Cannot invoke "
    /**
     * The same text is held by ZGPI, gXTVJzjBTPbJaQ and nbqnf, four independent fields in all, so
     * changing one does not change the others.
     */
    @JvmField var PUWT = "<this>"
    @JvmField var PUvaQSCcT = "Null modelType"
    @JvmField var PdRlaeqTDM = "hd"
    @JvmField var QaLlOhV = "unknown"
    @JvmField var QlrxcNTH = "defaultCaptureMode"
    @JvmField var SBkQdSgRs = "internalSdkVersion"
    @JvmField var SoHG = "Missing Stream Header"
    @JvmField var UAAJJDNYXZNMJ = "Id"
    /**
     * Ends with a colon and space so the failing detail can be appended directly.
     */
    @JvmField var WcQHwnbZL = "Unable to marshall request to JSON: "
    @JvmField var YWvI = "It was not possible to update radius and angle to view with id: "
    @JvmField var YuHfNo = "cacheResponse"
    @JvmField var YutLjHhUlIJ = "Cannot create key without ID requirement with parameters with ID requirement"
    @JvmField var Yze = "IS_ENABLED"
    @JvmField var ZGPI = "<this>"
    @JvmField var acZ = "Plaintext"
    @JvmField var bdVJEXIKMwx = "pending_intent"
    @JvmField var bqEhtEjMd = "V_MPEG4/ISO/SP"
    @JvmField var cOaSgnygQMm = "translationX"
    @JvmField var cwGQNZpELbelD = "null cannot be cast to non-null type kotlin.collections.Map<K of kotlin.collections.MapsKt__MapsKt.get, V of kotlin.collections.MapsKt__MapsKt.get>"
    @JvmField var eFxLBbpPeQYOHgo = "LB"
    @JvmField var eceExBhwmMnT = "Unexpected null bundle received!"
    @JvmField var enhQoSs = "No preceding call to #readHistoricalData"
    @JvmField var fFdO = "."
    @JvmField var gXTVJzjBTPbJaQ = "<this>"
    @JvmField var hdpCMPiuDXfVlZc = "uri"
    @JvmField var jtEDUQxODItoQaD = "selector"
    @JvmField var kKpAcrRtn = "nativeSegmentationException"
    @JvmField var kYv = "data"
    @JvmField var lhj = "Sequence contains no element matching the predicate."
    @JvmField var nETGUlKBycT = ""
    @JvmField var nbqnf = "<this>"
    @JvmField var ndZsXXnb = "google.afma.activeView.handleUpdate"
    @JvmField var ngcQmjHTmnkq = "android.intent.action.PROCESS_TEXT"
    @JvmField var oHQaNGwQaz = " content"
    /**
     * A newline followed by four spaces, usable to start an indented continuation line.
     */
    @JvmField var olzxgvUIJUJWuF = "\n    "
    @JvmField var qBIsWIMDUOPVhp = "body"
    @JvmField var rEZpC = "(this Map)"
    @JvmField var sDnNcx = "cookie"
    @JvmField var tzIA = "AdRequest cannot be null."
    /**
     * The MIME wildcard that matches any type and subtype.
     */
    @JvmField var uNDrsRqjFtn = "*/*"
    @JvmField var wIavAZXi = "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.supportsCustomTabs"
    @JvmField var wctqVjO = ".ai"
    /**
     * Escaped dollars keep this as the literal text $this$copyOf instead of a template.
     */
    @JvmField var yvKQ = "\$this\$copyOf"
    @JvmField var zPXwLVngAAApoE = "xul"
    /**
     * Same value as EhRpYas in qFMokxdeNkVHIR, held separately here.
     */
    @JvmField var zbkgJRauaj = "WEB_MESSAGE_ARRAY_BUFFER"
    @JvmField var zjrFxTHnb = "item_category"
}
