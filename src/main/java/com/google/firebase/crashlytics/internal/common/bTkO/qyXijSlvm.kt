/*
 * Stores one more collection of text values in mutable static fields of a Kotlin object, which
 * other code reads directly. Repeated values such as "<this>" sit in distinct fields, and each
 * field keeps its own value when another is reassigned.
 */
package com.google.firebase.crashlytics.internal.common.bTkO

object qyXijSlvm {
  @JvmField var DAxTRRWZpiX: String = "bytes_current"
  @JvmField var EighbNLrElJVpEb: String = ""
  @JvmField var ErWoEXLEDgkTx: String = "Connection"
  @JvmField var FqOBXz: String = "Q5"
  @JvmField var HANZUEGBAMKzhQ: String = "SUCCESS"
  @JvmField var IGNOcBzxN: String = "50"
  @JvmField var IxBOnantUouC: String = "<this>"
  @JvmField var LrQFPI: String =
    "Cannot return null from a non-@Nullable @Provides method"
  @JvmField var MFcGLjbEbjE: String = "<this>"
  @JvmField var MYpGhgya: String = "Genymotion"
  @JvmField var NGz: String = "connectivity"
  @JvmField var NuA: String = "AmazonCloudWatchClient"
  @JvmField var PTp: String = ""
  @JvmField var PsXbsspNMGWI: String = "parcel"
  @JvmField var QcksbzAt: String = "<this>"
  @JvmField var RGkzVOK: String = "frames"
  @JvmField var ROaJeA: String = "map"
  @JvmField var RWfjpgsCW: String = "name"
  @JvmField var TehpimHo: String =
    "call to 'resume' before 'invoke' with coroutine"
  @JvmField var UZQqofGxohPm: String = "CUSTOM,"
  @JvmField var WIGCM: String = "Copyright"
  @JvmField var XmCygKGleBwZqSZ: String = "Empty array can't be reduced."
  /**
   * Anchored regex that matches a whole, non-empty string made only of letters, digits, hyphen,
   * dot, underscore and tilde. "a-b_c.1" matches, while "a b" fails because of the space and ""
   * fails because of the + quantifier.
   */
  @JvmField var YUX: String = "^[-._~A-Za-z0-9]+$"
  /**
   * Begins with a period and space, so it reads as a follow-on sentence after text a caller puts
   * in front.
   */
  @JvmField var ZwE: String =
    ". This is likely due to a circular dependency."
  @JvmField var ZyXTS: String = "Predicates.alwaysTrue()"
  @JvmField var aNZhIh: String = "KeyId: "
  @JvmField var biUIFtel: String = "3ga"
  @JvmField var bxBjYOKZSnyoI: String = "ImageWidth"
  @JvmField var cnJDmLA: String =
    "Value cannot be null or empty!"
  @JvmField var dyPldIxJPExWhdZ: String = "OMX.google."
  @JvmField var fzfBLtJlke: String = "Make"
  @JvmField var hGsHSacPoMfyHR: String = "bytes"
  @JvmField var iBr: String = "/"
  @JvmField var jSBWsViqUiUEU: String = "*/*"
  /**
   * Percent-encoding of "/" under URL encoding, the same character held in iBr.
   */
  @JvmField var jSJKXCyNaHCJFEp: String = "%2F"
  @JvmField var kZftEX: String = "(this as java.lang.String).getBytes(charset)"
  @JvmField var koBEPv: String = "http"
  @JvmField var lFObQvmZm: String = "CustomTabsSessionToken"
  @JvmField var lbwgy: String = "application/cea-708"
  @JvmField var qLdk: String = "jsonObject.keys()"
  @JvmField var rCPURAdWD: String = "TRIM_DELETE_SELECT"
  @JvmField var rRNGkCu: String = "audio/flac"
  @JvmField var riGJEHEhcPmfacY: String =
    "Dropping non-safelisted event. appId, event name, origin"
  @JvmField var ruhnmLUzuOXqy: String = "effectOperateType"
  @JvmField var sOQDW: String = "elements"
  @JvmField var tTqJ: String = "<this>"
  @JvmField var tdwcjeoTwa: String = "fdAT"
  @JvmField var ualUjgJf: String = "Omid flag is disabled"
  @JvmField var vYvlXnst: String = "jti"
  @JvmField var wRJibeImnJqhlzU: String =
    "Asychronously getting Advertising Info and storing it to preferences"
  /**
   * Lowercase charset name; Java charset lookups ignore case, so it names the same charset as
   * "UTF-8".
   */
  @JvmField var xwsZYH: String = "utf-8"
  @JvmField var xyggxaVzucXagRb: String =
    "documentScannerUiModuleScreenClickEvent"
  @JvmField var zHE: String = ":"
}
