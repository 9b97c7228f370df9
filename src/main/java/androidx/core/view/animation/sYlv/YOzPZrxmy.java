/*
 * Holds a flat set of public static String fields and no methods, so other code reads each value
 * by class-qualified name. No field is final, so each is shared, mutable state: an assignment
 * anywhere in the program changes the value every later reader sees, and the compiler cannot
 * inline these values as constants.
 */
package androidx.core.view.animation.sYlv;

/**
 * String constants.
 */
public class YOzPZrxmy {

    /** Empty string constant. */
    public static String AxfwYdKhBB = "";

    /** Empty string constant. */
    public static String CJPRDxvlyPs = "";

    public static String BMrTnJYROXLx = "phi";

    public static String DiYXmdqqR = "Task must not be null";

    public static String JCgve = "lupin";

    public static String EAb = "jeep";

    public static String KMJGM = "3_method";

    public static String LXbWjuICL = "UINT32";

    /** Parameter name convention in Kotlin for the receiver object. */
    public static String MXpXfiPa = "<this>";

    /** Parameter name convention in Kotlin for setter functions. */
    public static String MyH = "<set-?>";

    public static String OMCjiorcvp = "pss";

    public static String LXX = "random";

    /**
     * Ends in a colon and a space, so the offending value is appended straight after it, as in
     * FNHcikJnCFnRcO + value.
     */
    public static String FNHcikJnCFnRcO = "Invalid address: ";

    public static String EtK = "transform";

    public static String OnmSxFrxochb = "purple";

    public static String JMEHAbCx = "Couldn't rename file ";

    public static String PtJDuEPgryF = "KeyTimeCycle";

    public static String SnsCmTnYsKTCv = "Alphanumeric characters are always 'safe' and should not be explicitly specified";

    public static String UxoxzwwXqdeF = "Attempting to play RTMP stream without depending on the RTMP extension";

    /**
     * Holds the same text as MXpXfiPa but is a separate field, so reassigning one leaves the other
     * unchanged.
     */
    public static String WdOdvB = "<this>";

    /**
     * Format pattern with one %s slot: String.format(HWdkQ, "video/mp4") gives four leading spaces
     * and then "mime: video/mp4".
     */
    public static String HWdkQ = "    mime: %s";

    public static String YVTy = "events";

    /**
     * Starts with an apostrophe, so it closes a quote that the text before it has to open.
     */
    public static String aTgoGmmNp = "' message.";

    public static String adZ = "r";

    public static String ctWGseiu = "l$";

    public static String egIBph = "Null userAgent";

    public static String gMKPTfSlD = "TN";

    public static String gpLxPTfkrzy = "comparator";

    public static String hJfZOqPWhxn = " bytes were already available in buffer";

    public static String hlfANCxpKbcZGo = "Alternative";

    public static String lEMlaVMmA = "Duplicate PeriodData UIDs in period list";

    public static String lffqmI = ", accessKey=";

    public static String lwGgfnQYGu = "C6603";

    /**
     * A single slash, usable to join path parts: "a" + ohrymgHgAWVPJOY + "b" gives "a/b".
     */
    public static String ohrymgHgAWVPJOY = "/";

    public static String rMYhGlshtjq = "FM";

    public static String rcgnCNaKSnrYk = "gads:banner_refresh_time:seconds";

    public static String tZvUAKVHppWY = "lambda.eu-west-2.amazonaws.com";

    /** Regex pattern for numeric value validation. */
    public static String tzNpEuoHBZ = "-?(?:0|[1-9][0-9]*)(?:\\.[0-9]+)?(?:[eE][-+]?[0-9]+)?";
}
