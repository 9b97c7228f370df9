/*
 * Holds public static String fields and no methods, read by class-qualified name. The fields are
 * not final, so each is mutable state shared by every reader, and any assignment to one is seen by
 * all later reads of it.
 */
package androidx.room.ktx.RFh;

/**
 * String constants.
 */
public class WVpjozbuPwS {

    /** HTML href attribute name for anchor elements. */
    public static String EFJhz = "href";

    public static String EWOGPUFuCOKnX = "resultFormats";

    public static String HAkgmQHsSmU = "detectorTaskWithResource#run";

    public static String HISPV = "currentTime:";

    public static String HTaVLLboPwAr = "INSTAGRAM_CUSTOM_CHROME_TAB";

    /**
     * Same text as MWeFsmKEHLrxUE and vtyOjkXloRv, but each is a distinct field that can be
     * reassigned on its own.
     */
    public static String HaWnrT = "<this>";

    public static String IeIzrOBg = "reducer";

    /** Guava CRC32 hashing expression. */
    public static String JMqkBoPbMFKRc = "Hashing.crc32()";

    public static String JTqKxqsP = "XResolution";

    public static String JZDQkQpYPYA = "network-http-complete";

    /**
     * Ends in a space so a number can follow directly: JZENOsVMh + 42 gives "The byte count 42".
     */
    public static String JZENOsVMh = "The byte count ";

    public static String KwIQnpOhV = "PrintHelper";

    public static String LMWieB = "GamingGroupIntegration";

    public static String LrHhodIjN = "GassClient";

    public static String MAvQHFNWiGzpIy = "versionId";

    public static String MWeFsmKEHLrxUE = "<this>";

    public static String PmbonQqFHqkgfA = "measurement.lifecycle.app_in_background_parameter";

    public static String QNUOB = "8736";

    public static String QiTvAoKXrDti = "sound.json";

    public static String SIrxFxKwFzLqE = "scaleY";

    public static String TUIcXaDjXzIbS = "getMethod";

    public static String VLjgQrdDp = "curFx";

    public static String VszWCzcEAfr = "options";

    public static String WXglXKFAoX = "OMX.SEC.avcdec";

    public static String ZDYK = "instagram_login";

    public static String ZJVLy = "Rpc";

    public static String ZROLEEecEke = "on_demand_upload_rate_per_minute";

    public static String eDCqHCwtgdp = "7sn4HHbUg+T4b9n1KPrutL8tcrilMYlvs7RJQ5pmfB/1m2qwJzRoxivnCVXu/U+z";

    public static String eDcEkZkce = "Received onWindowFocusChanged: ";

    public static String eLzrtrtYGjjSNU = "zzf";

    public static String fBJssIShq = "that";

    public static String gGMrQNOuhy = "_";

    public static String hMBbqL = "BOOL_EXPLICIT_TEST_MODE_KEY";

    public static String hamfedg = "index";

    public static String hjkhjum = "thirdQuartileMs";

    public static String kHUPlGwMLYD = "lu";

    /**
     * Two %s slots filled in order: String.format(lWMgAPsWnHCgkkt, "job", "RUNNING") gives "Status
     * for job is RUNNING; not doing any work".
     */
    public static String lWMgAPsWnHCgkkt = "Status for %s is %s; not doing any work";

    public static String nFFNyhkJ = "percentX";

    public static String oHh = "SCANNER_AUTO_ZOOM_RESUME";

    /** Error message when attempting a blocking connect on the UI thread. */
    public static String oniutuoej = "blockingConnect must not be called on the UI thread";

    public static String pWTyJpKQ = "CV_PIXEL_BUFFER_REF";

    public static String rJMIZmMHjAMAERm = "width";

    public static String rfRnfCo = "zzd";

    public static String vtyOjkXloRv = "<this>";

    /**
     * Prints an int as "0x" plus eight zero-padded lowercase hex digits: 255 gives "0x000000ff",
     * and -1 gives "0xffffffff" because %x prints the two's-complement bits of a negative int.
     */
    public static String wumSQ = "0x%08x";

    public static String wxeZLmBTFS = "NO_ERROR";

    public static String wyFiTZFfQNsl = "SCANNER_AUTO_ZOOM_AUTO_ZOOM";

    /**
     * Opens a quote with an apostrophe but does not close it, so the closing quote has to come
     * from text appended after the value.
     */
    public static String xiW = "Source '";

    public static String zoVtuKrm = "ZZ";

    /**
     * Closes a bracket and adds a space, so "[" + tag + zouVgz + message gives "[tag] message".
     */
    public static String zouVgz = "] ";

    /**
     * Has a space on both sides, so it goes between two values without extra padding: "a" +
     * zwzsGNZTY + "b" gives "a and b".
     */
    public static String zwzsGNZTY = " and ";
}
