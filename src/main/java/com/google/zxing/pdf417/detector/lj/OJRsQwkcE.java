/*
 * Holds public static String fields and no methods, read by class-qualified name. All fields are
 * non-final, so every one is mutable state shared program-wide, and a reassignment affects every
 * later read.
 */
package com.google.zxing.pdf417.detector.lj;

/**
 * String constants.
 */
public class OJRsQwkcE {

    public static String BMTWCnacsTNyxPc = ", isAiEffect=";

    public static String BZkuhlPsVTEjd = "aimaVideoClipList[mediaClip.index]";

    public static String Bnw = "other";

    public static String CbIaJVNeNhsZQus = "Error recording click: ";

    public static String CgHmCgIg = "beginToRender";

    public static String EUXV = "gads:nonagon:continue_on_no_fill";

    public static String GTrEKiECs = "Not initialized!";

    public static String KdCaNlTDiOLyh = "MultiDex";

    public static String LZnYLppoukVh = "receiver$0";

    public static String MTva = "TIME_PICKER_TIME_MODEL";

    public static String NTWpY = "Lazy fields can not be repeated";

    public static String NXUxbpTSQXOWb = "source";

    public static String OBpWEMwbUFdvS = "Null backendName";

    public static String PiEpbzCMO = "tag size too short";

    public static String RRTE = "HEM";

    public static String Rby = "The file system on the device is in a bad state. WorkManager cannot access the app's internal data store.";

    /**
     * Starts with a closing parenthesis, so the text placed before it has to open the matching
     * one.
     */
    public static String TGaRgSAwIgbz = ") into an int";

    public static String TZSCQfq = "imageInfo";

    public static String VnAz = "avi";

    /**
     * Empty string.
     */
    public static String aDmgehTkZtRn = "";

    /**
     * Starts with a space so the subject goes right before it: "Task" + aoEURDQnQ gives "Task has
     * already been started".
     */
    public static String aoEURDQnQ = " has already been started";

    /**
     * Regex pattern for extracting media sequence number from HLS media playlist.
     */
    public static String bMg = "#EXT-X-MEDIA-SEQUENCE:(\\d+)\\b";

    public static String dhQxzw = "custom_template_id";

    public static String eLNS = "GET_MEMOIZED_IS_INITIALIZED";

    public static String fmfYrISSTRyq = "valueOf(this.toLong())";

    public static String foa = "activityTransitionRequest must be specified.";

    public static String gVEr = "IAWebViewClientCompat";

    public static String hHkLXJJcm = "com.google.android.gms.ads.internal.client.IAppEventListener";

    public static String hIC = "JSON document was not fully consumed.";

    public static String kkjtYVsC = "texture";

    public static String koXoTMM = "fage";

    public static String kwIthKWD = "MODEL_INFO_RETRIEVAL_FAILED";

    public static String oWHBATbKoyhjY = "zzd";

    public static String pnnXhP = "android.support.v4.media.session.action.PREPARE";

    /**
     * Same "/" text as a field in another class, but a distinct field that can be reassigned on
     * its own.
     */
    public static String pwefe = "/";

    public static String qjjISiDSyC = "GET_SUBSCRIBABLE_CATALOG";

    /**
     * The Java literal "\\'" is two characters, a backslash and an apostrophe, which is the
     * escaped form of a single quote in quoted text.
     */
    public static String uXYQSGmLRiRFy = "\\'";

    public static String wshwrSPZfd = "appCallId";

    public static String xefEmlDMSIO = "add ";

    public static String yikVfvQtgRSUoNS = "min";

    public static String ylGJGGAcwtWxonq = "quick-art";

    /**
     * The four letters of the word null, not a null reference: equals matches only text spelling
     * null, and a real null does not match.
     */
    public static String zlORAB = "null";
}
