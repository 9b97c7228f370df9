/*
 * Holds log, error and key strings as public static, non-final fields of a method-free class that
 * callers read by class name. Two fields (thisReceiver, thisScope) hold "<this>". Some literals
 * also appear in other constant classes, such as "copyOf(this, size)" and "response". Java interns
 * string literals, so those start as the same String object until one field is reassigned.
 */
package androidx.sqlite.db.logging;

public class LogStrings {
   /**
    * Opens a parenthesis that it never closes, so the caller appends the application id and then
    * ")".
    */
   public static String applicationInfoPrefix = "ApplicationInfo(appId=";
   public static String outOfQuotaPolicyKey = "out_of_quota_policy";
   public static String copyOfThisExpr = "copyOf(this, size)";
   public static String fileDescriptorError = "Could not open file descriptor for: ";
   public static String initOperationDataLog = "Init initOperationData() end";
   public static String swipeDisabledError = "Start swipe has been called but swiping is not enabled";
   public static String darkOrchidName = "darkorchid";
   /**
    * Takes one argument for its single %s. For example, String.format(oneLinkCustomDomainFormat,
    * "a.example") gives "setOneLinkCustomDomain a.example".
    */
   public static String oneLinkCustomDomainFormat = "setOneLinkCustomDomain %s";
   public static String keysKey = "keys";
   /**
    * The dollar signs are ordinary characters inside a Java string literal and need no escaping.
    */
   public static String reversedReceiverName = "$this$reversed";
   /**
    * Three separate period characters rather than one ellipsis character, so the string's length
    * is 3.
    */
   public static String ellipsisText = "...";
   public static String listTypeKey = "list-type";
   public static String splitPlaceholderRuleName = "SplitPlaceholderRule";
   public static String codenameKey = "CODENAME";
   public static String spaceText = " ";
   public static String adViewUnitIdError = "The ad unit ID can only be set once on AdView.";
   public static String thisReceiver = "<this>";
   public static String inferenceCommonLogEventName = "inferenceCommonLogEvent";
   public static String futureNullError = "future is null";
   public static String responseBodyKey = "response";
   public static String audienceNetworkName = "FBAudienceNetwork";
   public static String thisScope = "<this>";
   public static String gmtName = "GMT";
   public static String faceDetectionModuleName = "play-services-mlkit-face-detection";
   public static String skipKey = "skip";
   public static String fragmentManagerName = "FragmentManager";
   public static String expectedNullError = "Expected null but was ";
   public static String lxPrefix = "lx:";
   public static String destinationKey = "destination";
   public static String adLoaderOptionsKey = "ad_loader_options";
   public static String bufferSizeKey = "bufferSize";
   public static String parametersKey = "parameters";
   public static String onStartName = "onStart";
   public static String optionsPrefix = "options_";
   public static String accountAccessorName = "AccountAccessor";
   public static String gzipName = "gzip";
   public static String onCallbackName = "onCallback";
   public static String avPlayerName = "AVPlayer";
   public static String pathQueryOrderError = "A @Path parameter must not come after a @Query.";
   public static String sourceKey = "source";
   public static String item2NullError = "item2 is null";
   public static String mmName = "mm";
   public static String adUnitIdKey = "adUnitId";
   public static String batteryLevelKey = "battery_level";
   /**
    * Two question marks followed by a space, so the text that comes after it is already spaced.
    */
   public static String unknownPlaceholder = "?? ";
   public static String objectFieldOffsetName = "objectFieldOffset";
   public static String reservedNameError = "Name is reserved. Type, name";
   public static String modelDownloadedLogEventName = "isModelDownloadedLogEvent";
   /**
    * Has spaces at both ends, so it sits between a preceding action and a trailing name without
    * any extra separators.
    */
   public static String browserNotConnectedSuffix = " because the browser is not connected to the ";
}
