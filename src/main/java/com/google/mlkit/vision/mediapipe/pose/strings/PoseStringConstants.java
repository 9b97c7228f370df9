/*
 * Holds a flat set of string values as public static fields, with no methods and no logic, so
 * callers read each value directly by field name. The fields are static but not final, so an
 * assignment from any code changes the value every later reader sees. Nothing here ties one field
 * to another.
 */
package com.google.mlkit.vision.mediapipe.pose.strings;

/**
 * No constructor is declared, so the implicit public one exists, but an instance carries nothing
 * because every field is static.
 */
public class PoseStringConstants {
    /**
     * Ends with a space so that appending a number reads naturally, e.g. sequencePrefix + 2 gives
     * "Sequence 2".
     */
    public static String sequencePrefix = "Sequence ";
    public static String setAllNullAction = "SET_ALL_NULL";
    public static String getModuleMethodName = "getModule";
    /**
     * The trailing colon and space let a name be concatenated directly, e.g. appending "intro"
     * yields "Unknown scene name: intro".
     */
    public static String unknownSceneNameMessage = "Unknown scene name: ";
    public static String bucketIdKey = "bucketId";
    public static String androidPlatform = "android";
    public static String stsEndpointHost = "sts.us-west-2.amazonaws.com";
    public static String callPhonePermission = "android.permission.CALL_PHONE";
    public static String rpcLabel = "Rpc";
    public static String componentActivityPendingResultKey = "KEY_COMPONENT_ACTIVITY_PENDING_RESULT";
    public static String receiptDataKey = "RECEIPT_DATA";
    public static String patternMissingMessage = "Pattern is missing";
    public static String contentKey = "content";
    public static String testDistributionKey = "TEST_DISTRIBUTION";
    public static String iabParsedPurposeConsentsKey = "IABConsent_ParsedPurposeConsents";
    /**
     * Used with String.format, this pads to eight uppercase hex digits and then adds a colon, e.g.
     * 255 becomes "000000FF:" and 4096 becomes "00001000:".
     */
    public static String hexOffsetFormat = "%08X:";
    public static String subfileTypeTag = "SubfileType";
    public static String proxyAuthenticatorName = "proxyAuthenticator";
    public static String actionKey = "action";
    public static String byCode = "BY";
    public static String usStandardName = "US_Standard";
    public static String reasonKey = "reason";
    public static String aesGcmKeyTypeUrl = "type.googleapis.com/google.crypto.tink.AesGcmKey";
    public static String addSuppressedName = "addSuppressed";
    public static String aiServiceName = "AiService";
    public static String actionLabel = "Action";
    public static String baselineName = "Baseline";
    public static String workPackageName = "com.google.work";
    public static String nameKey = "name";
    /**
     * Ends with a space, so the identifier that follows is separated from the colon.
     */
    public static String keyIdPrefix = "KeyId: ";
    public static String source2NullMessage = "source2 is null";
    public static String buildName = "build";
    public static String inputsFormatsKey = "inputsFormats";
    public static String code927 = "927";
    public static String playStorePackageName = "com.android.vending";
    public static String isSuccessfulKey = "isSuccessful";
    public static String logTargetApiVersionKey = "measurement.collection.client.log_target_api_version";
    public static String floatListName = "FLOAT_LIST";
    /**
     * Starts with a space, so appending it after a count gives e.g. "3 line".
     */
    public static String lineSuffix = " line";
    public static String dotSeparator = ".";
    public static String adPlacementName = "adPlacement";
    public static String g711AlawMimeType = "audio/g711-alaw";
}
