/*
 * Collects unrelated string literals as fields of a singleton object for lookup by name from
 * elsewhere. Each field is a mutable @JvmField var exposed to Java as a public static field, so a
 * write from any caller is seen by all later readers. Several entries are fragments meant to be
 * joined with other values rather than used alone.
 */
package com.amazonaws.services.s3.internal.crypto.lSnb

object qFMokxdeNkVHIR {
    /**
     * Starts by closing a single-quoted value and ends by opening the next, so it sits between two
     * appended values, as in "a', productType='b".
     */
    @JvmField var CzsdYoZESOK = "', productType='"
    @JvmField var DEnZtxhwCIY = "data"
    @JvmField var EhRpYas = "WEB_MESSAGE_ARRAY_BUFFER"
    @JvmField var EsmWajXTfqiQ = "Krautrock"
    @JvmField var FbpzyNlG = "safe"
    @JvmField var IzkK = "Objects of type "
    @JvmField var JdAjcNlXs = "me"
    @JvmField var KdGGNrzNY = "\n"
    @JvmField var KzPYDDL = "Invalid flex direction: "
    /**
     * Holds one %s placeholder, while sLjiADciSW below needs two arguments in order.
     */
    @JvmField var LBHzznlgXXnGa = "Type variable %s bound to itself"
    @JvmField var LibIWN = "ended"
    @JvmField var MhrqjseLT = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var MyLoziegVOnRQR = "onDeviceSubjectSegmentationInferenceLogEvent"
    /**
     * Opens a parenthesis it does not close, so the caller must append the rest of the text.
     */
    @JvmField var NYwjodVXarog = " (plus "
    @JvmField var NzGJEEisMCh = "<this>"
    @JvmField var OCQPfrLTXBlGw = ", guideVipPriceAmountMicros="
    @JvmField var PQfCpSRSMOT = "Slow Rock"
    @JvmField var QlD = "uiOrientation"
    @JvmField var SEtyzFUf = "contentVerticalOptedOutSetting"
    @JvmField var SzhjCI = "Unsupported value: '"
    @JvmField var TkFtHJWFY = "Genymotion"
    @JvmField var TxlWD = "ad_view"
    @JvmField var UFecEEKxGFXpUYL = ".."
    @JvmField var UZmBRKnrh = "banner"
    @JvmField var XPLV = "Unable to parse latest config update message."
    @JvmField var ZmeTOYTXUH = "Settings file does not exist."
    @JvmField var byp = "Content-Length"
    @JvmField var crmnVLgjEcyjH = "Array is empty."
    @JvmField var eFYWX = "source1 is null"
    @JvmField var eKAgBAreru = ".zip"
    @JvmField var flLO = "getPngAttributes starting with: "
    @JvmField var hTOljVnvrBBSoe = "Delay onShow to next orientation change: "
    @JvmField var hsAL = "name"
    @JvmField var idoR = "IN_APP_MESSAGE_RESPONSE_CODE"
    @JvmField var ipKXNSCEmSkzAzo = "TokenCode"
    @JvmField var lIBqeVqi = "lighten"
    /**
     * The escaped quote makes the value begin with a literal double-quote character.
     */
    @JvmField var nYsycfDYGEy = "\" outside of range"
    @JvmField var owGObGUL = "UNKNOWN_ERROR"
    @JvmField var oxsHHq = "UA"
    @JvmField var pBw = "curren"
    @JvmField var pVOZRCz = "response-cache-control"
    @JvmField var ptXBIuWcrjz = "User-Agent"
    @JvmField var rdWZNeLXsU = "image/bmp"
    @JvmField var rheFshx = "path"
    @JvmField var sLjiADciSW = "%s (%s) must not be negative"
    @JvmField var sMcctnNjH = "destination"
    @JvmField var tNC = "identifier must not be empty"
    @JvmField var tTdvGlN = "inferenceCommonLogEvent"
    @JvmField var tarq = "response-expires"
    @JvmField var ujUmuPMAtucKWF = "motion.velocity"
    @JvmField var yOsIfMbQxew = "NonagonUtil.isPatternMatched"
    @JvmField var yZGcDEUtTnmCkGn = "triggered_event_name"
    /**
     * Same text as NzGJEEisMCh; the two are independent fields.
     */
    @JvmField var yelsmEKg = "<this>"
    @JvmField var FSNAyynB = "21"
    @JvmField var zHYHdlZXLGjpuy = "google"
}
