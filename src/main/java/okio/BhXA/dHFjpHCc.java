/*
 * Holds a pool of unrelated string literals as public static fields of one class, with no methods
 * or logic, so other code reads each value by field name. None of the fields is final, so any
 * class can reassign a value at runtime, and every later reader then sees the new value.
 */
package okio.BhXA;

public class dHFjpHCc {
    public static String BKfgAcDkwmoyTpa = "animated";
    public static String UHHiZsCGjZ = "auto";
    public static String dWPWbKoBGo = "AUTOMATIC";
    public static String vhahFYdkMuQwDe = "AVSyncFlinger";
    public static String MIPx = "callStart: ";
    /**
     * A format pattern with two %s slots, so String.format needs two arguments here. Passing fewer
     * throws MissingFormatArgumentException.
     */
    public static String HWGTCmUe = "https://%sconversions.%s/api/v";
    public static String NTmKiXTm = "crashlytics";
    public static String jpp = "deferred_attribution_cache";
    public static String CLfhEfYFxl = "";
    public static String FdeiRRBSavDwu = ", engine3Folder=";
    public static String lMDujxqZUhO = "EnLogToolDevice";
    public static String sdMbwGsQh = "esurance";
    public static String FXRYelPTaR = "eventCount";
    public static String BmZwARbA = "fx_app";
    public static String RVwdJfBwuoe = "GAC_Transform";
    public static String ZPJpMPXlJnsNuX = "getHttpAuthCredentials";
    /**
     * Ends with a space so that a number appended by concatenation stays separated from the text.
     */
    public static String alMm = "Index out of bounds - passed position = ";
    public static String BSCFcykJxnjr = "Negative skip length: ";
    public static String bNfYWejKD = "nm";
    public static String FuKfNE = "] onStream";
    public static String ktKF = "pcbc";
    public static String cdIUO = "progress";
    public static String uWqdpyvbkdbNfM = "DCIM/QuickArt/";
    public static String rswHONjXENCkr = "SHA3-384";
    public static String etO = "system_app_update";
    /**
     * FYW and GUUiQ hold equal text but are separate mutable fields, so changing one leaves the
     * other unchanged.
     */
    public static String FYW = "<this>";
    public static String GUUiQ = "<this>";
    public static String ZtlrZ = "tinkpublickeysign";
    public static String xBFXMB = "Wall html loaded.";
    public static String BctJJivLL = "*";
    public static String yOlsYycWffhzq = "AudioTrack write failed: ";
    public static String uYeggQzCP = "CodedOutputStream was writing to a flat byte array and ran out of space.";
    public static String wuHVsfllnfw = "Error during performing handleClick";
    public static String GSjJ = "array";
    public static String iOlLs = "originalRequest";
    public static String DDWZdbh = "string";
}
