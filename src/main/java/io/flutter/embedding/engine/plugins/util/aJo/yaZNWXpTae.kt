/*
 * Holds a flat table of string values as fields of one object, and no code here reads or combines
 * them. Each @JvmField var is a public mutable static field to Java callers, so any assignment
 * changes the value that every later reader sees.
 */
package io.flutter.embedding.engine.plugins.util.aJo

object yaZNWXpTae {
    /**
     * Same text as dFkeXJPsvQqxX; the two are separate fields, so reassigning one leaves the other
     * unchanged.
     */
    @JvmField var AxJsBukUWUBfdEo = "inferenceCommonLogEvent"
    @JvmField var ByCoXcuWEmrO = "end"
    @JvmField var DYVnTGNd = "iss"
    @JvmField var DjNNWZdaCNj = "YResolution"
    @JvmField var FwoSnPUU = "_aweme_open_sdk_params_caller_package"
    @JvmField var HCgMVJXEuXpMS = "LANGUAGE"
    @JvmField var HevHXySzZlqQHgz = ""
    @JvmField var HhpJskxn = "errorCode"
    @JvmField var IGwgX = "didConfigureTokenRefreshService="
    @JvmField var KFaCeadbKKHkCa = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var KvtlMpfqIsXNyj = "percent_downloaded"
    @JvmField var LpTvL = "."
    @JvmField var MVXumIPJVnTSTf = "ISO8859_7"
    /**
     * Kotlin call text stored as plain data; nothing here evaluates it.
     */
    @JvmField var MXbyTpXdD = "java.lang.String.format(locale, format, *args)"
    @JvmField var MbSt = "collection"
    @JvmField var Ncyn = "SYN_"
    @JvmField var PwfXFexx = ": "
    @JvmField var QAPzdv = "invalid index: "
    /**
     * One of four fields holding "<this>", with aWrCytZYSz, dWbpiibiBKeqE and tIufPQmqHqRxd; each
     * can be reassigned on its own.
     */
    @JvmField var SEFblSduoPBEANS = "<this>"
    @JvmField var SaiGclduGCRCu = "salt"
    @JvmField var THWc = "Value"
    @JvmField var TQnVebr = "px"
    @JvmField var VkkyzdwkU = "other"
    @JvmField var Wtx = ", musicStyle="
    @JvmField var aKLAqJUu = "dest"
    @JvmField var aWrCytZYSz = "<this>"
    @JvmField var bKrBcl = "FragmentManager"
    @JvmField var bxowVprmwNQff = "_display_name"
    @JvmField var dFkeXJPsvQqxX = "inferenceCommonLogEvent"
    @JvmField var dWbpiibiBKeqE = "<this>"
    @JvmField var difWyVOGXZqWyKp = "Unsupported little endian PCM bit depth: "
    @JvmField var eDT = ", "
    /**
     * Starts with a space, so text joined in front of it stays separated.
     */
    @JvmField var fjx = " images. Lottie should primarily be used with shapes. If you are using Adobe Illustrator, convert the Illustrator layers to shape layers."
    @JvmField var ggBZGpT = ""
    @JvmField var gvbtVEFZsYzGf = "FILTER_PAETH"
    @JvmField var hGgpnnXv = "Unable to call into cache service."
    @JvmField var ijqpkLaRV = "_retouch.webp"
    @JvmField var jxtcw = "runMiniBenchmark"
    @JvmField var kLiDCkSJwTedSAZ = "options"
    @JvmField var mNGlHEoAYfNgVLg = "Couldn't rename file "
    @JvmField var njqOdnvQBzpNhb = "Failed to close reader while parsing."
    @JvmField var oXCptKl = ""
    @JvmField var oZmMnE = "EncryptionContextSubset"
    @JvmField var ocuePNV = "getItem(index)"
    @JvmField var pWzvGPpJii = "Xiaomi Install Referrer collected locally"
    @JvmField var ppKbTtsWwkD = "Initializing the regions with default regions"
    @JvmField var qsuRRNk = "Saving bundle, size"
    /**
     * A java.text.SimpleDateFormat pattern: year-month-day, 24-hour time, then a numeric zone
     * offset such as +0000.
     */
    @JvmField var rMSu = "yyyy-MM-dd HH:mm:ssZ"
    /**
     * Six characters: a space, both quote marks, both angle brackets and a hash.
     */
    @JvmField var snWsccdPjeAOAN = " \"'<>#"
    @JvmField var tIufPQmqHqRxd = "<this>"
    @JvmField var uadf = "Permission android.permission.ACCESS_NETWORK_STATE is missing in the AndroidManifest.xml"
    @JvmField var ugmMWviXOrraoQX = "s3:ObjectCreated:Post"
    @JvmField var uoBiPRfgoXcBcnK = "--use-test-fonts"
    /**
     * Starts with a comma and space for joining after another value, e.g. "x=1" + this + "2" gives
     * "x=1, y=2".
     */
    @JvmField var wfolS = ", y="
    @JvmField var xIJJxiMgZ = "detectionType"
    @JvmField var xSrzq = "A_TRUEHD"
    @JvmField var xvpmlrscF = "onSuccess is null"
    @JvmField var ycbUHOkwxBbsYIz = "X-Amz-Credential"
    @JvmField var ypGrTVereoIusz = ", codepoints:"
    @JvmField var zZINWBXJJClqkA = "variant is not set"
    @JvmField var zuTKSqZIetEuSa = "serviceName: "
}
