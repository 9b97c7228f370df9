/*
 * Holds another flat set of string values as public static, non-final fields, with no behaviour of
 * its own. Some fields repeat text found elsewhere: thisMarkerNameAlt matches thisMarkerName, and
 * dotSeparatorText matches PoseStringConstants.dotSeparator. Identical literals are interned by
 * Java, so each such pair starts out as the same String object, but they stay separate fields and
 * can diverge if either is reassigned.
 */
package com.google.zxing.qrcode.decoder.strings;

public class DecoderStringConstants {
    public static String closeButtonEnabledKey = "is_close_button_enabled";
    public static String mapKey = "map";
    public static String mediaKey = "media";
    public static String adWebViewNullMessage = "AdWebView is null";
    public static String displayFeaturesKey = "displayFeatures";
    public static String thisMarkerName = "<this>";
    public static String modelUtilsName = "ModelUtils";
    public static String utf8Charset = "UTF-8";
    public static String sharingEagerlyName = "SharingStarted.Eagerly";
    /**
     * Contains one %s placeholder and escaped quotes, so String.format(headersFormatMessage,
     * "Accept") gives a message ending in Found: "Accept".
     */
    public static String headersFormatMessage = "@Headers value must be in the form \"Name: Value\". Found: \"%s\"";
    public static String transitionKey = "transition";
    public static String secondArgOnAnyMessage = "Second arg is supported only for ON_ANY value";
    public static String upDirection = "UP";
    public static String temporaryExperimentIdFlag = "gads:temporary_experiment_id:7";
    public static String grantTokensName = "GrantTokens";
    public static String requestKey = "request";
    public static String aimVideoClipName = "aimVideoClip";
    public static String reggaeName = "Reggae";
    public static String titleKey = "title";
    public static String selectorKey = "selector";
    public static String clearSelectionAction = "ACTION_CLEAR_SELECTION";
    public static String mediaControllerCompatName = "MediaControllerCompat";
    /**
     * Ends with a space so the offending value can be appended, e.g. + (-1) yields "serialized
     * size must be non-negative, was -1".
     */
    public static String negativeSerializedSizeMessage = "serialized size must be non-negative, was ";
    public static String onlyMeValue = "only_me";
    public static String innerInstantiationErrorMessage = "Error instantiating inner object";
    public static String emsgSchemePrefix = "EMSG: scheme=";
    public static String transformKey = "transform";
    /**
     * A one-character string rather than a number, so compare it with equals, not with numeric
     * checks.
     */
    public static String zeroString = "0";
    public static String fragmentStrictModeName = "FragmentStrictMode";
    public static String closeParen = ")";
    public static String setShuffleModeAction = "android.support.v4.media.session.action.SET_SHUFFLE_MODE";
    public static String emptyString = "";
    public static String failureReasonKey = "failure_reason";
    /**
     * The trailing space lets the frame index follow, e.g. "unexpected error seeking from frame
     * 12".
     */
    public static String seekErrorMessage = "unexpected error seeking from frame ";
    public static String newCountKey = "newCount";
    public static String errorTypeKey = "errorType";
    public static String timePickerTitleResKey = "TIME_PICKER_TITLE_RES";
    public static String messengerLinkKey = "MESSENGER_LINK";
    public static String integerTypeName = "INTEGER";
    public static String refreshInProgressMessage = "Refresh already in progress";
    public static String hev1CodecName = "hev1";
    public static String sessionStoreName = "session_store";
    public static String imageFileKey = "imageFile";
    public static String dotSeparatorText = ".";
    public static String frameRateKey = "frame-rate";
    /**
     * Same text as thisMarkerName; changing one does not change the other.
     */
    public static String thisMarkerNameAlt = "<this>";
    public static String md5AdvertiserIdKey = "md5_advertiserId";
    public static String requiresDeviceIdleKey = "requires_device_idle";
    public static String segmentTimelineName = "SegmentTimeline";
    public static String cloudFaceCreateAction = "CLOUD_FACE_CREATE";
    public static String documentCroppingLogEventName = "onDeviceDocumentCroppingLogEvent";
    /**
     * Leading space and trailing equals sign suit appending a value inside a longer dump, e.g. +
     * true gives " mRemoving=true".
     */
    public static String removingFlagPrefix = " mRemoving=";
    public static String fillAlphaKey = "fillAlpha";
    /**
     * Holds a single comma with no space, so joining "a" and "b" with it gives "a,b".
     */
    public static String commaSeparator = ",";
}
