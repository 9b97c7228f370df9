/*
 * Another holder of public, non-final static String fields with literal values and no behaviour.
 * Readers fetch a field by name at run time, so a reassignment by any code is seen by all later
 * readers. In this document zzv.zza reads PJKuR and returns it when SHA-256 is unavailable.
 */
package com.google.android.material.appbar.EvO;

public class pXOTZLOVaoUD {
  /**
   * Ends with "=" and no value, so appended text supplies the rest; e.g. DTcQlcYLMvSgy + "0-99"
   * gives "bytes=0-99".
   */
  public static String DTcQlcYLMvSgy = "bytes=";
  public static String FePdUXwVj = "XksProxyAuthenticationCredential";
  public static String GEBJQS = "Google Play services is invalid. Cannot recover.";
  public static String HCXTqEd = "<this>";
  public static String IroGrCtJHVdaKx = "zzk";
  public static String IuIocUsOlrJLRW = "VERSION_NAME";
  public static String KOrvMlw = "animator";
  public static String MYeVwvxXPycN = "Unable to get native ad view bounding box";
  public static String MjwruOUqo = "0";
  public static String Oas = "key";
  /**
   * Returned by zzv.zza as its result when MessageDigest cannot supply SHA-256, so changing this
   * value changes what that method yields in that case.
   */
  public static String PJKuR = "";
  public static String PimI = "AppsFlyer";
  public static String SIX = "colorSpace";
  public static String SYPZZXX = "com.amazonaws.request";
  public static String TYyNjoogvrTC = "maxMs";
  public static String TaTjWCM = "No route to ";
  public static String VfijdlOpZ = "destination";
  public static String WezPWDuHfAKM = "screenDensity";
  public static String XFNC = "plaintext too long";
  public static String XIiGE = "method";
  public static String XgzB = "";
  public static String XlcvnD = "os";
  public static String ZqBpq = "Bounds must be non zero";
  public static String aGr = "TYPE_PRIORITY streamId == 0";
  public static String aRFLXPqXXWi = "ProductDetailsParams cannot be null.";
  public static String bpvFBGCEaeTjPQO = "SCANNER_AUTO_ZOOM_AUTO_ZOOM";
  /**
   * Ends with a space after the colon, so appending a count directly reads cleanly; e.g. appending
   * -1 gives "byteCount < 0: -1".
   */
  public static String cBNdYFHqYLGaMCh = "byteCount < 0: ";
  public static String cySFRYCFsGstd = "thread";
  public static String eHyRG = "STRUCTURED_APPEND_PARITY";
  public static String enKJbrvoHF = "WARNING: Calling setGraphApiVersion from non-DEBUG code.";
  public static String gUJ = "Content-Length";
  public static String mXFTJPSaNFGYq = "ResourceManagerInternal";
  public static String mzqvXjDj = "UTF-8";
  public static String oEpKyYulNoloTz = "NotificationCompat";
  public static String ovWsJcD = "/backButton";
  public static String piw = "random";
  public static String qeY = "man";
  public static String rQWUWtLF = "contentIcon";
  public static String rdjZpstXFwcu = "$this$sortedArray";
  public static String teEE = "The caller must not be called from the UI thread.";
  public static String twfYwjRmxqEW = "$accessToken";
  public static String vdlilTSCztyuG = "The uri must be set.";
  public static String xjwVvVK = "auto";
  public static String yQyaXZi = "bitmap is null";
  public static String yghZlvafFomL = "copyOf(this, size)";
  public static String zXYEAkcuHzf = "versionId";
  public static String zwGU = "next is null";
  public static String zxXUpCGCoGddlx = "Could not update ABT experiments.";
}
