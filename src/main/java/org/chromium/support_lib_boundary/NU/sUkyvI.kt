/*
 * Holds a flat table of string values as fields of one object, and no code here reads or combines
 * them. Each field is a public @JvmField var, so Java sees a plain static field and any assignment
 * changes the value that every later reader sees.
 */
package org.chromium.support_lib_boundary.NU

public object sUkyvI {
  @JvmField public var BOjoWTcqEt: String = "value"
  @JvmField public var BeON: String = "null value in entry: "
  @JvmField public var EtqR: String = "getLong"
  @JvmField public var FmJ: String = "zzm"
  /**
   * Same text as wDDyZoTTuIXE; the two are separate fields, so reassigning one leaves the other
   * unchanged.
   */
  @JvmField public var GKwtrSZYKjQHxVY: String = "selector"
  @JvmField public var HHuMT: String = "ON_DEVICE_IMAGE_LABEL_CLOSE"
  @JvmField public var HWnCUPlIUHTIG: String = "Orientation"
  @JvmField public var JOydlmXzajo: String = "reportTime"
  @JvmField public var LsgadzM: String = "transform"
  /**
   * "<this>" is also held by bQZu, bVlBaFvjQF and tgdJKrqblSXww.
   */
  @JvmField public var NrTca: String = "<this>"
  @JvmField public var OCzwJYVsnaXez: String = "Layout"
  /**
   * Opens with a comma and space and ends with an equals sign, so a labelled value can be appended
   * after earlier text.
   */
  @JvmField public var OmzExIdWC: String = ", dynamic="
  @JvmField public var PCiwCaM: String = "audio/true-hd"
  @JvmField public var Pew: String = "fetch_time_key"
  @JvmField public var PqypvOSyxrNmg: String = "zze"
  @JvmField public var RAXPYwDrtyvfjbY: String = "start"
  @JvmField public var RbWc: String = "zzg"
  @JvmField public var SvoAngzNclF: String = "n2"
  @JvmField public var SzlJdErpVYPxiD: String = "IABGPP_HDR_GppString"
  @JvmField public var TFJ: String = "The singleFunction returned a null SingleSource"
  @JvmField public var TPVdGNojeoDb: String = "size"
  @JvmField public var VeIFIvR: String = "firebase_instance_id"
  /**
   * Same text as KFaCeadbKKHkCa in yaZNWXpTae, but each object owns its own field.
   */
  @JvmField public var XTfETvQgvL: String = "call to 'resume' before 'invoke' with coroutine"
  @JvmField public var YDcccFe: String = "application/x-amz-json-1.1"
  @JvmField public var ZKxNsAEuMrdqpdm: String = "zzs"
  @JvmField public var axiW: String = "Ignoring re-entrant call to moveToExpectedState() for "
  @JvmField public var bQZu: String = "<this>"
  @JvmField public var bVlBaFvjQF: String = "<this>"
  @JvmField public var cKVShshiL: String = ")"
  @JvmField public var csfadGLL: String = "separator"
  @JvmField public var dINxKwNSHWJM: String = "app:layout_marginBottom"
  @JvmField public var gOZYWILbWlivPui: String = "#007 Could not call remote method."
  @JvmField public var gZUyJAlsSBsFrXD: String = "toIndex < fromIndex"
  @JvmField public var guKGgeXOswhEtk: String = "Invalid event ID: "
  @JvmField public var iNYO: String = "content"
  @JvmField public var jTQsmdxF: String = "Invalid instruction file for S3 object: "
  @JvmField public var jrmROVLQ: String = "Unable to put app link URL in AppLinkData.arguments"
  @JvmField public var mHW: String = "resource is null"
  /**
   * Shaped for String.format with two %s slots, e.g. format(this, "x", "Int") gives "[Value: x]
   * cannot be converted to a Int."
   */
  @JvmField public var mcfdi: String = "[Value: %s] cannot be converted to a %s."
  @JvmField public var nqmZXeSwuyzaBJ: String = "REDUCE_MOTION"
  @JvmField public var pfnWaKOpma: String = "action"
  @JvmField public var pglEUdqH: String = "{"
  @JvmField public var qViEPiOAaRrFSmu: String = "builderAction"
  @JvmField public var rPkIJ: String = "defaultValue"
  /**
   * One %s slot for String.format, e.g. format(this, -1) gives "occurrences cannot be negative:
   * -1".
   */
  @JvmField public var rQNSVsvZhMlnKx: String = "occurrences cannot be negative: %s"
  @JvmField public var sEbKejLgUZrMjrn: String = "com.google.android.gms.vision.barcode"
  @JvmField public var tgdJKrqblSXww: String = "<this>"
  @JvmField public var udhyUtZYANy: String = "android.support.customtabs.extra.ENABLE_URLBAR_HIDING"
  @JvmField public var wDDyZoTTuIXE: String = "selector"
  @JvmField public var xOVMfcAeSP: String = "%"
  @JvmField public var xhkfssgJsq: String = ".secure"
  @JvmField public var yCZhNvi: String = "INCLUDE_ACCESS_TOKENS"
  @JvmField public var yFJTJjc: String = ", exists "
  /**
   * Leading semicolon and trailing equals sign, so appending a value gives a parameter, e.g. this
   * + "90000" yields ";timescale=90000".
   */
  @JvmField public var yLPzwhcFdFIS: String = ";timescale="
  @JvmField public var zxiKYvnFKNRUpI: String = "RemoteModel"
}
