/*
 * Holds a flat pool of string constants as public static fields of one class that has no methods:
 * format labels, map keys, intent extra names, message fragments and a cipher transformation name.
 * Callers read them through the class name. None of the fields is final, so any code with access
 * can reassign one, and every later reader sees the new value. The two empty-string fields start
 * out as the same interned String object because they share one literal.
 */
package androidx.emoji2.text.flatbuffer.constants;

public class MiscConstants {
   public static String encodedBlob = "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f";
   public static String thisToken = "<this>";
   /**
    * The separator carries its own trailing space, so joining "a" and "b" with it gives "a, b" and
    * callers must not add another space.
    */
   public static String separator = ", ";
   public static String atSign = "@";
   public static String mediaBrowserName = "MediaBrowserCompat";
   public static String formatLabel = "Format";
   /**
    * Uses the algorithm/mode/padding form that javax.crypto.Cipher.getInstance expects. With
    * NoPadding the input length must be a whole multiple of the 16-byte AES block, or doFinal
    * throws IllegalBlockSizeException.
    */
   public static String aesTransform = "AES/ECB/NoPadding";
   /**
    * Holds the same literal as emptyText. Compare them with equals, because reassigning either
    * field ends the reference equality between them.
    */
   public static String emptyString = "";
   public static String dartEntrypointUri = "dart_entrypoint_uri";
   /**
    * Begins with a closing quote, so it must follow text that opened one: "File '" + "a.txt" +
    * readOnlySuffix gives "File 'a.txt' exists but is read-only".
    */
   public static String readOnlySuffix = "' exists but is read-only";
   public static String drmSystemErrorCode = "ERROR_CODE_DRM_SYSTEM_ERROR";
   public static String contentProtectionTag = "ContentProtection";
   public static String protobufMimeType = "application/x-protobuf";
   public static String autoHeight = "AUTO_HEIGHT";
   public static String contextKey = "context";
   public static String transformPivotYName = "transformPivotY";
   public static String actionKey = "action";
   public static String resourcesCompatName = "ResourcesCompat";
   public static String firebaseMessagingName = "FirebaseMessaging";
   /**
    * The leading space lets the suffix be appended straight onto the preceding text without a
    * separator.
    */
   public static String oneShotBodySuffix = " (one-shot body omitted)";
   public static String emptyText = "";
   public static String optionalFaceDetectionInit = "OPTIONAL_MODULE_FACE_DETECTION_INIT";
   public static String appsFlyerDomain = "appsflyersdk.com";
   /**
    * Holds the source text of a call expression as plain data; nothing here evaluates it.
    */
   public static String copyOfSizeExpr = "copyOf(this, size)";
   public static String operationKey = "operation";
   public static String languageSetError = "Can't fetch any language from the any language set.";
   public static String durationMsKey = "durationMs";
   public static String readOnlyCollectionError = "Operation is not supported for read-only collection";
   public static String paidV2UserOption = "paidv2_user_option_android";
   public static String yuvFormatError = "Only YUV_420_888 is supported now";
   public static String s3Endpoint = "s3.ap-southeast-1.amazonaws.com";
   public static String newBufferedReaderExpr = "newBufferedReader(this, charset)";
   public static String defaultViewModelFactoryName = "defaultViewModelProviderFactory";
   public static String optionsKey = "options";
   public static String intentSenderRequestExtra = "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST";
   public static String customTabIconExtra = "android.support.customtabs.customaction.ICON";
   /**
    * Zero written in exponent notation; new BigDecimal("0E0") parses it as 0 with scale 0.
    */
   public static String zeroExponentialText = "0E0";
   public static String acSuffix = "_ac";
   public static String intentDeliveredMessage = "found intent to be delivered";
   public static String webViewUnavailableMessage = "web view can not be obtained";
   public static String inAppWebViewJsonSourceKey = "$IN_APP_WEBVIEW_JSON_SOURCE_ENCODED";
   /**
    * The text starts with its own comma and ends at "=", so the process name is appended directly
    * after it.
    */
   public static String processNameSeparator = ", processName=";
   public static String storageClassName = "StorageClass";
   public static String activityKey = "activity";
   public static String destroyedActivityLoadError = "You cannot start a load for a destroyed activity";
   public static String registerAeadLabel = "CryptoUtils.registerAead";
   public static String oauthConsumerKeyParam = "oauth_consumer_key";
   public static String xValue = "x";
   /**
    * Opens with ": " and ends with "package name is ", so a context label goes before it and the
    * package name is appended after it.
    */
   public static String paidV1ErrorMessage = ": Invalid argument to generate PAIDv1 on 3p traffic, Ad ID is not null, package name is ";
}
