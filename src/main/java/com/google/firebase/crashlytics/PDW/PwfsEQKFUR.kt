/*
 * Groups a further set of text values as mutable @JvmField fields on a singleton object, so Java
 * and Kotlin code read them as static fields and may reassign them. The object holds no logic.
 * Equal values appear in several fields; for instance, four fields all hold "<this>", and each is
 * stored and changed on its own.
 */
package com.google.firebase.crashlytics.PDW

object PwfsEQKFUR {
  @JvmField var AikondfLSvhqAv: String = "context"
  @JvmField var DSEusnnGzIXIo: String = "<this>"
  @JvmField var DiRCUEQZtg: String = "equals"
  @JvmField var EnyEr: String = "SINT64_LIST_PACKED"
  @JvmField var FDwosvWYLNSyUR: String = "transform"
  @JvmField var FcwvloWxULsx: String = "NO_STORE"
  @JvmField var FgpYaVZQpHYFio: String = "IE"
  @JvmField var FhyeqrkqSUSSrA: String = "IncorrectKeyMaterialException"
  @JvmField var GLJxEtfCTlesHn: String = "Downsampler"
  @JvmField var GYhwcyhkaFMkw: String = "Download Status code: "
  @JvmField var GhQpvHe: String = "comparator"
  @JvmField var GmNRE: String =
    "gads:adaptive_banner:fail_invalid_ad_size"
  @JvmField var HLbitxbakeZ: String = "NULL"
  @JvmField var ITnzIvhTnOD: String = "="
  /**
   * Three literals are joined into one message. The first two end with a space so the sentences do
   * not run together, and the second piece carries two spaces after "field.".
   */
  @JvmField var IbrzXJe: String =
    "While parsing a protocol message, the input ended unexpectedly in the middle " +
      "of a field.  This could mean either that the input has been truncated or that " +
      "an embedded message misreported its own length."
  @JvmField var ImZZttUyY: String = "state"
  /**
   * The value is the text of a cast expression, stored as data; nothing here evaluates it.
   */
  @JvmField var KOzdQhcgmgZV: String = "(this as java.lang.String).substring(startIndex)"
  @JvmField var KUuSVYOxGaIN: String = "sqs.ap-southeast-2.amazonaws.com"
  @JvmField var KWqwJAw: String = "iTXt"
  @JvmField var Kuyg: String = "A_OPUS"
  @JvmField var MnKESlAFtdiw: String = "layout_marginEnd"
  @JvmField var NKw: String = "android"
  @JvmField var NeeeBRpfvkDrN: String = "content_ids"
  @JvmField var PIwCrzQng: String = "UTF-8"
  @JvmField var QfCTaZKwIFjn: String = "destination"
  @JvmField var QtGejeoqvghmXJR: String = "image"
  @JvmField var QzChTgRHbvIAvTn: String = "DNGVersion"
  @JvmField var RzTvABQQH: String = "defaultValue"
  @JvmField var TteaGGTyo: String = "TRUE"
  @JvmField var VDCiHlfium: String =
    "Adapter called onAdLeftApplication."
  @JvmField var VfjpiJsaLBvME: String = "content"
  @JvmField var WnQSAXbtnQIE: String = "ciphertext too short"
  @JvmField var WtFpvrWW: String = "pathRotate"
  @JvmField var YKQKpFuDP: String = "key"
  @JvmField var YULRFKW: String = "<this>"
  @JvmField var Yyr: String = "loaded"
  @JvmField var ZMoCiLc: String = "Bucket"
  @JvmField var ZORhCcYfSAehm: String =
    "call to 'resume' before 'invoke' with coroutine"
  @JvmField var aLBjWFDMi: String = "ReceiveHasNext@"
  @JvmField var aLmqxfYpWobGm: String = "getInt"
  @JvmField var acihrJbCQyjPv: String = "source2 is null"
  @JvmField var bNgHNGAclrzskM: String = "FNumber"
  @JvmField var cIQlCDnVC: String = "24f"
  @JvmField var cOQqbATEixPxzCc: String = "source3 is null"
  @JvmField var dHbfH: String = "<this>"
  /**
   * Escaped dollar signs make this the literal "$this$minByOrNull", not an interpolated template.
   */
  @JvmField var hEk: String = "\$this\$minByOrNull"
  @JvmField var heCD: String = "activity"
  @JvmField var hjMUdtgAKFKyi: String = "startTime:"
  @JvmField var itIGU: String =
    "AGGREGATED_ON_DEVICE_EXPLICIT_CONTENT_DETECTION"
  @JvmField var kYLAyX: String = "Unable to log."
  /**
   * Begins with a comma and space and ends with "=", so a caller appends a value after it, giving
   * text like ", useCount=3".
   */
  @JvmField var kwxKH: String = ", useCount="
  @JvmField var ldZQmHw: String = "EXTRA_TWEET_TEXT"
  @JvmField var mJpXVMphTkv: String = "window."
  @JvmField var pWN: String = "<this>"
  @JvmField var sMmI: String =
    "com.google.android.gms.common.internal.ClientSettings.sessionId"
  @JvmField var tNduW: String = "expectedValuesPerKey"
  @JvmField var usavUFmQWILmhx: String = ""
  @JvmField var wAQuJvH: String = "File extension for file: "
  @JvmField var wEUDtF: String = "uuid is "
  /**
   * Unlike kwxKH, no space follows the comma, so text built from the two fragments is spaced
   * differently.
   */
  @JvmField var wHkHyvYeWKiHOJs: String = ",receiveMode="
}
