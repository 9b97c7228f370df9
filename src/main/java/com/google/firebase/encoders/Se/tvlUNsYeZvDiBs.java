/*
 * Holds another table of public, non-final static String fields set to literals, with no methods
 * or logic. Other classes read the fields by name at run time. Because nothing is final, any code
 * may reassign a field, and every later read then sees the new text. Several fields repeat text
 * that is also held here or in the other holder classes, but each field is independent storage.
 */
package com.google.firebase.encoders.Se;

public class tvlUNsYeZvDiBs {
  public static String CHfsD = "";
  public static String CVGiPAqqEG = "onDispose is null";
  public static String CvEMnLrK = "on";
  public static String EaZO = "RELEASE";
  public static String EsEBJDbZG = "from";
  /**
   * EyZpkmq, KVKVEXukVEt and hrIXt hold identical text in three independent fields, so reassigning
   * one does not affect the other two.
   */
  public static String EyZpkmq = "<this>";
  public static String JpClExl = "Retrieving groups by name is not supported on this platform.";
  public static String KVKVEXukVEt = "<this>";
  public static String MefGn = "mediaController";
  public static String NEJKgBfGOrhiwx = "BackGestureChannel";
  public static String NFhMrLwrtG = "(3103)";
  public static String Pzhbjh = "StreamIndex";
  public static String QIlx = "getStackTraceDepth";
  public static String RzqZHvuuBYdNup = "extra_client_version";
  public static String TyqTzecWCL = ".";
  public static String WOKSlSJAvUuVTcg = "error";
  public static String YGwM = "isBlackAccount";
  public static String ZFIGm = "ShimRegistrar";
  public static String aNlrCdsKf = "java.lang.String.format(locale, format, *args)";
  public static String aakhYyIdRbxVq = "gads:app_id_as_session_token:enabled";
  public static String bUnnO = "failed to move ";
  public static String dsPMhwELFkOPr = "#007 Could not call remote method.";
  /**
   * Same text as pXOTZLOVaoUD.piw, but a separate field, so the two can diverge if either is
   * reassigned.
   */
  public static String dsuToW = "random";
  public static String fENjF = "Tasks index overflow";
  public static String fSdedOojypj = "pink";
  public static String gogKRRY = "zzi";
  public static String hrIXt = "<this>";
  public static String hynoTF = "this.delete(startIndex, endIndex)";
  public static String igZ = "[]";
  public static String iqlEn = "identity";
  public static String jaZWgjKuxFx = "kr";
  public static String jbXZwRFyJcksKOc = "featureDisabled";
  public static String jgumx = "message";
  public static String jmpIaNcQSPtZf = "opus";
  public static String kzhP = "deviceInfo";
  public static String lAzLMPg = "Exception during lenientFormat for ";
  public static String lBFhjc = "Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.";
  public static String lnRikdEAHYsUlcV = "Failed to delete one or more files. See suppressed exceptions for details.";
  public static String qCoLPGvwQER = "WITZ";
  public static String rAkMgfJQ = "EnMediaController";
  public static String rEUUfPFMUg = "Unexpected value";
  /**
   * Same text as fDxtAn.qHsg, but a separate field, so a reassignment of one is not seen through
   * the other.
   */
  public static String rlhBIejWlCv = "isColdCall";
  public static String uUWDQkEPcOBx = "staggered";
  public static String ujI = "app";
  public static String uxVGErQiOFMKSpB = "/10000000";
  public static String vvMBSbqrkfIwH = ", ";
  public static String wAOZyrL = "L186";
  public static String wFKiOKkJYYbn = "Token retrieval failed: ";
  public static String wPWz = "The byte count ";
  /**
   * A Formatter pattern with one %s; e.g. String.format(xWJHWkNbvPd, 3) gives "Attempted to
   * acquire multiple locks with the same rank 3".
   */
  public static String xWJHWkNbvPd = "Attempted to acquire multiple locks with the same rank %s";
}
