/*
 * Holds public static String fields and no methods, read by class-qualified name. No field is
 * final, so every one is mutable state shared by all readers. Several fields hold identical text,
 * such as the three empty ones and the three "<this>" ones, yet each is stored and can be
 * reassigned on its own.
 */
package com.airbnb.lottie.animation.keyframe.dY;

/**
 * String constants.
 */
public class HYkWssxIq {

    public static String CYa = "action";

    public static String CZbXbLag = "activity.windowManager.currentWindowMetrics.bounds";

    /**
     * Starts with ", " and ends with "=", the name=value form used when building a field dump:
     * CyPWuIJzC + 1080 gives ", mosaicOriginHeight=1080".
     */
    public static String CyPWuIJzC = ", mosaicOriginHeight=";

    /** Error message for a missing Firebase Messaging component. */
    public static String DkbpWbmWlyu = "Firebase Messaging component is not present";

    public static String EHFoFmA = "";

    public static String FBPkJdPP = "BackGestureChannel";

    public static String FctDRmf = "zzd";

    public static String GZPspIafFK = "tile-width";

    public static String HDPLsYfUTpDvxt = "trigger_timeout";

    public static String HJoItVrDdDQ = "PUT";

    public static String HsmSKPOXJUgk = "fx";

    /**
     * Holds the same text as EHFoFmA and KimdTzpzNJosFk; changing one of these fields does not
     * change the others.
     */
    public static String IJvyGWOaMx = "";

    public static String JYAtRz = "fxU3DEntity";

    public static String JbcMlzjfgNbi = "Invalid document. Root element must be <svg>";

    public static String KJu = "WorkProgress";

    /**
     * Single empty string for cleared or placeholder values.
     */
    public static String KimdTzpzNJosFk = "";

    public static String LElIEkJckMFnoM = "format";

    public static String LObTMkDchD = "<this>";

    /**
     * Ends in a colon and a space for an appended count: MwvgrTiSco + 3 gives "Number of rows in
     * violation: 3".
     */
    public static String MwvgrTiSco = "Number of rows in violation: ";

    public static String NVARlWYapV = "INT32_LIST";

    public static String NZEXtAp = "<this>";

    public static String RELoLLWgdG = "$key";

    /**
     * A single semicolon, usable as a delimiter between joined items.
     */
    public static String RntIdnPXH = ";";

    public static String SlL = "context.window";

    public static String TmjUX = "auto";

    public static String WkDKMIUTtkkuNI = "Share To";

    public static String XArqSBbYZpqID = "Unhandled indirect reference";

    /**
     * Ends with a newline, so any text appended after it starts on the next line.
     */
    public static String bGAqBqCmJQtai = "EffectEntity Object Info:\n";

    public static String bJWrcIhCraJ = "is_browser_custom_tabs_capable";

    public static String cJa = "InvalidMarkerException";

    public static String dvNtyhFEfYQ = "$this$findLast";

    public static String eaXkL = "$this$sortDescending";

    public static String evesWJfV = "<this>";

    public static String fODNM = "user_attributes";

    public static String gskk = "state";

    public static String hytunGixPQTVL = "provided_signals";

    public static String kQAkFB = "Retrieve Web View from image ad response failed.";

    public static String kxbLmDRkJ = "AssumedRoleId";

    public static String mqvyusgzuXoSd = "suffix";

    public static String mvVoFSy = "data_media_item_id";

    public static String oOOphkP = "Component not initialized: ";

    public static String qDbgXSsCBMhdgix = "MOBILE_APP_INSTALL";

    public static String tvLidQqLpVWaz = "exoPlayerIdleIntervalMs";

    public static String uKmFn = "key";

    public static String uoGwDKOU = "x";

    public static String utcoktPcLrnbaQi = "keySelector";

    public static String vaMnloc = "android:menu:adapter";

    public static String vnbNktuJJIU = "putLong";

    /**
     * Plain text with no format slots; any cause or detail has to be passed alongside it rather
     * than substituted into it.
     */
    public static String waOghA = "RemoteException during ICustomTabsCallback transaction";

    public static String xrcjWHkeYPngOk = "eventLocation";

    public static String badboLupRfEzxK = "Neue Deutsche Welle";
}
