/*
 * Holds a fixed pool of text values as mutable fields of one singleton object, which other code
 * reads by field name. Each field is a plain var, not a const val, so callers read the current
 * value at run time instead of a copy inlined when they were compiled. Nothing in the object reads
 * or joins these values; callers pick them out and combine them themselves.
 */
package com.google.android.ads.mediationtestsuite.KgN

object WNQhb {
  @JvmField var AsEHCasJVn: String = "promo_code"
  @JvmField var AsxFUpiJEVybaY: String = "DefaultDrmSession"
  @JvmField var BABCeACmCWpOQV: String = "imageFormat"
  /**
   * Ends in an open parenthesis, so the text only closes once a caller appends the rest.
   */
  @JvmField var BWzaHsi: String = "buffer("
  @JvmField var BmNhmkBTjmrSB: String = "gads:load_with_overview_mode:enabled"
  @JvmField var BxzndOCECOcjHb: String = "android:support:lifecycle"
  @JvmField var CXWcsz: String = "MBServiceCompat"
  @JvmField var CivynJvVberOW: String = "mediaClip"
  @JvmField var EXMs: String = "Offset to encryption data was negative."
  @JvmField var FDAxzhAuRUjUl: String = "video/3gpp"
  @JvmField var FlUu: String = "NotFoundException"
  @JvmField var GLniZEHxKEX: String = "IdentityPoolId"
  /**
   * Starts with a comma and space and ends with an equals sign, so it sits between earlier text
   * and an appended value, as in "..., subtitleScale=1.0".
   */
  @JvmField var HTp: String = ", subtitleScale="
  @JvmField var KuQvB: String = "_eventName"
  @JvmField var PSgcNEgCPqSOqN: String = "aimaVideoClipList[mediaClip.index]"
  @JvmField var PlerxzcXHUc: String = "Placeholder image already set."
  @JvmField var PqJFSOWxkTeF: String = "UnknownError"
  @JvmField var QSLPigugvUe: String = ", Bottom: "
  @JvmField var RRsRbWLQiDdXG: String = "Already attached"
  @JvmField var RSxLzXAaMgB: String = "onSubscribe is null"
  /**
   * Format pattern with one %s slot and a trailing newline; String.format(SNtRIVlX, "ethernet")
   * gives "network status: ethernet" followed by a line break.
   */
  @JvmField var SNtRIVlX: String = "network status: %s\n"
  @JvmField var ShHJyQ: String = ""
  @JvmField var TvwGanhyU: String = "can't invoke getChildId with reflection"
  @JvmField var UckXh: String = "value"
  @JvmField var VWd: String = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var XoNyEq: String = "max-height"
  @JvmField var aEUDbnDxtsadjKF: String = "getProcessName"
  @JvmField var bRGtuu: String =
    "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE"
  @JvmField var bWvHsG: String = "ArtPhoto"
  @JvmField var baDED: String = "Vec4(x="
  @JvmField var czscdttxJ: String = "enableClassification"
  @JvmField var dWEpY: String = "instance cannot be null"
  @JvmField var diuQn: String = "src"
  @JvmField var eJlIf: String = "ethernet"
  @JvmField var eXrPRzrj: String = "sgtm_upload_enabled"
  @JvmField var fLLDDQdGuz: String = "os"
  @JvmField var flFzeqA: String =
    "STREAM_ACCESSIBILITY is not a legacy stream type that was used for audio playback"
  @JvmField var gAOVb: String = "timeline"
  @JvmField var gwlFT: String = "Failed to delete old file "
  @JvmField var hFb: String = "subscription is null"
  @JvmField var hnvTqHVLjv: String = "snapshotWidth"
  @JvmField var holKoEhNk: String = "key"
  @JvmField var jVWO: String = "ThrottlingException"
  @JvmField var jhynoPo: String = "    <TD BORDER=\"1\" "
  @JvmField var kZsdNnlUWUIY: String = "Not downloading image, bad URL: "
  @JvmField var kraP: String = "Error reading data from stream"
  @JvmField var lDC: String = "gads:ad_key_enabled"
  @JvmField var lFZ: String = "<this>"
  @JvmField var lOqOoqMldHQYfWv: String = "Callback cannot be null"
  @JvmField var leNBC: String = "s3:GetBucketLocation"
  @JvmField var nhWOCFlqdbDKYA: String = ">"
  @JvmField var oxlAytX: String = "Content-Type"
  @JvmField var pAO: String = "OpenGL ES version "
  @JvmField var pQVejnlKQYF: String = "slotList"
  @JvmField var paxUVEgZPkYby: String = "x-amz-id-2"
  /**
   * Same text as lFZ, but a separate field: reassigning one leaves the other unchanged, and the
   * same holds for VWd and pzNNlFwrzHQIcCM.
   */
  @JvmField var pzMOzjKHU: String = "<this>"
  @JvmField var pzNNlFwrzHQIcCM: String =
    "call to 'resume' before 'invoke' with coroutine"
  @JvmField var sMqDTyEq: String =
    "SystemChrome.setSystemUIChangeListener"
  @JvmField var sVzXXdLXecL: String = "header_content_disposition"
  @JvmField var sxSlkMWK: String =
    "FacebookSdk.getApplicationContext()\n" +
    "            .packageManager\n" +
    "            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)"
  @JvmField var uZHfTqAZYqb: String = "uuId"
  @JvmField var wRpB: String = "sounds"
  @JvmField var yQAHhzn: String = "auth.userName"
}
