/*
 * Holds public static String fields and no methods, read by class-qualified name. None is final,
 * so each is shared mutable state, and a write from anywhere changes what every later reader gets.
 */
package com.google.firebase.installations.local.eDQn;

/**
 * String constants.
 */
public class TmdjV {

    public static String AGbXRFKzckgmj = "predicate";

    public static String AMhQ = "window.";

    public static String BNcgmkO = "The wildcard array must not be null";

    public static String BqQf = "produceMigrations";

    public static String CBk = "ProxyBillingActivityV2";

    /** Full Android intent action URI string for media button events. */
    public static String CfmMvRBHuMz = "android.intent.action.MEDIA_BUTTON";

    /**
     * Ends in a colon and a space, so the failure detail is appended after it.
     */
    public static String KqAWeGhMBXhVvuT = "Unable to marshall request to JSON: ";

    public static String LDNtHhTLjjeHDHt = "Missing unit for value ";

    public static String LrefadKLFQ = "getHitTestResult";

    public static String Ngp = "run_in_foreground";

    public static String OHXz = "noop";

    /** Full Android intent action URI string for camera video capture operations. */
    public static String OWvgzujRbvzT = "android.media.action.VIDEO_CAPTURE";

    /**
     * Opens a toString-style text with an unclosed parenthesis, so the value and ")" must be
     * appended: PqZiLGtW + 3 + ")" gives "AdStrategyBean(adCount=3)".
     */
    public static String PqZiLGtW = "AdStrategyBean(adCount=";

    public static String UKWmRe = "ril";

    /**
     * Leaves the index and the rest of the message to be appended: URxTV + 2 gives "The element at
     * index 2".
     */
    public static String URxTV = "The element at index ";

    public static String VFoEXKWbGnZUvfZ = "Context must not be null.";

    public static String WPeBBwhFje = "UINT32_LIST";

    public static String WrHIUdIjkIDVgnO = "Requester";

    /** Separator string for comma-delimited data construction. */
    public static String XEUixWQMwWW = ", ";

    public static String XXuEMrqBrzYp = "FirebaseMessaging";

    public static String YEJqKCbr = "Only version 0 keys are accepted";

    /**
     * Standard HTTP header name for a Base64 MD5 digest of the message body.
     */
    public static String eyLmeJosRKrf = "Content-MD5";

    /**
     * Closes one bracketed item and opens the next: "[" + "a" + fBlAHHaXZkapXM + "b" + "]" gives
     * "[a] [b]".
     */
    public static String fBlAHHaXZkapXM = "] [";

    public static String iFqnBTehbvq = "gads:gma_attestation:click:timeout";

    public static String nOsZko = "fStyle";

    public static String pfQ = "adPlacement";

    /** Genre identifier for contemporary Christian music. */
    public static String sbFCJrgBpd = "Contemporary Christian";

    public static String ssydHBjwjRsEhTi = "firebaseInstallationId";

    public static String tQHDyeCdhNVv = "The leftEnd returned a null ObservableSource";

    public static String tqxPqbLQZ = "sources is null";

    public static String uYzxCDTwUxa = "event_id";

    public static String udbTJHKkXKEDmP = "ON_DEVICE_IMAGE_CAPTIONING_MODEL_DOWNLOAD";

    public static String ulymhkk = "theater";

    public static String vxyrZLf = "<this>";

    public static String wkRNOSWh = "notify_manager";

    public static String xTqglRRzM = "offline";

    /** View property identifier for Z-axis rotation animations. */
    public static String xiMcZvyh = "rotationZ";

    /** Firebase Crashlytics settings endpoint URL format. */
    public static String xpt = "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/%s/settings";

    public static String yYqCXnQdG = "analysis";

    /**
     * Ends in a colon and a space, so the bucket name follows directly.
     */
    public static String zzDTvehEXJzDm = "Examining listing for bucket: ";
}
