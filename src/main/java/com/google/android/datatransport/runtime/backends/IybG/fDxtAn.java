/*
 * Holds a table of public static String fields, each set to a fixed literal, which other classes
 * read by qualified name instead of writing the text inline. The class has no methods and no
 * logic. None of the fields is final, so their values are not compile-time constants. Each read
 * fetches the field's current value at run time, and any code may reassign a field, which changes
 * what every later reader sees.
 */
package com.google.android.datatransport.runtime.backends.IybG;

public class fDxtAn {
  public static String AToqerLpN = "comparator";
  public static String AwIV = "targets";
  public static String HAvVljCjryXZG = "name";
  public static String IoXoixyCvspll = "zzf";
  public static String JpqIicfS = "feature_names";
  /**
   * Holds the same text as WNxZl below, but the two are separate fields, so reassigning one leaves
   * the other unchanged.
   */
  public static String JyQlzOTFMTecO = "}";
  public static String LuktIVNK = "like";
  public static String MTAZhxpelEZF = "/";
  public static String MTqxWeoAKUdpKE = "IsEnabled";
  public static String NAWgIecemjBeYQC = "Invalid <mask> element. height cannot be negative";
  public static String NGRjO = "\"";
  public static String NbCqpdNWow = "heightPx";
  public static String OJcMPSw = "mpg";
  public static String OQQ = "sts.eu-west-3.amazonaws.com";
  public static String TloNdFgFcEcY = "ExoPlayerImplInternal";
  public static String UQbz = "zzaX";
  public static String WNxZl = "}";
  public static String XAuQeQAYsMRpf = "Unsupported audio object type: ";
  public static String XLeL = "continuation";
  public static String XtcjbqwC = "AmazonCognitoIdentity";
  public static String YAnQ = "";
  public static String YfJZcEnsQIOv = "org.eclipse.jetty.alpn.ALPN";
  public static String aMANxKclCBUjqjr = "bootloader";
  public static String asVNssSYrQDGleY = "centerCrop";
  public static String axpfYTQuzeJUIQc = "fp";
  public static String ceqkhQDW = "android.intent.action.PROCESS_TEXT";
  public static String eXvhckgaCFHGp = "<this>";
  public static String etYDJElnCaVGF = "MultiRegionKeyType";
  public static String fURt = " \"':;<=>@[]^`{}|/\\?#";
  public static String fqaMaRPsbT = "ThumbnailImageWidth";
  public static String iqCFFBJdiuz = "Invalid output channel config (mode=";
  public static String jdWlLvA = "CLOUD_DOCUMENT_TEXT_CREATE";
  public static String jgIR = "' message.";
  public static String kquMgdfLNRgjR = "PAYMENT_INFO_AVAILABLE";
  public static String lVHGTMbZzm = "zzg";
  public static String mRfwb = "getRealSize";
  public static String pBvjUbQP = "Lenovo TB-X605";
  public static String qHsg = "isColdCall";
  public static String rdpjLm = "minPct:   ";
  public static String sSzDXzcbDjrYs = "Content-Type";
  public static String usDDziRRqSfJ = "model";
  public static String wRJEIcOYFFD = "<this>";
  public static String wnOpwCfVEoaRaI = "GifHeaderParser";
  /**
   * A java.util.Formatter pattern whose two %s slots are filled in order; e.g.
   * String.format(ydFjXupDhh, 5, 3) gives "valueFrom(5) must be smaller than valueTo(3)".
   */
  public static String ydFjXupDhh = "valueFrom(%s) must be smaller than valueTo(%s)";
  public static String yddIuqPg = "";
  public static String yzZOJvG = "getFeature Exception";
  public static String zANuDFTLoIjYSO = "UTF-16 requested when runninng on an IBM JDK with broken UTF-16 support. Please find a JDK that supports UTF-16 if you intend to use UF-16 with WriterOutputStream";
  public static String zoAA = "scaleY";
}
