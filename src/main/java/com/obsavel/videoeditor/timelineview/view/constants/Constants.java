/*
 * Holds string constants as public static fields for other code to read: map and bundle keys, HTTP
 * header names, query fragments, type URLs and message texts. None of the fields is final, so any
 * code can assign a new value and every reader then sees it.
 */
package com.obsavel.videoeditor.timelineview.view.constants;

/**
 * 共享的字符串常量
 */
public class Constants {
    public static String installInProgressMessage = "The install is already in progress and there is no UI flow to resume.";
    public static String cipampDecoderName = "CIPAMRNBDecoder";
    public static String zzgKey = "zzg";
    public static String atSign = "@";
    public static String notificationActionsMessage = "Unable to access notification actions";
    public static String lceilKey = "lceil";
    public static String signedRequestParam = "&signedRequest=";
    public static String aesGcmKeyTypeUrl = "type.googleapis.com/google.crypto.tink.AesGcmKey";
    public static String facebookAppLinkUrlKey = "com.facebook.platform.APPLINK_NATIVE_URL";
    public static String sslSocketKey = "sslSocket";
    public static String noCacheKey = "NO_CACHE";
    public static String confidenceKey = "confidence";
    public static String initialSizeFallbackKey = "gads:mraid:initial_size_fallback";
    public static String skipDeepLinkValidationKey = "skipDeepLinkValidation";
    public static String zzHKey = "zzH";
    public static String ricohKey = "ricoh";
    public static String amrExtension = ".amr";
    public static String thisArgument = "<this>";
    public static String errorKey = "error";
    public static String cognitoIdentityKey = "cognito-identity";
    /**
     * Holds the same text as thisArgument; the two fields are separate, so assigning one leaves
     * the other unchanged.
     */
    public static String thisReceiverArgument = "<this>";
    public static String ampersand = "&";
    public static String displayKey = "display";
    public static String contentKey = "content";
    public static String zzhKey = "zzh";
    public static String listenableEditingStateKey = "ListenableEditingState";
    public static String copyOfThisSizeExpression = "copyOf(this, size)";
    public static String approximatePixelKey = "approximate_pixel";
    public static String rawOutputPrefixMessage = "Keys with output prefix type raw should not have an id requirement.";
    public static String purchaseListNullMessage = "failure: MutableList<Purchase> is null";
    public static String contentLengthHeader = "Content-Length";
    public static String pageEditListenerSetKey = "pageEditListenerSet";
    public static String settingsTimeoutMessage = "Cannot send reports. Timed out while fetching settings.";
    /**
     * The message ends with a label and a space, so the recorded CRC value is meant to be appended
     * to it; the embedded newline starts a second line.
     */
    public static String pngExifCrcMessage = "Encountered invalid CRC value for PNG-EXIF chunk.\n recorded CRC value: ";
    public static String resultClassDescriptorKey = "resultClassDescriptor";
    public static String ifModifiedSinceHeader = "If-Modified-Since";
    /**
     * A format string: the %s placeholder takes the cache key when passed to String.format.
     */
    public static String cacheKeyInFlightMessage = "Request for cacheKey=%s is in flight, putting on hold.";
    /**
     * A selection with a ? placeholder, so the app id is bound as a separate argument and not
     * written into the text.
     */
    public static String appIdQuery = "app_id=?";
    public static String mediationServiceKey = "STR_MEDIATION_SERVICE_KEY";
    public static String versionsKey = "versions";
    public static String unitIsNullMessage = "unit is null";
    public static String predicateKey = "predicate";
}
